import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import javax.swing.JFrame;

/**
 * The application singleton: the values shared across the program, the open main windows and the widget launcher
 * of the current main window.
 */
public class AppContext {

	private static AppContext instance;

	/** The program's first and second tables, their id-to-row index maps, and who is told of their changes. */
	protected DataTable firstTable = new TableImpl();
	protected DataTable secondTable = new TableImpl();
	protected IndexMap firstIndexMap = new IndexMap();
	protected IndexMap secondIndexMap = new IndexMap();
	protected TableListener tableListener = new TableListener();
	protected ColumnRegistry columnRegistry = new ColumnRegistry();

	public DataTable getFirstTable() { return firstTable; }
	public DataTable getSecondTable() { return secondTable; }
	public IndexMap getFirstIndexMap() { return firstIndexMap; }
	public IndexMap getSecondIndexMap() { return secondIndexMap; }
	public TableListener getTableListener() { return tableListener; }
	public ColumnRegistry getColumnRegistry() { return columnRegistry; }

	/** The project's data set. */
	protected final Dataset dataset = new Dataset();

	public Dataset getDataset() { return dataset; }

	/** The filters the user defined (FilterDialog). */
	public final java.util.ArrayList<FilterSettings> filters = new java.util.ArrayList<FilterSettings>();

	public void addFilter(FilterSettings filter) { filters.add(filter); }

	/** The category the program works in (CategorySelectionDialog). */
	protected Category selection = Category.First;

	public Category getSelection() { return selection; }

	public void apply(Category category) { selection = category; }

	/** The FWI and layered velocity models ModelSetupDialog made; its eikonal model is the model (getEikonalModel). */
	protected final ArrayList<EikonalModel> fwiModels = new ArrayList<EikonalModel>();
	protected final ArrayList<LayeredModel> layeredModels = new ArrayList<LayeredModel>();

	public void addEikonalModel(EikonalModel model) { eikonalModel = model; }
	public void addFwiModel(EikonalModel model) { fwiModels.add(model); }
	public void addLayeredModel(LayeredModel model) { layeredModels.add(model); }

	/** The folders of the velocity models of each kind and of the pick data sets, ending with a separator. */
	public String getLayeredFolder() { return modelFolder(ModelKind.Layered.name()); }
	public String getEikonalFolder() { return modelFolder(ModelKind.Eikonal3D.name()); }
	public String getFwiFolder() { return modelFolder(ModelKind.FWI3D.name()); }
	public String getPicksFolder() { return modelFolder(VelocityMode.InteractivePicks.name()); }

	private static String modelFolder(String kind) {
		return FileUtils.combine(getVelocityFolder(), kind) + File.separator;
	}

	/** The names of the pick data sets: the folders of the picks folder. */
	public ArrayList<String> getPickDatasets() {
		return FileUtils.listFolders(getPicksFolder());
	}

	/** The polygon drawn on the analysis maps, the program's report, and the near-surface velocity of the profiles (ProfileCalculator). */
	protected final Counters counters = new Counters();
	protected final ReportWindow reportWindow = new ReportWindow();
	protected double scale;

	public Counters getCounters() { return counters; }
	public ReportWindow getReportWindow() { return reportWindow; }
	public double getScale() { return scale; }

	/**
	 * MapFilterPanel's points: numbered collections and branches, each a line of points (x, y). branchOption is
	 * the option its panels share (EventType.UpdateBranchOptionChanged).
	 */
	public boolean branchOption;
	public final HashMap<Integer, ArrayList<double[]>> collections = new HashMap<Integer, ArrayList<double[]>>();
	public final HashMap<Integer, ArrayList<double[]>> branches = new HashMap<Integer, ArrayList<double[]>>();

	public void addToCollection(int index, double x, double y) { collections.computeIfAbsent(index, k -> new ArrayList<double[]>()).add(new double[] { x, y }); }
	public void addToBranch(int index, double x, double y) { branches.computeIfAbsent(index, k -> new ArrayList<double[]>()).add(new double[] { x, y }); }
	/** Removes the trace set's point (its start) from the collection or branch of that number. */
	public void deleteFromCollection(TraceSet set, int index) { remove(collections.get(index), set); }
	public void deleteFromBranch(TraceSet set, int index) { remove(branches.get(index), set); }

	protected static void remove(ArrayList<double[]> points, TraceSet set) {
		if (points != null) points.removeIf(p -> p[0] == set.startX && p[1] == set.startY);
	}

	/** The number of the line holding the trace set's point (its start), or 0. */
	public static int indexOf(HashMap<Integer, ArrayList<double[]>> lines, TraceSet set) {
		for (java.util.Map.Entry<Integer, ArrayList<double[]>> e : lines.entrySet())
			for (double[] p : e.getValue()) if (p[0] == set.startX && p[1] == set.startY) return e.getKey();
		return 0;
	}

	/** All the points of the lines. */
	public ArrayList<double[]> points(HashMap<Integer, ArrayList<double[]>> lines) {
		ArrayList<double[]> all = new ArrayList<double[]>();
		for (ArrayList<double[]> points : lines.values()) all.addAll(points);
		return all;
	}

	/** Shows the first and second tables' current values in their views. */
	public void refresh() {
		firstTable.refresh();
		secondTable.refresh();
	}

	/** The program's database, opened at the location its setting names (reopened when the setting changes). */
	protected DataSource dataSource;

	public DataSource getDataSource() throws Exception {
		String url = DataSource.getUrl(databasePath());
		if (dataSource == null || !dataSource.url.equals(url))
			dataSource = new DataSource(url, new DatabaseConnection(url).connection);
		return dataSource;
	}

	/** The term model of the program's first and second tables (ProjectDialog edits its files), made when first asked for. */
	protected ResourceOptimizer resourceOptimizer;

	public ResourceOptimizer getResourceOptimizer() throws Exception {
		if (resourceOptimizer == null) resourceOptimizer = new ResourceOptimizer(ResourceOptimizer.class.getSimpleName(), this);
		return resourceOptimizer;
	}

	/** Whether the term model uses its high threshold. */
	protected boolean highThreshold;

	public boolean usesHighThreshold() { return highThreshold; }

	/** The model's parameters by name: their values and their initial values. */
	protected final HashMap<String, Double> values = new HashMap<String, Double>();
	protected final HashMap<String, Double> initialValues = new HashMap<String, Double>();

	public void setValue(String name, double value) { values.put(name, value); }
	public void setInitialValue(String name, double value) { initialValues.put(name, value); }

	/** The projection of world coordinates onto the map's cells (grid overlays, series). */
	protected final Viewport projection = new Viewport();

	public Viewport getProjection() {
		return projection;
	}

	/** The line of stations of a project laid out along a line; null when its positions are the projection's cells. */
	protected RateTable rateTable;
	/** Whether SeriesOps.applyTransform computes its product column. */
	protected boolean transformEnabled;

	public RateTable getRateTable() { return rateTable; }
	public boolean usesRateTable() { return rateTable != null; }
	public boolean isTransformEnabled() { return transformEnabled; }

	/** The trace set a map pick last asked to show (GridCells.highlightNearest). */
	public TraceSet shownRecord;

	public void showRecord(TraceSet set, boolean select, boolean scroll) {
		shownRecord = set;
	}

	/** Whether the project measures in feet (else metres). */
	protected boolean feet;

	public boolean usesFeet() {
		return feet;
	}

	/** The scale per point that fits may use instead of one scale (none until one is set). */
	protected ScaleProvider scaleProvider;

	public ScaleProvider getScaleProvider() {
		return scaleProvider;
	}

	/** The folder that holds the program's database. */
	public String getDataDir() {
		return new File(databasePath()).getAbsoluteFile().getParent();
	}

	/** Where the program's database lies: its setting, by default in the program's folder. */
	private static String databasePath() {
		return Settings5.getString(DataSource.class.getName(), FileUtils.combine(getBaseDir(), DataSource.class.getSimpleName()));
	}

	/** Closes the program's database, so that its files may be replaced; getDataSource opens it again. */
	public void closeTables() throws Exception {
		if (dataSource != null) dataSource.connection.close();
		dataSource = null;
	}

	/** The velocity model the model tools made last; null until one is made. */
	protected EikonalModel eikonalModel;

	public EikonalModel getEikonalModel() {
		return eikonalModel;
	}

	public AppConfig getConfig() {
		return AppConfig.getInstance();
	}

	/** Set when the project has changes not yet saved. */
	protected boolean modified;

	public void setModified(boolean modified) { this.modified = modified; }

	/** Guard flag read by the name checks; stays 0. */
	public static int state;

	/**
	 * The folders that hold each kind of data (DataKind): a folder of the kind's name in the user's home folder, ending
	 * with a separator.
	 */
	public static String getStaticsFolder() {
		return dataFolder(DataKind.Statics);
	}

	public static String getAvoFolder() {
		return dataFolder(DataKind.AVO);
	}

	public static String getVelocityFolder() {
		return dataFolder(DataKind.Velocity);
	}

	public static String getGeometryFolder() {
		return dataFolder(DataKind.Geometry);
	}

	public static String getResidualFolder() {
		return dataFolder(DataKind.Residual);
	}

	private static String dataFolder(DataKind kind) {
		return FileUtils.combine(System.getProperty("user.home"), kind.name()) + File.separator;
	}

	/** Number of processors the background work may use; set at start. */
	public static int processorCount = 1;

	/** Guard flag and counter read by the chain steps; they stay 0. */
	public static int mode;
	public static int controlCount;

	/** Guard counter read by the job records; it stays 0. */
	public static int counter;

	/** Guard counter read by the file headers; it stays 0. */
	public static int flagCount;

	/** Guard flag: stays 0. */
	public static int flag;
	/** Guard flag: stays 0. */
	public static int guardMode;

	/** Chart pages made while debugging (Config.debugMode). */
	public static int instanceCount;

	/** Runs a plug-in task in the background as a job of the job list (PluginHandler, the task runner). */
	public void submit(PluginBase task) throws Exception {
		PluginHandler.start(task);
	}

	/** Set once a project has been created and is about to open. */
	public static boolean ready;

	/** Values handed between the start dialogs and the main window. */
	public HashMap<String, Object> sharedValues = new HashMap<String, Object>();

	private final ArrayList<JFrame> windows = new ArrayList<JFrame>();

	public static synchronized AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	/** Prepares the shared state: it is there from the start, so nothing is left to do. */
	public void initialize() {
	}

	/** A new unique id for a project or a data set. */
	public static String generateId() {
		return UUID.randomUUID().toString();
	}

	/** The folder holding the projects, ending with a separator: the folder the program runs in. */
	public static String getBaseDir() {
		return new File(System.getProperty("user.dir")).getAbsolutePath() + File.separator;
	}

	public void addWindow(JFrame frame) {
		if (frame != null) {
			windows.add(frame);
		}
	}

	/** The main window opened last, or null. */
	public JFrame getFrame() {
		return windows.isEmpty() ? null : windows.get(windows.size() - 1);
	}

	/** The widget launcher of the main window opened last. */
	public WidgetLauncher getWidgetLauncher() {
		for (int i = windows.size() - 1; i >= 0; i--) {
			if (windows.get(i) instanceof ProjectWindow) {
				return ((ProjectWindow) windows.get(i)).getWidgetLauncher();
			}
		}
		return null;
	}

	/**
	 * The loaded trace data set that ReplayTask replays: the trace table (a row per trace, its header words as
	 * columns), the shot table, and the samples of each trace row. binary: its bins have two keys.
	 */
	protected DataTable traceTable = new TableImpl();
	protected DataTable shotTable = new TableImpl();
	public final ArrayList<FrameSource> traceSamples = new ArrayList<FrameSource>();
	public boolean binary;
	/** While set, the loaders also give the traces their samples. */
	protected boolean active;

	public DataTable getTraceTable() { return traceTable; }
	public DataTable getShots() { return shotTable; }
	public boolean isBinaryAvailable() { return binary; }
	public void setActive(boolean active) { this.active = active; }

	/** Set when the project spans a large area: searches and smoothing then use larger distances. */
	public boolean largeScale;
	protected final Scorer scorer = new Scorer();

	public boolean isLargeScale() { return largeScale; }
	public Scorer scorer() { return scorer; }

	/** The columns of the trace table. */
	public ArrayList<ColumnInfo> getColumns() {
		ArrayList<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		for (int c = 0; c < traceTable.getColumnCount(); c++)
			columns.add(new ColumnInfo(traceTable.getColumnName(c), traceTable.getColumnType(c)));
		return columns;
	}

	/** The folder for the program's temporary files. */
	public String getTempDir() {
		return System.getProperty("java.io.tmpdir");
	}

	/** Loads the trace rows first to first + count - 1 into the set (see loadRows). */
	public void loadRange(TraceSet set, long first, int count, boolean clear) throws Exception {
		ArrayList<Integer> rows = new ArrayList<Integer>();
		for (long row = first; row < first + count && row < traceTable.getRowCount(); row++) rows.add((int) row);
		loadRows(set, traceTable, rows, clear);
	}

	/** Loads the traces of the shot: the rows whose value in the trace table's column named like the shot table's first column is shot. */
	public void load(TraceSet set, int shot, boolean clear) throws Exception {
		if (!set.locked) set.key = shot;
		loadGather(set, shot, traceTable.getColumnIndex(shotTable.getColumnName(0)), clear);
	}

	/** Loads the gather of the rows whose value in the trace table's column is value. */
	public void loadGather(TraceSet set, int value, int column, boolean clear) throws Exception {
		ArrayList<Integer> rows = new ArrayList<Integer>();
		for (int row = 0; row < traceTable.getRowCount(); row++)
			if (traceTable.getInt(row, column) == value) rows.add(row);
		loadRows(set, traceTable, rows, clear);
	}

	/**
	 * Loads the rows of the ids (row numbers) of the database's current table, the one HistogramSampler scans, into
	 * the set (see loadRows).
	 */
	public void fillRecord(TraceSet set, long[] ids, boolean clear) throws Exception {
		DataTable table = getDataSource().getCurrent();
		ArrayList<Integer> rows = new ArrayList<Integer>();
		for (long id : ids) if (id < table.getRowCount()) rows.add((int) id);
		loadRows(set, table, rows, clear);
	}

	/** Leaves out of the set the traces that the filters and steps have dropped: removed, disabled or not included. */
	public void filter(TraceSet set) {
		set.entries.removeIf(e -> e.removed || !e.isEnabled() || !e.included);
	}

	/**
	 * Prepares the samples of the set's traces, as copies (the loaded data set keeps its own): removes each trace's
	 * mean (demean), scales it to a peak of 1 (normalize).
	 */
	public void preprocess(TraceSet set, boolean demean, boolean normalize) {
		for (TraceEntry entry : set.entries) {
			if (!entry.hasSource()) continue;
			float[] samples = new float[entry.getSource().getLength()];
			entry.getSource().read(samples);
			double mean = 0, peak = 0;
			for (float s : samples) mean += s / (double) Math.max(1, samples.length);
			for (int i = 0; i < samples.length; i++) {
				if (demean) samples[i] -= mean;
				peak = Math.max(peak, Math.abs(samples[i]));
			}
			for (int i = 0; normalize && peak > 0 && i < samples.length; i++) samples[i] /= peak;
			entry.source = new FrameSource(samples, entry.getSource().getInterval(), entry.getSource().getStart());
		}
	}

	/** Loads the bin of the rows whose values in the columns column and column + 1 are primary and secondary. */
	public void loadBin(TraceSet set, int primary, int secondary, int column, boolean clear) throws Exception {
		ArrayList<Integer> rows = new ArrayList<Integer>();
		for (int row = 0; row < traceTable.getRowCount(); row++)
			if (traceTable.getInt(row, column) == primary && traceTable.getInt(row, column + 1) == secondary) rows.add(row);
		loadRows(set, traceTable, rows, clear);
	}

	/**
	 * Adds a trace per row of the table to the set, emptied first when clear, with the row's values under header
	 * columns named by the table's columns (grouped by type); with the trace table's samples while active. A locked
	 * set is left as it is.
	 */
	protected void loadRows(TraceSet set, DataTable table, ArrayList<Integer> rows, boolean clear) throws Exception {
		if (set.locked) return;
		if (clear) set.reset(true);
		int[] columns = new int[table.getColumnCount()];
		for (int c = 0; c < columns.length; c++) {
			ColumnType type = table.getColumnType(c);
			columns[c] = set.getHeader().addColumn(type.Description, table.getColumnName(c), type);
		}
		for (int row : rows) {
			TraceEntry entry = new TraceEntry(active && table == traceTable && row < traceSamples.size() ? traceSamples.get(row) : null);
			for (int c = 0; c < columns.length; c++) entry.getValues().setDouble(columns[c], table.getDouble(row, c));
			set.add(entry);
		}
	}
}
