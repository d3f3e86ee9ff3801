/**
 * A layered model that a section is cut through: per layer k a value (getLevel) and a depth or time (getOffset) at a
 * point of the model's local frame, and the frame itself (centre, rotation, shift).
 */
public interface SectionModel {

	int layerCount();

	float getLevel(double x, double y, int layer);

	float getOffset(double x, double y, int layer);

	double getCenterX();

	double getCenterY();

	boolean isRotated();

	/** @return the rotation in radians */
	double getAngle();

	double getShiftX();

	double getShiftY();
}
