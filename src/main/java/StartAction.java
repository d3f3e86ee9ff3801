/** What the user chose to do in the start dialog. */
public enum StartAction {
	Cancel, OpenProject, ImportSegy, ImportSegyExp, ImportMarine2D, ImportGLI, ImportSei2D, ImportMultiple, Merge,
	Synthetic2D
}
