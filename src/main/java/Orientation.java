/** The direction in which a FormPanel lines up its parts: a column (Vertical) or a row (Horizontal). */
public enum Orientation {
    Vertical,
    Horizontal
}
