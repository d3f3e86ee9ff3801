import java.awt.BasicStroke;
import java.awt.Stroke;

/** The strokes the chart layers draw with. */
public class StrokeStyles {

	public static final Stroke line = new BasicStroke(2f);
	public static final Stroke outline = new BasicStroke(1f);
}
