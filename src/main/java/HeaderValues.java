import java.util.Arrays;

/** The header values of one trace, one per column of its trace set's TraceHeader; NaN where a value is not set. */
public class HeaderValues {
	protected double[] values = new double[0];

	protected void ensure(int column) {
		if (column >= values.length) {
			int old = values.length;
			values = Arrays.copyOf(values, column + 1);
			Arrays.fill(values, old, values.length, Double.NaN);
		}
	}

	public boolean has(int column) {
		return column >= 0 && column < values.length && !Double.isNaN(values[column]);
	}

	public double getDouble(int column) {
		return has(column) ? values[column] : 0;
	}

	public float getFloat(int column) {
		return (float) getDouble(column);
	}

	public int getInt(int column) {
		return (int) Math.round(getDouble(column));
	}

	public boolean getBoolean(int column) {
		return getDouble(column) != 0;
	}

	public void setDouble(int column, double value) {
		ensure(column);
		values[column] = value;
	}

	public void setBoolean(int column, boolean value) {
		setDouble(column, value ? 1 : 0);
	}

	public void setFloat(int column, float value) {
		setDouble(column, value);
	}
}
