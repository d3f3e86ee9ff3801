/** A property of a layer of an analysis project (Project2): the elevation of its base or its velocity. */
public enum PropertyType {
	Elevation,
	Velocity
}
