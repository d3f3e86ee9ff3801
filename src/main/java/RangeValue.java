/** A measured distance of a trace (MapFilterPanel filters on it): how many measurements it rests on, and its value. */
public class RangeValue {
	public int count;
	public double value;
}
