import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * A chart: it draws its layers (Drawable) over an x/y range, colours values by its Curve and hands its mouse events,
 * in chart coordinates, to its added tools and its input tool (Overlay). Layers are drawn in two passes (data, then
 * overlays), in order of priority and then in the order they were added.
 */
public class ChartPanel extends JPanel {

	/** The map settings of a chart: what it draws under its layers. */
	public static class Settings {
		public BasemapType basemap = BasemapType.Normal;

		public MapScheme scheme = MapScheme.Normal;

		public void setScheme(MapScheme scheme) {
			this.scheme = scheme;
		}

		public void setBasemap(BasemapType basemap) {
			this.basemap = basemap;
		}
	}

	protected final ArrayList<Drawable> layers = new ArrayList<Drawable>();
	protected final ArrayList<Integer> ids = new ArrayList<Integer>();
	protected final Settings settings = new Settings();
	protected final RangeListener owner;
	protected Curve curve = new Curve();
	protected Overlay inputModel;
	/** Tools that, like layers, are drawn over the chart and get its mouse events beside the input tool. */
	protected final ArrayList<Overlay> inputs = new ArrayList<Overlay>();
	protected String label;
	protected boolean zoomX, zoomY;
	protected boolean panX0, panY0;
	protected double minX = 0, maxX = 1, minY = 0, maxY = 1;
	protected double scaleX = 1, offsetX, scaleY = -1, offsetY;
	protected int leftMargin = 10, rightMargin = 10, topMargin = 10, bottomMargin = 10;
	protected int panX, panY;
	/** Whether the range follows the layers' extent (until the user zooms or pans). */
	protected boolean autoRange = true;

	public ChartPanel(RangeListener owner) {
		this.owner = owner;
		setBackground(Color.white);
		MouseAdapter mouse = new MouseAdapter() {
			@Override public void mousePressed(MouseEvent e) { onMouse(MouseEventType.MousePressed, e); }
			@Override public void mouseReleased(MouseEvent e) { onMouse(MouseEventType.MouseReleased, e); }
			@Override public void mouseMoved(MouseEvent e) { onMouse(MouseEventType.MouseMoved, e); }
			@Override public void mouseDragged(MouseEvent e) { onMouse(MouseEventType.MouseDragged, e); }
			@Override public void mouseWheelMoved(MouseWheelEvent e) { onWheel(e); }
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addMouseWheelListener(mouse);
	}

	public Curve getCurve() {
		return curve;
	}

	public void setLabel(String label) {
		this.label = label;
		repaint();
	}

	public Settings getSettings() {
		return settings;
	}

	/** Lets the mouse wheel zoom along x and/or y. */
	public void setZoomable(boolean x, boolean y) {
		zoomX = x;
		zoomY = y;
	}

	/** Lets a drag with the right button move the range along x and/or y. */
	public void setPannable(boolean x, boolean y) {
		panX0 = x;
		panY0 = y;
	}

	public void addLayer(Drawable layer, int id) {
		layers.add(layer);
		ids.add(id);
	}

	public void clearLayers() {
		layers.clear();
		ids.clear();
	}

	/** Sets the tool that gets the chart's mouse events (null for none). */
	public void setInputModel(Overlay tool) {
		inputModel = tool;
		if (tool != null) tool.reset();
	}

	/** Adds a tool that gets the chart's mouse events beside the input tool and any tools added before. */
	public void addInput(Overlay tool) {
		inputs.add(tool);
		tool.reset();
	}

	public void redraw() {
		repaint();
	}

	/** Sets the x/y range to the extent of the layers, and keeps it there until the user zooms or pans. */
	public void resetPlot() {
		autoRange = true;
		ValueRange x = new ValueRange();
		ValueRange y = new ValueRange();
		for (int i = 0; i < layers.size(); i++) {
			layers.get(i).onPairChanged(x, y, ids.get(i));
		}
		if (x.hasValues() && y.hasValues()) setRange(x.getMin(), x.getMax(), y.getMin(), y.getMax());
	}

	public void setRange(double minX, double maxX, double minY, double maxY) {
		this.minX = minX;
		this.maxX = maxX > minX ? maxX : minX + 1;
		this.minY = minY;
		this.maxY = maxY > minY ? maxY : minY + 1;
		prepare();
	}

	/** Sets the margins from the font and recomputes the scales. */
	public void refreshLayout() {
		int h = getFontMetrics(getFont()).getHeight();
		topMargin = label == null || label.isEmpty() ? 10 : h + 10;
		leftMargin = rightMargin = bottomMargin = 10;
		prepare();
	}

	/** Computes the scales and offsets that map the x/y range onto the plot area (y grows upwards). */
	public void prepare() {
		int w = Math.max(1, getWidth() - leftMargin - rightMargin);
		int h = Math.max(1, getHeight() - topMargin - bottomMargin);
		scaleX = w / (maxX - minX);
		offsetX = leftMargin - minX * scaleX;
		scaleY = -h / (maxY - minY);
		offsetY = topMargin - maxY * scaleY;
	}

	/** Sets the colour scale to the values of the layers, unless its range is fixed; tells the owner. */
	protected void updateCurve() {
		if (curve.isFixedRange()) return;
		ValueRange v = new ValueRange();
		for (int i = 0; i < layers.size(); i++) {
			layers.get(i).onItemChanged(v, ids.get(i));
		}
		if (!v.hasValues()) return;
		if (v.getMin() == curve.getMin() && v.getMax() == curve.getMax()) return;
		curve.setRange(v.getMin(), v.getMax());
		if (owner != null) owner.refresh(this);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		final Graphics2D g2 = (Graphics2D) g;
		refreshLayout();
		if (autoRange) resetPlot();
		updateCurve();
		final ArrayList<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < layers.size(); i++) order.add(i);
		order.sort((a, b) -> Integer.compare(layers.get(a).getPriority(ids.get(a)), layers.get(b).getPriority(ids.get(b))));
		for (int pass = 0; pass < 2; pass++) {
			final PaintContext context = new PaintContext(this, g2, pass);
			for (int i : order) {
				layers.get(i).paint(context, ids.get(i));
			}
		}
		for (Overlay tool : tools()) tool.paint(new PaintContext(this, g2, 1));
		g2.setColor(Color.black);
		g2.setStroke(StrokeStyles.outline);
		g2.drawRect(leftMargin, topMargin, getWidth() - leftMargin - rightMargin - 1, getHeight() - topMargin - bottomMargin - 1);
		if (label != null) g2.drawString(label, leftMargin, topMargin - 5);
	}

	protected void onMouse(MouseEventType type, MouseEvent e) {
		if ((panX0 || panY0) && (e.getButton() == MouseEvent.BUTTON3 || type == MouseEventType.MouseDragged && (e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) != 0)) {
			if (type == MouseEventType.MouseDragged) {
				double dx = panX0 ? (e.getX() - panX) / scaleX : 0, dy = panY0 ? (e.getY() - panY) / scaleY : 0;
				setRange(minX - dx, maxX - dx, minY - dy, maxY - dy);
				autoRange = false;
				repaint();
			}
			panX = e.getX();
			panY = e.getY();
			return;
		}
		for (Overlay tool : tools()) {
			tool.handleMouse(new MouseEventData(type, e, toChartX(e.getX()), toChartY(e.getY())));
			if (tool.dirty || tool.moved) repaint();
		}
	}

	/** The added tools, then the input tool. */
	protected ArrayList<Overlay> tools() {
		final ArrayList<Overlay> tools = new ArrayList<Overlay>(inputs);
		if (inputModel != null) tools.add(inputModel);
		return tools;
	}

	protected void onWheel(MouseWheelEvent e) {
		if (!zoomX && !zoomY) return;
		double f = e.getWheelRotation() > 0 ? 1.25 : 0.8;
		double fx = zoomX ? f : 1, fy = zoomY ? f : 1;
		double cx = toChartX(e.getX()), cy = toChartY(e.getY());
		setRange(cx - (cx - minX) * fx, cx + (maxX - cx) * fx, cy - (cy - minY) * fy, cy + (maxY - cy) * fy);
		autoRange = false;
		repaint();
	}

	public double toChartX(int px) {
		return (px - offsetX) / scaleX;
	}

	public double toChartY(int py) {
		return (py - offsetY) / scaleY;
	}

	public int toPixelX(double x) {
		return (int) (x * scaleX + offsetX);
	}

	public int toPixelY(double y) {
		return (int) (y * scaleY + offsetY);
	}

	/** Draws a line between two points in chart coordinates. */
	public void drawLine(Graphics2D g, double x1, double y1, double x2, double y2) {
		g.drawLine(toPixelX(x1), toPixelY(y1), toPixelX(x2), toPixelY(y2));
	}

	/** Draws the rectangle between two corners in chart coordinates. */
	public void drawBounds(Graphics2D g, double x1, double y1, double x2, double y2) {
		int ax = toPixelX(x1), ay = toPixelY(y1), bx = toPixelX(x2), by = toPixelY(y2);
		g.drawRect(Math.min(ax, bx), Math.min(ay, by), Math.abs(bx - ax), Math.abs(by - ay));
	}

	/** Fills the rectangle between two corners in chart coordinates, a pixel wider and higher. */
	public void fillBounds(Graphics2D g, double x1, double y1, double x2, double y2) {
		int ax = toPixelX(x1), ay = toPixelY(y1), bx = toPixelX(x2), by = toPixelY(y2);
		g.fillRect(Math.min(ax, bx), Math.min(ay, by), Math.abs(bx - ax) + 1, Math.abs(by - ay) + 1);
	}

	public double getScaleX() { return scaleX; }
	public double getOffsetX() { return offsetX; }
	public double getScaleY() { return scaleY; }
	public double getOffsetY() { return offsetY; }
	public double getMinX() { return minX; }
	public double getMaxX() { return maxX; }
	public double getMinY() { return minY; }
	public double getMaxY() { return maxY; }
	public int getLeftMargin() { return leftMargin; }
	public int getRightMargin() { return rightMargin; }
}
