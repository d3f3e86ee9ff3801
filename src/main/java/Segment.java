import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/** A stored line segment of a SegmentLayer: a file holding its end points x1, y1, x2, y2 on one line. */
public class Segment {

	protected final String key;
	protected double x1, y1, x2, y2;

	/** Reads the segment stored in the file key. */
	public Segment(String key) throws Exception {
		this.key = key;
		try (BufferedReader reader = new BufferedReader(new FileReader(key))) {
			ArrayList<String> values = CsvParser.split(reader.readLine());
			x1 = Double.parseDouble(values.get(0));
			y1 = Double.parseDouble(values.get(1));
			x2 = Double.parseDouble(values.get(2));
			y2 = Double.parseDouble(values.get(3));
		}
	}

	public String getKey() { return key; }
	public String getName() { return new File(key).getName(); }
	public double getX1() { return x1; }
	public double getY1() { return y1; }
	public double getX2() { return x2; }
	public double getY2() { return y2; }

	/** @return the distance from the point to the segment */
	public double distanceTo(double x, double y) {
		double dx = x2 - x1, dy = y2 - y1;
		double len = dx * dx + dy * dy;
		double t = len > 0 ? Math.max(0, Math.min(1, ((x - x1) * dx + (y - y1) * dy) / len)) : 0;
		return Math.hypot(x - (x1 + t * dx), y - (y1 + t * dy));
	}
}
