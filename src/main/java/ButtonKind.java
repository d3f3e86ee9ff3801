/** The kind of a tool button: which view of a dock it opens, or which action it runs. */
public enum ButtonKind {
	Profile, Diagram, Sequence, PickControl, ClearDead
}
