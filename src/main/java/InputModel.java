import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A line drawn on a chart with the mouse: pressing starts it (startX, startY), dragging moves its end (endX, endY),
 * releasing ends it; the listeners are told when it is released (and while it is dragged when autoApply is set).
 * dragging is set while the button is down, moved (the tool's) while the end moves; angle is the line's direction (radians);
 * active is set while a line is shown.
 */
public class InputModel extends Overlay {

	public double startX, startY, endX, endY;
	public double angle;
	public boolean dragging;
	public boolean active;
	public boolean autoApply = true;

	@Override
	public void handleMouse(MouseEventData event) {
		if (event.type == MouseEventType.MousePressed) {
			startX = endX = event.x;
			startY = endY = event.y;
			dragging = true;
			active = true;
		} else if (dragging && event.type == MouseEventType.MouseDragged) {
			moved = true;
			setEnd(event);
			if (autoApply) notifyListeners(this, null);
		} else if (dragging && event.type == MouseEventType.MouseReleased) {
			setEnd(event);
			dragging = false;
			moved = false;
			notifyListeners(this, null);
		}
	}

	private void setEnd(MouseEventData event) {
		endX = event.x;
		endY = event.y;
		angle = Math.atan2(endY - startY, endX - startX);
		dirty = true;
	}

	@Override
	public void paint(PaintContext context) {
		if (!active) return;
		Graphics2D g = context.graphics;
		g.setColor(Color.red);
		g.setStroke(new BasicStroke(2f));
		context.chart.drawLine(g, startX, startY, endX, endY);
	}

	@Override
	public void reset() {
		dragging = false;
		moved = false;
	}
}
