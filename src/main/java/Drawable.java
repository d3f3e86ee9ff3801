/**
 * A layer that a chart panel draws. The chart passes the id it was added with to each call.
 */
public interface Drawable {

	/** @return whether the layer is filled (drawn over the whole plot area); by default not. */
	default boolean isFilled(int id) {
		return false;
	}

	/** @return the drawing priority: the chart draws lower priorities first; by default 0. */
	default int getPriority(int id) {
		return 0;
	}

	/** Draws the layer for the context's pass (0 the data, 1 the overlays). */
	void paint(PaintContext context, int id);

	/** Widens the x and y ranges with the layer's extent. */
	void onPairChanged(ValueRange xRange, ValueRange yRange, int id);

	/** Widens the value range (the colour scale) with the layer's values. */
	void onItemChanged(ValueRange valueRange, int id);
}
