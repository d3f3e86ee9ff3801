/** The colours a map's basemap is drawn in. */
public enum MapScheme {
	Normal, Inverted
}
