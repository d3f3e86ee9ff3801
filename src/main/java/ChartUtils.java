/**
 * What the charts share: the angle (radians) of the line the charts project the points onto, and the grid last
 * handed over to be contoured. ChartUtils.mode is a guard flag: it stays 0.
 */
public class ChartUtils {
	protected static double angle;

	public static int mode;

	/** The grid table last handed over to be contoured. */
	public static DataTable grid;

	public static double getAngle() {
		return angle;
	}

	/**
	 * The stored surface of the name (a table of the program's database with x, y and the value in its first three
	 * columns; FileNotFoundException if there is none) on a grid of dx by dy cells over the points' extent, each cell holding the mean of its points;
	 * empty cells hold NaN (the commit asks for no fill).
	 */
	public static SurfaceGrid loadGrid(double dy, double dx, String name, boolean fill) throws Exception {
		DataTable table = TableImpl.open(AppContext.getInstance().getDataSource(), name);
		if (table == null) throw new java.io.FileNotFoundException(name);
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int r = 0; r < table.getRowCount(); r++) {
			minX = Math.min(minX, table.getDouble(r, 0));
			maxX = Math.max(maxX, table.getDouble(r, 0));
			minY = Math.min(minY, table.getDouble(r, 1));
			maxY = Math.max(maxY, table.getDouble(r, 1));
		}
		int rows = table.getRowCount() == 0 ? 0 : 1 + (int) Math.round((maxY - minY) / dy);
		int columns = table.getRowCount() == 0 ? 0 : 1 + (int) Math.round((maxX - minX) / dx);
		float[][] values = new float[rows][columns];
		int[][] counts = new int[rows][columns];
		for (int r = 0; r < table.getRowCount(); r++) {
			int row = (int) Math.round((table.getDouble(r, 1) - minY) / dy);
			int column = (int) Math.round((table.getDouble(r, 0) - minX) / dx);
			values[row][column] += (float) table.getDouble(r, 2);
			counts[row][column]++;
		}
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < columns; c++) values[r][c] = counts[r][c] > 0 ? values[r][c] / counts[r][c] : Float.NaN;
		return new SurfaceGrid(minX, minY, dx, dy, values);
	}

	/** Hands a grid table over to be contoured (the commit always replaces the one before). */
	public static void render(DataTable table, double interval, boolean replace) {
		grid = table;
	}

	/** The saved model profiles: the folders of the velocity data folder, by name. */
	public static java.util.ArrayList<String> listProfiles() {
		return FileUtils.listFolders(AppContext.getVelocityFolder());
	}

	/** The default series of that name: the table saved under the name in the velocity data folder. */
	public static ChartSeries createSeries(String name) throws Exception {
		return seriesOf(FileUtils.combine(AppContext.getVelocityFolder(), name));
	}

	/** The series of that name of a saved profile: its first column is x, its second y. */
	public static ChartSeries createSeries(String name, String profileName) throws Exception {
		return seriesOf(FileUtils.combine(FileUtils.combine(AppContext.getVelocityFolder(), profileName), name));
	}

	/** The range of the values of the named default series: of its x values, its y values, or both. */
	public static ValueRange find(String name, boolean x, boolean y) throws Exception {
		DataTable table = createSeries(name).getData();
		ValueRange range = new ValueRange();
		for (int r = 0; r < table.getRowCount(); r++) {
			if (x) range.include(table.getDouble(r, 0));
			if (y) range.include(table.getDouble(r, 1));
		}
		return range;
	}

	/** Whether the named default series can be read and has values (find's x values, y values, or both). */
	public static boolean isAvailable(String name, boolean x, boolean y) {
		try {
			return find(name, x, y).hasValues();
		} catch (Exception e) {
			return false;
		}
	}

	/** The named column was written over (in or outside the region, as the mode says): shows the program's tables' current values again. */
	public static void refresh(String name, Counters region, LimitMode mode) {
		AppContext.getInstance().refresh();
	}

	private static ChartSeries seriesOf(String path) throws Exception {
		DataTable table = new TableImpl();
		table.open(path);
		return seriesOf(table);
	}

	/** The points of the table's first two columns (x, y), drawn as symbols. */
	static ChartSeries seriesOf(DataTable table) {
		ChartSeries series = new ChartSeries();
		series.setData(table);
		series.setXColumn(table.getColumnName(0));
		series.setYColumn(table.getColumnName(1));
		series.drawSymbols = true;
		series.symbolSize = 5;
		return series;
	}

	/** The layer saved under the name in the velocity data folder: rows of column, row and value of its cells. */
	public static Layer loadLayer(String name) throws Exception {
		DataTable table = new TableImpl();
		table.open(FileUtils.combine(AppContext.getVelocityFolder(), name));
		Layer layer = new Layer(AppContext.getInstance().getProjection());
		for (int r = 0; r < table.getRowCount(); r++) {
			layer.getSamples()[table.getInt(r, 0) - layer.getFirstColumn()][table.getInt(r, 1) - layer.getFirstRow()] = table.getFloat(r, 2);
		}
		return layer;
	}
}
