/** A control point of a QuadCalibrator: its pixel and its world coordinates. */
public class QuadPoint {
	public int pixelX;
	public int pixelY;
	public double worldX;
	public double worldY;
}
