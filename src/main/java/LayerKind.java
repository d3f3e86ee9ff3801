/** The kind of a layer (ProjectLayer) of an analysis project: a layer of its own velocity, or the base layer below the others. */
public enum LayerKind {
	Free,
	Base
}
