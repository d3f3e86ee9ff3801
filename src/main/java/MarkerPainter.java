/*
 * Drawable for plot markers that reports itself unfilled with priority 0 and ignores both change
 * callbacks. paint acts only when a shape is set and the pass is 0: it calls the chart's prepare,
 * layout, resetPlot and refreshLayout in that order, sets a black line stroke, then sends a
 * near-vertical angle to paintVertical and a near-horizontal one to paintHorizontal. drawSymbol
 * draws an X, a hollow oval or a filled square centred on a point.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Paints plot markers
 */
public class MarkerPainter implements Drawable {

    public ViewTransform shape;

    @Override
    public boolean isFilled(int id) {
		return false;
	}
	
	// A plot marker is not selectable
	
	@Override
	public void onPairChanged(ValueRange xRange, ValueRange yRange, int id) {
	}

	@Override
	public void onItemChanged(ValueRange valueRange, int id) {
	}

	@Override
	public int getPriority(int id) {
		return 0;
	}
	
	@Override
    public void paint(PaintContext pc, int id) {		
		try {
			if (shape == null) return;
			if (pc.pass != 0) return;
			
			// setup
			Curve curve = pc.curve;
			ChartPanel chart = pc.chart;
			Graphics2D g = pc.graphics;
			chart.prepare();
			chart.layout();
			chart.resetPlot();
			chart.refreshLayout();
			g.setStroke(StrokeStyles.line);
			g.setColor(Color.black);
			double mL = chart.getLeftMargin();
			double mR = chart.getRightMargin();
			double minSize = Math.min(chart.getWidth(), chart.getHeight());
			double maxSize = Math.max(chart.getWidth(), chart.getHeight());
			// common properties
			double k = shape.getScale();			
			double dx = shape.getOriginX();
			double dy = shape.getOriginY();			
			double a = shape.getAngle();		
			double ac = Math.cos(a);
			double as = Math.sin(a);
			
			// VLINE
			if (Math.abs(ac) < 1.0E-5) {
				paintVertical(pc);
				return;
			}
			// HLINE
			if (Math.abs(as) < 1.0E-5) {
				paintHorizontal(pc);
				return;
			}
			
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Paint vertical axis indicator
	 */
	protected void paintVertical(PaintContext pc) {		
		// Repeats the chart setup from paint and reads shape without a null check, so a null shape
		// throws an exception that is caught and logged.
		try {
			// setup
			Curve curve = pc.curve;
			ChartPanel chart = pc.chart;
			Graphics2D g = pc.graphics;
			chart.prepare();
			chart.layout();
			chart.resetPlot();
			chart.refreshLayout();
			g.setStroke(StrokeStyles.line);
			g.setColor(Color.black);
			double mL = chart.getLeftMargin();
			double mR = chart.getRightMargin();
			double minSize = Math.min(chart.getWidth(), chart.getHeight());
			double maxSize = Math.max(chart.getWidth(), chart.getHeight());
			// common properties
			double k = shape.getScale();			
			double dx = shape.getOriginX();
			double dy = shape.getOriginY();			
			double a = shape.getAngle();		
			double ac = Math.cos(a);
			double as = Math.sin(a);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Paint horizontal axis indicator
	 */
	protected void paintHorizontal(PaintContext pc) {		
		// Same setup as paintVertical, with the same need for a non-null shape.
		try {
			// setup
			Curve curve = pc.curve;
			ChartPanel chart = pc.chart;
			Graphics2D g = pc.graphics;
			chart.prepare();
			chart.layout();
			chart.resetPlot();
			chart.refreshLayout();
			g.setStroke(StrokeStyles.line);
			g.setColor(Color.black);
			double mL = chart.getLeftMargin();
			double mR = chart.getRightMargin();
			double minSize = Math.min(chart.getWidth(), chart.getHeight());
			double maxSize = Math.max(chart.getWidth(), chart.getHeight());
			// common properties
			double k = shape.getScale();			
			double dx = shape.getOriginX();
			double dy = shape.getOriginY();			
			double a = shape.getAngle();		
			double ac = Math.cos(a);
			double as = Math.sin(a);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	/**
	 * hs is size / 2 with integer division, so a size of 5 gives hs 2 and each shape starts 2
	 * pixels left of and above (x, y).
	 */
	protected void drawSymbol(Graphics2D g, SymbolType symbol, int x, int y, int size) {
		int mode = RenderFlags.mode;
		try {
			int hs = size / 2;
			if (symbol == SymbolType.X) {
				g.drawLine(x - hs, y - hs, x + hs, y + hs);
				g.drawLine(x - hs, y + hs, x + hs, y - hs);
				// When RenderFlags.mode is nonzero, an X or hollow oval also falls through and
				// gets the filled square drawn over it.
				if (mode == 0) {
					return;
				}
			}
			if (symbol == SymbolType.HollowOval) {
				g.drawOval(x - hs,  y - hs, size, size);
				if (mode == 0) {
					return;
				}
			}
			// Any other symbol type is drawn only as this filled square.
			g.fillRect(x - hs, y - hs, size, size);
			return;
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
}
