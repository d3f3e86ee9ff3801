/**
 * A viewing direction: azimuth and elevation (radians). As a filter it accepts the azimuths (degrees) that lie within
 * half the elevation angle of the azimuth, and with doubleSided also those around the opposite azimuth.
 */
public class Projector {
	protected double azimuth = 0;
	protected double elevation = Math.PI / 4;
	protected boolean doubleSided = false;

	public void setDirection(double azimuth, double elevation, boolean doubleSided) {
		this.azimuth = azimuth;
		this.elevation = elevation;
		this.doubleSided = doubleSided;
	}

	public boolean accepts(double azimuthDegrees) {
		double half = 90.0 * elevation / Math.PI;
		double centre = 180.0 * azimuth / Math.PI;
		if (distance(azimuthDegrees, centre) <= half) return true;
		return doubleSided && distance(azimuthDegrees, centre + 180.0) <= half;
	}

	protected static double distance(double a, double b) {
		double d = Math.abs(a - b) % 360.0;
		return d > 180.0 ? 360.0 - d : d;
	}
}
