import java.util.ArrayList;

/** Keeps the states of trace sets before they are changed: each trace's header values, in order of saving. */
public class HistoryManager {
	private static final HistoryManager instance = new HistoryManager();

	protected final ArrayList<double[][]> states = new ArrayList<double[][]>();

	public static HistoryManager getInstance() {
		return instance;
	}

	public void saveState(TraceSet set) {
		int columns = set.getHeader().size();
		double[][] state = new double[set.getCount()][columns];
		for (int i = 0; i < set.getCount(); i++)
			for (int c = 0; c < columns; c++) state[i][c] = set.get(i).getValues().getDouble(c);
		states.add(state);
	}
}
