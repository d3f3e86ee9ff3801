/*
 * Paints a round gauge on each repaint: a background fill, a centred circle in fillColor, then a
 * pie wedge in arcColor centred on startAngle and sweepAngle degrees wide, plus a second wedge
 * opposite it when doubleSided is set.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

import javax.swing.JPanel;

public class ArcGaugePanel extends JPanel {
	
	public double startAngle = 0.0;
	public double sweepAngle = 45.0;
	public Color backgroundColor = Color.LIGHT_GRAY;
	public Color fillColor = Color.RED;
		
	protected ArcGaugePanel(OrientationPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void paintComponent(Graphics g) {
		try {
			Dimension size = this.getSize();
			Graphics2D g2 = (Graphics2D) g;
			// fill background color
			g2.setColor(backgroundColor);
			g2.fillRect(0, 0, size.width, size.height);
			int x0 = size.width / 2;
			int y0 = size.height / 2;
			int radius = Math.min(x0, y0) - 5; // leave 5 pixels padding
			// circle
			g2.setColor(fillColor);
			g2.fillOval(x0 - radius, y0 - radius, 2 * radius, 2 * radius);
			// arc
			g2.setColor(arcColor);
			// Arc2D takes degrees counter-clockwise from three o'clock; starting half a sweep
			// before startAngle centres the wedge, so the defaults 0 and 45 cover -22.5 to 22.5
			// degrees.
			g2.fill(new java.awt.geom.Arc2D.Double(x0 - radius, y0 - radius, 2 * radius, 2 * radius, startAngle - sweepAngle / 2, sweepAngle, Arc2D.PIE));
			// second arc		
			if (doubleSided) {
				g2.fill(new java.awt.geom.Arc2D.Double(x0 - radius, y0 - radius, 2 * radius, 2 * radius, 180 + startAngle - sweepAngle / 2, sweepAngle, Arc2D.PIE));
			}		
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}	

	public Color arcColor = Color.GREEN;
	public boolean doubleSided = false;
	
	final OrientationPanel owner;
	
}
