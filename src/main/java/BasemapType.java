/** What a map draws under its layers. */
public enum BasemapType {
	None, Basemap
}
