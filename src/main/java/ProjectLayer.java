import java.util.HashMap;

/**
 * A layer of an analysis project (Project2): its index in the project, its name, its kind, and a series (DataSeries)
 * for each of its properties, made from the project's tables when first asked for.
 */
public class ProjectLayer {

	protected final Project2 project;
	protected LayerKind mode;
	protected int id = -1;
	protected String name;
	protected final HashMap<PropertyType, DataSeries> series = new HashMap<PropertyType, DataSeries>();

	public ProjectLayer(LayerKind mode, Project2 project) {
		this.mode = mode;
		this.project = project;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public PropertyType[] getTypes() {
		return PropertyType.values();
	}

	public DataSeries getSeries(PropertyType type) {
		DataSeries s = series.get(type);
		if (s == null) {
			s = new DataSeries(type, project, this, id);
			series.put(type, s);
		}
		return s;
	}

	/** A layer is valid when it has a name. */
	public boolean isValid() {
		return name != null && !name.isEmpty();
	}

	/** Tells the project's listeners of the command given on this layer (a press of its button cell). */
	public void handleCommand(String command) {
		project.fireChanged(this, command);
	}

	@Override
	public String toString() {
		return name;
	}
}
