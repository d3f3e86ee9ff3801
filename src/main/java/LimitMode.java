/**
 * What Project2.clampColumn does with a value beyond its limits: NotUsed, the limit is used in its place; Inside and
 * Outside limit settings to the inside or the outside of a region.
 */
public enum LimitMode {
	NotUsed, Inside, Outside
}
