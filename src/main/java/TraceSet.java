import java.util.ArrayList;
import java.util.Comparator;

/**
 * A set of traces (a block of records) as a processing chain passes it from step to step: the traces with their
 * samples and header values, the header columns, and what the steps found (a placement, a 3-D view).
 */
public class TraceSet {
	protected ArrayList<TraceEntry> entries = new ArrayList<TraceEntry>();
	protected TraceHeader header = new TraceHeader();
	protected Projector projector;
	/** set when a step has changed the set's placement below */
	public boolean dirty = false;
	public double angle = 0;
	public double length = 0;
	public double startX = 0;
	public double startY = 0;
	/** a locked set keeps its traces: the data set's loaders leave it as it is */
	public boolean locked = false;
	/** the key (shot) of the gather the set was loaded as */
	protected int key;

	/**
	 * The header columns of each term j of ResourceOptimizer's term model (-1 where there is none), found by reindex
	 * under the program's column names (Defaults): its range start (u) and end (w), its y, its adjustment (ea), its
	 * theta (o), and the amplitudes (h, q) of its two cosine terms; the program names no phase columns.
	 */
	public int[] rangeStartColumns, rangeEndColumns, yColumns, adjustmentColumns, thetaColumns;
	public int[] vAmplitudeColumns, qAmplitudeColumns, vPhaseColumns, qPhaseColumns;

	/** finds the term columns in the header (the first of each name, in any group), for terms 1 to 19 */
	public void reindex() {
		rangeStartColumns = new int[20];
		rangeEndColumns = new int[20];
		yColumns = new int[20];
		adjustmentColumns = new int[20];
		thetaColumns = new int[20];
		vAmplitudeColumns = new int[20];
		qAmplitudeColumns = new int[20];
		vPhaseColumns = new int[20];
		qPhaseColumns = new int[20];
		for (int j = 0; j < 20; j++) {
			rangeStartColumns[j] = columnNamed(Defaults.uColumnName(j));
			rangeEndColumns[j] = columnNamed(Defaults.wColumnName(j));
			yColumns[j] = columnNamed(Defaults.yColumnName(j));
			adjustmentColumns[j] = columnNamed(Defaults.eaColumnName(j));
			thetaColumns[j] = columnNamed(Defaults.oColumnName(j));
			vAmplitudeColumns[j] = columnNamed(Defaults.hParameterName(j));
			qAmplitudeColumns[j] = columnNamed(Defaults.qParameterName(j));
			vPhaseColumns[j] = -1;
			qPhaseColumns[j] = -1;
		}
	}

	protected int columnNamed(String name) {
		for (int c = 0; c < header.size(); c++)
			if (header.getEntry(c).source.equalsIgnoreCase(name)) return c;
		return -1;
	}

	/** where the set lies: its start and the step along its line (length in its direction angle) */
	public Coordinates getCoordinates() {
		return new Coordinates(startX, startY, length * Math.cos(angle), length * Math.sin(angle));
	}

	public int getKey() {
		return key;
	}

	public int getCount() {
		return entries.size();
	}

	public TraceEntry get(int index) {
		return entries.get(index);
	}

	public void add(TraceEntry entry) {
		entries.add(entry);
	}

	/** adds an empty trace (no samples) and returns it */
	public TraceEntry addRow() {
		TraceEntry entry = new TraceEntry(null);
		entries.add(entry);
		return entry;
	}

	/** adds a trace with no samples yet (its FrameSource to fill) and returns it */
	public TraceEntry addTrace() {
		TraceEntry entry = new TraceEntry(new FrameSource(new float[0], 0, 0));
		entries.add(entry);
		return entry;
	}

	public TraceHeader getHeader() {
		return header;
	}

	/** The series a plot of the set draws. */
	protected final PlotSeries plotSeries = new PlotSeries();

	public PlotSeries getPlotSeries() {
		return plotSeries;
	}

	public void setProjector(Projector projector) {
		this.projector = projector;
	}

	/** empties the set; keepHeader keeps the header columns */
	public void reset(boolean keepHeader) {
		entries.clear();
		if (!keepHeader) header = new TraceHeader();
	}

	/**
	 * Sorts the traces by the header value (firstGroup, firstName), then by (secondGroup, secondName);
	 * order 0 sorts ascending, any other value descending.
	 */
	public void sort(int order, String firstGroup, String firstName, String secondGroup, String secondName) {
		final int first = header.indexOf(firstGroup, firstName);
		final int second = header.indexOf(secondGroup, secondName);
		Comparator<TraceEntry> comparator = new Comparator<TraceEntry>() {
			public int compare(TraceEntry a, TraceEntry b) {
				int c = Double.compare(a.getValues().getDouble(first), b.getValues().getDouble(first));
				if (c != 0) return c;
				return Double.compare(a.getValues().getDouble(second), b.getValues().getDouble(second));
			}
		};
		entries.sort(order == 0 ? comparator : comparator.reversed());
	}

	/** adds the header column (group, name) unless it exists, and sets it to value in every trace */
	public void addEntry(int value, String group, String name) {
		int column = header.addColumn(group, name, ColumnType.Int);
		for (TraceEntry entry : entries) entry.getValues().setDouble(column, value);
	}

	/** scales the values of the header column (group, name) linearly onto [min, max] */
	public void setRange(String group, String name, double min, double max) {
		int column = header.indexOf(group, name);
		if (column < 0 || entries.isEmpty()) return;
		double low = Double.MAX_VALUE, high = -Double.MAX_VALUE;
		for (TraceEntry entry : entries) {
			low = Math.min(low, entry.getValues().getDouble(column));
			high = Math.max(high, entry.getValues().getDouble(column));
		}
		for (TraceEntry entry : entries) {
			double value = entry.getValues().getDouble(column);
			entry.getValues().setDouble(column, high > low ? min + (value - low) * (max - min) / (high - low) : min);
		}
	}
}
