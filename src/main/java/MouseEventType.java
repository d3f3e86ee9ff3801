/** The kind of mouse event a chart hands to its input tool. */
public enum MouseEventType {
	MousePressed, MouseReleased, MouseMoved, MouseDragged
}
