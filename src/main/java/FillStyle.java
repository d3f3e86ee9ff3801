/** The fill of a StyleTable style. The commit names no fill pattern, so none is listed; a style without fill holds null. */
public enum FillStyle {
}
