/** A rectangle drawn on the map: its centre, its length and width, and the angle (radians) of its length. */
public class Projection {

	protected double positionX, positionY, length, width, angle;

	public double getPositionX() { return positionX; }
	public double getPositionY() { return positionY; }
	public double getLength() { return length; }
	public double getWidth() { return width; }
	public double getAngle() { return angle; }

	public void setPosition(double x, double y) {
		positionX = x;
		positionY = y;
	}

	public void setDimensions(double length, double width) {
		this.length = length;
		this.width = width;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}
}
