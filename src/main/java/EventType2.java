/** The kind of mouse event a chart hands to its input tool. */
public enum EventType2 {
	MousePressed, MouseReleased, MouseMoved, MouseDragged
}
