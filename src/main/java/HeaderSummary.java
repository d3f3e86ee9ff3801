/*
 * Sums up one frame of trace headers from a JavaSeis dataset folder as a table of the lowest and
 * highest value per trace property. load must run first: it keeps the folder path, grid,
 * properties and byte order, and works out the byte length of one trace's header. select then
 * reads one frame's headers straight from the TraceHeaders file and builds the table that getTable
 * returns. When the path is not a JavaSeis dataset, grid stays null and isLoaded is false.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.PropertyDescription;

/**
 * The trace headers of one frame of a JavaSeis dataset folder, summed up per trace property: the lowest and highest
 * value over the frame's traces, read from the folder's TraceHeaders file.
 */
public class HeaderSummary {

	private String path;
	private GridDefinition grid;
	private PropertyDescription[] properties;
	private ByteOrder order;
	private int headerLength;
	private DataTable table;

	public void load(String path) throws Exception {
		this.path = path;
		grid = null;
		table = null;
		if (!Seisio.isJavaSeis(path)) {
			return;
		}
		Seisio dataset = new Seisio(path);
		dataset.open("r");
		grid = dataset.getGridDefinition();
		properties = dataset.getTraceProperties().getTraceProperties();
		order = "BIG_ENDIAN".equals(dataset.getDataDefinition().getByteOrderString()) ? ByteOrder.BIG_ENDIAN
				: ByteOrder.LITTLE_ENDIAN;
		headerLength = 0;
		for (PropertyDescription p : properties) {
			// The header length is the end of the furthest property, offset plus count times size;
			// a DOUBLE at offset 8 with count 1 ends at 16. A format of size 0 adds only its
			// offset.
			headerLength = Math.max(headerLength, p.getOffset() + p.getCount() * size(p));
		}
		dataset.close();
	}

	public boolean isLoaded() {
		return grid != null;
	}

	public int getNumDimensions() {
		return grid.getNumDimensions();
	}

	/** Sums up the headers of the frame at these hypercube, volume and frame indexes into the table. */
	public void select(int hypercube, int volume, int frame) throws Exception {
		int traces = (int) grid.getNumTracesPerFrame();
		// Frames are numbered volume by volume inside each hypercube; with 2 volumes per hypercube
		// and 3 frames per volume, (1, 0, 2) is (1*2+0)*3+2 = 8.
		long index = (hypercube * grid.getNumVolumesPerHypercube() + volume) * grid.getNumFramesPerVolume() + frame;
		byte[] bytes = new byte[traces * headerLength];
		try (RandomAccessFile file = new RandomAccessFile(new File(path, "TraceHeaders"), "r")) {
			// Frames lie back to back, each traces times headerLength bytes, so frame 8 starts at
			// 8 times that length; readFully throws if the file ends first.
			file.seek(index * bytes.length);
			file.readFully(bytes);
		}
		ByteBuffer buffer = ByteBuffer.wrap(bytes).order(order);
		table = new TableImpl();
		int label = table.addColumn("label", ColumnType.Text);
		int min = table.addColumn("min", ColumnType.Double);
		int max = table.addColumn("max", ColumnType.Double);
		for (PropertyDescription p : properties) {
			// A property of any format but INTEGER, FLOAT, LONG or DOUBLE gets no row.
			if (size(p) == 0) {
				continue;
			}
			double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
			for (int t = 0; t < traces; t++) {
				// Only the first value of a property whose count is above 1 is read.
				double v = value(buffer, t * headerLength + p.getOffset(), p.getFormatString());
				lo = Math.min(lo, v);
				hi = Math.max(hi, v);
			}
			int r = table.addRow();
			table.setText(r, label, p.getLabel());
			table.setDouble(r, min, lo);
			table.setDouble(r, max, hi);
		}
	}

	public DataTable getTable() {
		return table;
	}

	private static int size(PropertyDescription p) {
		switch (p.getFormatString()) {
			case "INTEGER": case "FLOAT": return 4;
			case "LONG": case "DOUBLE": return 8;
			default: return 0;
		}
	}

	private static double value(ByteBuffer b, int at, String format) {
		switch (format) {
			case "INTEGER": return b.getInt(at);
			case "FLOAT": return b.getFloat(at);
			case "LONG": return b.getLong(at);
			// Only DOUBLE reaches this branch, since select skips properties whose size is 0.
			default: return b.getDouble(at);
		}
	}
}
