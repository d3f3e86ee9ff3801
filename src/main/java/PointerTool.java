/** A pointer on a chart: a press of the mouse sets the pointed position (x, y) and tells the listeners. */
public class PointerTool extends Overlay {

	public double x;
	public double y;

	@Override
	public void handleMouse(MouseEventData event) {
		if (event.type != MouseEventType.MousePressed) return;
		x = event.x;
		y = event.y;
		notifyListeners(this, null);
	}

	@Override
	public void paint(PaintContext context) {
	}

	@Override
	public void reset() {
	}
}
