/** The action a button cell runs on its layer (ProjectLayer): the layer's series are made again from the project's tables. */
public class Adapter {
	protected final ProjectLayer item;

	public Adapter(ProjectLayer item) {
		this.item = item;
	}

	public void execute() {
		item.series.clear();
	}
}
