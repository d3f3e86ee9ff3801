/** A layer of a Scene: what it shows (a data set or the options) and its drawing order. */
public class SceneLayer {
	public Object data;
	public int order;
}
