/** The kind of data a new name is entered for; each kind keeps its data in its own folder. */
public enum Mode3 {
    Statics,
    AVO,
    Velocity,
    Geometry,
    Residual
}
