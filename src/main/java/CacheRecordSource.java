/**
 * The sample vector of a record in a record view, with the colour and flags it is drawn with.
 */
public class CacheRecordSource {

	private float[] values = new float[0];
	private int colour;
	private int flags;

	public int size() {
		return values.length;
	}

	/** Sets the vector to the first count values of the given array. */
	public void set(float[] samples, int count) {
		values = java.util.Arrays.copyOf(samples, count);
	}

	/** Copies the vector into the start of the given array. */
	public void copyTo(float[] target) {
		System.arraycopy(values, 0, target, 0, Math.min(values.length, target.length));
	}

	public float getMinimum() {
		float min = Float.MAX_VALUE;
		for (float v : values)
			min = Math.min(min, v);
		return min;
	}

	public float getMaximum() {
		float max = -Float.MAX_VALUE;
		for (float v : values)
			max = Math.max(max, v);
		return max;
	}

	public void setColour(int colour) {
		this.colour = colour;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}
}
