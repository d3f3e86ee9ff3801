/** The kind of data a new name is entered for; each kind keeps its data in its own folder. */
public enum DataKind {
    Statics,
    AVO,
    Velocity,
    Geometry,
    Residual
}
