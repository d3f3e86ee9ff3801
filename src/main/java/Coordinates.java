/** Where a trace set lies on the map: its start (x, y) and the step (dx, dy) along its line to its end. */
public class Coordinates {
	public final double x, y, dx, dy;

	public Coordinates(double x, double y, double dx, double dy) {
		this.x = x;
		this.y = y;
		this.dx = dx;
		this.dy = dy;
	}
}
