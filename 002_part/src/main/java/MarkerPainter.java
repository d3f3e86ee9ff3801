import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Paints plot markers
 */
public class MarkerPainter implements Drawable {

    public ViewTransform shape;

    @Override
    public boolean isFilled(int idx) {
		return false;
	}
	
	// A plot marker is not selectable
	
	@Override
	public void onPairChanged(ChangeEvent2 e1, ChangeEvent2 e2, int idx) {
	}

	@Override
	public void onItemChanged(ChangeEvent2 e, int mask) {
	}

	@Override
	public int getPriority(int idx) {
		return 0;
	}
	
	@Override
    public void paint(PaintContext pc, int flag) {		
		try {
			if (shape == null) return;
			if (pc.pass != 0) return;
			
			// setup
			Curve cr = pc.curve;
			ChartPanel pa = pc.chart;
			Graphics2D g = pc.graphics;
			pa.prepare();
			pa.layout();
			pa.resetPlot();
			pa.refreshLayout();
			g.setStroke(StrokeStyles.line);
			g.setColor(Color.black);
			double mL = pa.getLeftMargin();
			double mR = pa.getRightMargin();
			double mx = Math.min(pa.getWidth(), pa.getHeight());
			double mxx = Math.max(pa.getWidth(), pa.getHeight());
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
		try {
			// setup
			Curve cr = pc.curve;
			ChartPanel pa = pc.chart;
			Graphics2D g = pc.graphics;
			pa.prepare();
			pa.layout();
			pa.resetPlot();
			pa.refreshLayout();
			g.setStroke(StrokeStyles.line);
			g.setColor(Color.black);
			double mL = pa.getLeftMargin();
			double mR = pa.getRightMargin();
			double mx = Math.min(pa.getWidth(), pa.getHeight());
			double mxx = Math.max(pa.getWidth(), pa.getHeight());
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
		try {
			// setup
			Curve cr = pc.curve;
			ChartPanel pa = pc.chart;
			Graphics2D g = pc.graphics;
			pa.prepare();
			pa.layout();
			pa.resetPlot();
			pa.refreshLayout();
			g.setStroke(StrokeStyles.line);
			g.setColor(Color.black);
			double mL = pa.getLeftMargin();
			double mR = pa.getRightMargin();
			double mx = Math.min(pa.getWidth(), pa.getHeight());
			double mxx = Math.max(pa.getWidth(), pa.getHeight());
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
	
	protected void drawSymbol(Graphics2D g, SymbolType st, int x, int y, int siz) {
		int mode = RenderFlags.mode;
		try {
			int hs = siz / 2;
			if (st == SymbolType.X) {
				g.drawLine(x - hs, y - hs, x + hs, y + hs);
				g.drawLine(x - hs, y + hs, x + hs, y - hs);
				if (mode == 0) {
					return;
				}
			}
			if (st == SymbolType.HollowOval) {
				g.drawOval(x - hs,  y - hs, siz, siz);
				if (mode == 0) {
					return;
				}
			}
			g.fillRect(x - hs, y - hs, siz, siz);
			return;
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
}
