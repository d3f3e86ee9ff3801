/** What a map draws under its layers. */
public enum BasemapType {
	Normal, Basemap
}
