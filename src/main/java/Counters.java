import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The polygon shared by the analysis maps (drawn with a map's sketch tool): its corners xs, ys. It draws itself as a
 * map layer; save keeps it in the statics folder.
 */
public class Counters implements Drawable {

	public double[] xs = new double[0];
	public double[] ys = new double[0];

	@Override
	public int getPriority(int id) {
		return 1;
	}

	@Override
	public void paint(PaintContext context, int id) {
		if (context.pass != 1 || xs.length < 2) return;
		Graphics2D g = context.graphics;
		g.setColor(Color.magenta);
		for (int i = 0; i < xs.length; i++) {
			int j = (i + 1) % xs.length;
			context.chart.drawLine(g, xs[i], ys[i], xs[j], ys[j]);
		}
	}

	@Override
	public void onPairChanged(ValueRange xRange, ValueRange yRange, int id) {
		for (int i = 0; i < xs.length; i++) {
			xRange.include(xs[i]);
			yRange.include(ys[i]);
		}
	}

	/** Whether a polygon is drawn (three corners or more): then it limits what lies inside or outside of it. */
	public boolean isEnabled() {
		return xs.length > 2;
	}

	@Override
	public void onItemChanged(ValueRange valueRange, int id) {
	}

	/** Writes the corners, a line "x y" each, to the file of this class's name in the statics folder. */
	public void save() throws Exception {
		ArrayList<String> lines = new ArrayList<String>();
		for (int i = 0; i < xs.length; i++) lines.add(xs[i] + " " + ys[i]);
		File file = new File(AppContext.getStaticsFolder(), Counters.class.getSimpleName());
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), lines);
	}
}
