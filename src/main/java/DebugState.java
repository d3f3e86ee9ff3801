import java.io.File;
import java.util.HashMap;

/**
 * The state of the debug pane (DebugTabs), kept in a settings file: the selection of each list, whether its list
 * and detail show, the rule editor's choices (getSettings) and the rules of each side; the result tables by key.
 */
public class DebugState {
	public static final String LOCALS_KEY = "LOCALS_KEY";
	public static final String FIELDS_KEY = "FIELDS_KEY";
	public static final String THREADS_KEY = "THREADS_KEY";
	protected static final String LIST_STATE = ".list", DETAIL_STATE = ".detail";

	public HashMap<String, DataTable> tables = new HashMap<String, DataTable>();
	protected HashMap<String, RowSource> rowSources = new HashMap<String, RowSource>();
	protected ParameterStore settings = new ParameterStore();
	protected String path;

	public DebugState(String path) throws Exception {
		this.path = path;
		if (new File(path).isFile()) settings.load(path);
	}

	public ParameterStore getSettings() {
		return settings;
	}

	public String getSelection(String key) {
		return settings.getString(key, null);
	}

	public void setSelection(String key, String value) {
		if (value != null) settings.setString(key, value);
	}

	public boolean getListState(String key) {
		return settings.getBoolean(key + LIST_STATE, true);
	}

	public boolean getDetailState(String key) {
		return settings.getBoolean(key + DETAIL_STATE, true);
	}

	/** The rules of a side (over the program's first table). */
	public RowSource getRowSource(String side) {
		return rowSources.computeIfAbsent(side, s -> new RowSource(AppContext.getInstance().getFirstTable()));
	}

	/** Keeps the settings in the file. */
	public void applyRules() throws Exception {
		settings.save(path);
	}

	/** Shows the result tables' current values in their views. */
	public void refreshView() {
		for (DataTable table : tables.values()) table.refresh();
	}
}
