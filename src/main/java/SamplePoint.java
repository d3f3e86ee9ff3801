/** A sample point of an IdwSurface: its position, its box (radii), its value and where it was last drawn. */
public class SamplePoint {

	final IdwSurface owner;
	public double x;
	public double y;
	public double radiusX;
	public double radiusY;
	public double value;
	public int screenX;
	public int screenY;

	public SamplePoint(IdwSurface owner) {
		this.owner = owner;
	}
}
