/** Where ProfileCalculator puts the surface it computes from: a fixed elevation or depth, a layer's surface, the surface. */
public enum SurfaceMode {
	FixedElevation,
	FixedDepth,
	LayerSurface,
	Surface;

	public final String Description = name();
}
