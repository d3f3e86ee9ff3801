/** A line of stations: origin, angle and spacing; converts points to station indexes and back, and is kept in a file. */
public interface RateTable {

	void save(String path);

	void load(String path);

	void reset();

	void extendBounds(double x, double y, double radius);

	void updateTrig(boolean range);

	double indexToX(int index);

	double indexToY(int index);

	int toIndex(double x, double y);

	double getScale();

	RateTable clone();
}
