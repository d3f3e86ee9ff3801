/** Where ProfileCalculator puts the base (datum) of its profile: a fixed elevation or a depth below the surface. */
public enum BaseMode {
	FixedElevation,
	FixedDepth;

	public final String Description = name();
}
