/** What Project2.clampColumn does with a value beyond its limits: NotUsed, the limit is used in its place. */
public enum LimitMode {
	NotUsed
}
