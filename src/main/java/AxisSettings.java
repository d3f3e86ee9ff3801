import java.awt.event.MouseEvent;

/**
 * A click target on a chart: a click of the mouse button sets the clicked point (clickX, clickY) and its position
 * along the axis (1 x, 2 y) and tells the listeners.
 */
public class AxisSettings extends Overlay {

	protected final int axis;
	public double clickX;
	public double clickY;
	public int position;

	public AxisSettings(int axis) {
		this.axis = axis;
	}

	@Override
	public void handleMouse(MouseEventData event) {
		if (event.type != MouseEventType.MouseReleased || event.mouseEvent.getButton() != MouseEvent.BUTTON1) return;
		clickX = event.x;
		clickY = event.y;
		position = (int) Math.round(axis == 2 ? clickY : clickX);
		notifyListeners(this, null);
	}

	@Override
	public void paint(PaintContext context) {
	}

	@Override
	public void reset() {
	}
}
