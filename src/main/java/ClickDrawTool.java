/*
 * Collects a polyline from mouse clicks on a chart and turns it into a list of corrected
 * distance/value pairs. Single left presses append a point. A double press copies the points into
 * distances and values, applying any calibration corrections. It then clears the drawn points,
 * checks the spacing and notifies listeners. Mouse moves only update the cursor position. paint
 * draws the chain from the origin through each point to the cursor, so handleMouse and paint share
 * the point arrays and pointCount.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.Arrays;

import javax.swing.JOptionPane;

public class ClickDrawTool extends Overlay {
	
	public boolean clickEnabled = false;

	public Color lineColor = Color.YELLOW;
	
	public Stroke lineStroke = new BasicStroke(4);
	
	public int pointCount = 0;
	
	/**
	 * The coordinate arrays start at 200 entries and grow together with distances and values, so
	 * all four always have the same length.
	 */
	public float[] xCoords = new float[200];
	public float[] yCoords = new float[200];
	
	public float mouseX = 0;
	public float mouseY = 0;
	
	/**
	 * savedCount is how many entries of distances and values are valid; a spacing failure sets it
	 * to 0.
	 */
	public int savedCount = 0;
	
	public float[] distances = new float[200];
	public float[] values = new float[200];
	
	public boolean autoScale = true;
	
	/**
	 * Consecutive saved distances must differ by at least this much, so the x coordinates have to
	 * increase from left to right.
	 */
	public float minSpacing = 50;
	
	public Calibration calibration = null;
	
	public boolean flagged = false;
	
	protected long lastClickTime = System.currentTimeMillis();
	/**
	 * Starts at 0, so the first press gives a huge delta and never counts as a double click by
	 * timing.
	 */
	protected long previousClickTime = 0;
	
	public ClickDrawTool() {
		super();
		
		// Overlay.flag is static, so while AppContext.flag is nonzero each new instance flips it
		// for every tool.
		if (AppContext.flag != 0) Overlay.flag = !Overlay.flag;
	}
	
	protected void warnIfTooClose() {
		
		boolean guard = Overlay.flag;
		
		try {
			
			for (int i = 1; i < savedCount; ++i) {
				// A point to the left of the previous one gives a negative gap, so it also fails;
				// for example x 100 then 130 gives 30 < 50, which rejects the whole set.
				if (distances[i] - distances[i - 1] < minSpacing) {
					// Zeroing savedCount here makes handleMouse skip notifyListeners after this
					// check.
					savedCount = 0;
					JOptionPane.showMessageDialog(
						null, 
						strings[0], 
						strings[1],
						JOptionPane.ERROR_MESSAGE
					);
					return;
				}
				
				if (guard)
					return;
			}

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void handleMouse(MouseEventData mouseEvent) {
		
		boolean guard = Overlay.flag;
		
		try {
			
			// dirty ends up true only when a point is added or the cursor moves; a double press
			// leaves it false.
			dirty = false;
			
			if (mouseEvent.type == MouseEventType.MousePressed) {
						
				if (mouseEvent.mouseEvent.getButton() != 1)
					return;
				
				boolean doubleClickTiming = Settings5.getBoolean(strings[3], false);
				
				// The interval is clamped to 100..1000 ms, for example a stored 50 becomes 100 and
				// 5000 becomes 1000.
				long interval = Settings5.getInt(strings[2], 300);
				interval = Math.max(interval, 100);
				interval = Math.min(interval, 1000);
	
				lastClickTime = System.currentTimeMillis();
	
				long delta = lastClickTime - previousClickTime;
				
				previousClickTime = lastClickTime;
				
				// When timing is enabled, two presses closer than the interval count as a double
				// click; otherwise the event's own click count decides.
				boolean doubleClick = doubleClickTiming && !guard
					? delta < interval
					: mouseEvent.mouseEvent.getClickCount() >= 2;
				
				if (doubleClick) {
					
					// A double click with no points collected only prints a message and saves
					// nothing.
					if (pointCount <= 0) {
						System.out.println(strings[5]);
						return;
					}
					
					savedCount = pointCount;
					
					for (int i = 0; i < savedCount; ++i) {
						
						distances[i] = xCoords[i];
						values[i] = yCoords[i];
						
						if (this.calibration != null) {
							
							// Linear correction adds 1000·distance/scale, for example distance 200
							// with scale 4000 adds 50.
							if (calibration.linearCorrection)
								values[i] += (float) (1000.0 * distances[i] / calibration.scale);
							
							if (calibration.offsetCorrection)
								values[i] += calibration.offsetAt(
										calibration.params.first,
										calibration.params.second,
										distances[i],
										true
								);
							
						}
						
						if (guard) break;
					}
					
					// Clearing the points before the spacing check means a rejected set is
					// discarded and must be clicked again.
					pointCount = 0;
					
					warnIfTooClose();
					
					if (savedCount > 0)
						notifyListeners(this, null);
						
				} else {
					System.out.println(strings[4] + pointCount);
					
					// When full, all four arrays double from the current count, for example 200 to
					// 400, so the index below stays in range.
					if (pointCount == xCoords.length) {
						xCoords = Arrays.copyOf(xCoords, 2 * pointCount);
						yCoords = Arrays.copyOf(yCoords, 2 * pointCount);
						distances = Arrays.copyOf(distances, 2 * pointCount);
						values = Arrays.copyOf(values, 2 * pointCount);
					}
					
					xCoords[pointCount] = (float) mouseEvent.x;
					yCoords[pointCount] = (float) mouseEvent.y;
					
					++pointCount;

					dirty = true;
				}
			} else if (mouseEvent.type == MouseEventType.MouseMoved) {
				
				mouseX = (float) mouseEvent.x;
				mouseY = (float) mouseEvent.y;
				
				dirty = true;
			}	
			
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	/**
	 * Maps chart data coordinates to pixels as value·scale + offset, truncated to int; for example
	 * x 10 with scale 2 and offset 5 gives 25.
	 */
	protected void drawSegment(PaintContext paintContext, double x0, double y0, double x1, double y1) {
		try {
			
			Graphics2D g2 = paintContext.graphics;
			
			ChartPanel graphPanel = paintContext.chart;
			
			double scaleX = graphPanel.getScaleX();
			double translateX = graphPanel.getOffsetX();
	
			double scaleY = graphPanel.getScaleY();
			double translateY = graphPanel.getOffsetY();
			
			int px0 = (int) (x0 * scaleX + translateX);
			int py0 = (int) (y0 * scaleY + translateY);
			int px1 = (int) (x1 * scaleX + translateX);
			int py1 = (int) (y1 * scaleY + translateY);
			
			g2.drawLine(px0, py0, px1, py1);
			  
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	@Override
	public void paint(PaintContext paintContext) {
		
		boolean guard = Overlay.flag;
		
		try {
			
			Graphics2D g2 = paintContext.graphics;
			
			g2.setStroke(lineStroke);
			g2.setColor(lineColor);
			
			// The chain is drawn from the origin to the first point, from the last point to the
			// cursor, and between each pair of points; with no points only the origin-to-cursor
			// line is drawn.
			if (pointCount > 0) {
				
				// Draw line from origin to first point
				
				drawSegment(paintContext, 0, 0, xCoords[0], yCoords[0]);

				// Draw line from last point to mouse position
				
				drawSegment(paintContext, 
					xCoords[pointCount - 1], yCoords[pointCount - 1], 
					mouseX, mouseY);

				// Draw lines between points
				
				for (int i = 0; i < pointCount - 1; ++i) {
					
					drawSegment(paintContext, 
						xCoords[i], yCoords[i], 
						xCoords[i + 1], yCoords[i + 1]);
					
					if (guard)
						break;
				}
			} else {
				
				// Draw line from origin to mouse position
				
				drawSegment(paintContext, 0, 0, mouseX, mouseY);
			}
		    
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void reset() {
		try {
			
			// Only the unfinished polyline is cleared; saved distances, values and savedCount are
			// kept.
			dirty = false;
			pointCount = 0;

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	// Strings are stored XOR-encoded and decoded when the class is loaded.
	private static final String[] strings = decode(new String[] { "", "", "", "", "", "" });

	/**
	 * Each character is XORed with keyAt of its position, and the results are interned.
	 */
	private static String[] decode(String[] encoded) {
		String[] result = new String[encoded.length];
		for (int n = 0; n < encoded.length; ++n) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; ++i)
				chars[i] ^= keyAt(i);
			result[n] = new String(chars).intern();
		}
		return result;
	}

	/**
	 * The key repeats every five characters.
	 */
	private static char keyAt(int index) {
		switch (index % 5) {
			case 0:
				return 24;
			case 1:
				return 96;
			case 2:
				return 49;
			case 3:
				return 39;
			default:
				return 91;
		}
	}
}
