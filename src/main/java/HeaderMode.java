/** What a chart page's header shows. */
public enum HeaderMode {
	TraceHeader
}
