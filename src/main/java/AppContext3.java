import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import javax.swing.JFrame;

/**
 * The application singleton: the values shared across the program, the open main windows and the widget launcher
 * of the current main window.
 */
public class AppContext3 {

	private static AppContext3 instance;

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

	/** Guard flag read by the name checks; stays 0. */
	public static int state;

	/** The folders that hold each kind of data (Mode3): a folder of the kind's name in the user's home folder. */
	public static String getStaticsFolder() {
		return dataFolder(Mode3.Statics);
	}

	public static String getAvoFolder() {
		return dataFolder(Mode3.AVO);
	}

	public static String getVelocityFolder() {
		return dataFolder(Mode3.Velocity);
	}

	public static String getGeometryFolder() {
		return dataFolder(Mode3.Geometry);
	}

	public static String getResidualFolder() {
		return dataFolder(Mode3.Residual);
	}

	private static String dataFolder(Mode3 kind) {
		return FileUtils.combine(System.getProperty("user.home"), kind.name());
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

	/** Runs a plug-in task in the background as a job of the job list (PluginHandler, the task runner). */
	public void submit(PluginBase task) throws Exception {
		PluginHandler.start(task);
	}

	/** Set once a project has been created and is about to open. */
	public static boolean ready;

	/** Values handed between the start dialogs and the main window. */
	public HashMap<String, Object> sharedValues = new HashMap<String, Object>();

	private final ArrayList<JFrame> windows = new ArrayList<JFrame>();

	public static synchronized AppContext3 getInstance() {
		if (instance == null) {
			instance = new AppContext3();
		}
		return instance;
	}

	/** Prepares the shared state; calling it again keeps what is there. */
	public void initialize() {
		if (sharedValues == null) {
			sharedValues = new HashMap<String, Object>();
		}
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
}
