import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * An analysis project: a named folder in the statics folder. It works on the program's tables: its primary table is
 * the second table, its secondary table the first; their first two columns are the positions (x, y). Its layers
 * (ProjectLayer) are the layer columns of the tables: Defaults.getLayerColumn(0) is the surface, the elevation of layer i's
 * base is Defaults.getLayerColumn(i + 1), its velocity that name followed by the property. Its names are the series
 * it computed (kept in the folder); its selection is the point (row) picked on its maps.
 * guard and breakFlag are guard flags: they stay 0.
 */
public class Project2 {

	public static int guard;
	public static int breakFlag;

	protected String name;
	protected double value;
	protected final ArrayList<ProjectLayer> items = new ArrayList<ProjectLayer>();
	protected final ArrayList<String> names = new ArrayList<String>();
	protected final Selection selection = new Selection();
	protected final ArrayList<MouseSource> listeners = new ArrayList<MouseSource>();

	/** An unnamed project without layers. */
	public Project2() {
	}

	/** Opens the project of that name, making its folder when it has none. */
	public Project2(String name) throws Exception {
		this.name = name;
		File folder = getFolder(name);
		folder.mkdirs();
		File list = new File(folder, Project2.class.getSimpleName());
		if (list.exists()) names.addAll(Files.readAllLines(list.toPath()));
		while (getPrimaryTable().hasColumn(Defaults.getLayerColumn(items.size() + 1)))
			addItem(new ProjectLayer(LayerKind.Free, this));
		if (!items.isEmpty()) items.get(items.size() - 1).mode = LayerKind.Base;
	}

	protected static File getFolder(String name) {
		return new File(AppContext.getStaticsFolder(), name);
	}

	public static boolean exists(String name) {
		return name != null && !name.isEmpty() && getFolder(name).isDirectory();
	}

	/** The names of the projects in the statics folder, in order. */
	public static ArrayList<String> listAll() {
		return FileUtils.listFolders(AppContext.getStaticsFolder());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(double value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return name;
	}

	public void addItem(ProjectLayer item) {
		item.id = items.size();
		if (item.name == null) item.name = getColumnName(item.id, PropertyType.Elevation);
		items.add(item);
	}

	public int getLayerCount() {
		return items.size();
	}

	public ProjectLayer getItem(int i) {
		return items.get(i);
	}

	public DataTable getPrimaryTable() {
		return AppContext.getInstance().getSecondTable();
	}

	public DataTable getSecondaryTable() {
		return AppContext.getInstance().getFirstTable();
	}

	public int getPrimaryCount() {
		return getPrimaryTable().getRowCount();
	}

	public int getSecondaryCount() {
		return getSecondaryTable().getRowCount();
	}

	/** The column of the tables that holds that property of layer i. */
	public String getColumnName(int i, PropertyType type) {
		String column = Defaults.getLayerColumn(i + 1);
		return type == PropertyType.Elevation ? column : column + type;
	}

	/** The series the project computed, by name. */
	public ArrayList<String> getNames() {
		return names;
	}

	/** The points of the table of that name (else the secondary table) as a map layer, showing the named column. */
	public ChartSeries buildLayer(String table, String column) {
		DataTable data = table.equals(getPrimaryTable().getName()) ? getPrimaryTable() : getSecondaryTable();
		ChartSeries layer = new ChartSeries();
		layer.setData(data);
		layer.setLayerName(column);
		if (data.getColumnCount() >= 2) {
			layer.setXColumn(data.getColumnName(0));
			layer.setYColumn(data.getColumnName(1));
		}
		layer.drawSymbols = true;
		layer.symbolSize = 4;
		layer.symbolType = data == getPrimaryTable() ? SymbolType.FilledSquare : SymbolType.Plus;
		return layer;
	}

	public Selection getSelection() {
		return selection;
	}

	/** Selects row i of the first (secondary) or the other (primary) table and tells the listeners. */
	public void selectVertex(int i, boolean first) {
		selection.primary = !first;
		selection.index = i;
		fireChanged(this, null);
	}

	/** Sets the series' value at the selected point, the settings checked (ImportSettingsValidator; their primary is the preset's), and tells the listeners. */
	public void setSampleValue(Selection settings, ProjectLayer item, DataSeries series, double value) throws Exception {
		new ImportSettingsValidator(settings);
		if (selection.primary) series.setPrimaryValue(selection.index, value);
		else series.setSecondaryValue(selection.index, value);
		fireChanged(item, null);
	}

	/** Gives the computed series oldName the name newName in the tables; a series not yet known is added under newName. */
	public void renameSeries(String oldName, String newName) throws Exception {
		for (DataTable table : new DataTable[] { getPrimaryTable(), getSecondaryTable() })
			if (!oldName.equals(newName) && table.hasColumn(oldName)) table.renameColumn(oldName, newName);
		int i = names.indexOf(oldName);
		if (i >= 0) names.set(i, newName);
		else if (!names.contains(newName)) names.add(newName);
		if (name != null) Files.write(new File(getFolder(name), Project2.class.getSimpleName()).toPath(), names);
		fireChanged(this, newName);
	}

	/** The values of the surface in both tables. */
	public ValueRange getSurfaceChange() {
		ValueRange change = new ValueRange();
		getPrimaryTable().extendRange(Defaults.getLayerColumn(0), change);
		getSecondaryTable().extendRange(Defaults.getLayerColumn(0), change);
		return change;
	}

	/** Sets the named column of both tables (added when missing) to the value. */
	public void fillColumn(String column, double value) {
		for (DataTable table : new DataTable[] { getPrimaryTable(), getSecondaryTable() })
			table.fillColumn(table.addColumn(column, ColumnType.Double), value);
	}

	/** Who is told that a column of the tables was computed. */
	public TableListener getNotifier() {
		return AppContext.getInstance().getTableListener();
	}

	/** Limits the named column of both tables to min..max. */
	public void clampColumn(String column, double min, double max, LimitMode mode) {
		for (DataTable table : new DataTable[] { getPrimaryTable(), getSecondaryTable() }) {
			int c = table.getColumnIndex(column);
			if (c < 0) continue;
			for (int r = 0; r < table.getRowCount(); r++)
				table.setDouble(r, c, Math.max(min, Math.min(max, table.getDouble(r, c))));
		}
	}

	/** Adds the offset to the named column of both tables. */
	public void shiftColumn(String column, double offset) {
		for (DataTable table : new DataTable[] { getPrimaryTable(), getSecondaryTable() }) {
			int c = table.getColumnIndex(column);
			if (c < 0) continue;
			for (int r = 0; r < table.getRowCount(); r++)
				table.setDouble(r, c, table.getDouble(r, c) + offset);
		}
	}

	/** The mean of the named column's values within min..max over both tables (0 when there are none). */
	public double averageColumn(String column, double min, double max) {
		double sum = 0;
		int n = 0;
		for (DataTable table : new DataTable[] { getPrimaryTable(), getSecondaryTable() }) {
			int c = table.getColumnIndex(column);
			if (c < 0) continue;
			for (int r = 0; r < table.getRowCount(); r++) {
				double v = table.getDouble(r, c);
				if (v < min || v > max) continue;
				sum += v;
				n++;
			}
		}
		return n == 0 ? 0 : sum / n;
	}

	public void addListener(MouseSource listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	protected void fireChanged(Object source, String arg) {
		for (MouseSource listener : new ArrayList<MouseSource>(listeners)) listener.onRefresh(source, arg);
	}

	/** Lets the project go: its listeners are no longer told. */
	public void close() {
		listeners.clear();
	}
}
