/** The kind of shape a map's sketch tool draws. */
public enum ShapeKind {
	Polygon
}
