/** How a trace header value is scaled: by the coordinate scalar word, by a divisor, or not at all. */
public enum Alignment {
	None, CoordScalar, FactorDivide;

	public final String Description = name();
}
