import java.awt.event.MouseEvent;

/** A mouse event on a chart, with its position in the chart's coordinates. */
public class MouseEventData {

	public MouseEventType type;
	public MouseEvent mouseEvent;
	public double x;
	public double y;

	public MouseEventData(MouseEventType type, MouseEvent mouseEvent, double x, double y) {
		this.type = type;
		this.mouseEvent = mouseEvent;
		this.x = x;
		this.y = y;
	}
}
