/** A layer of a Scene: what it shows (a data set or the options) and its drawing order. */
public class Layer2 {
	public Object data;
	public int order;
}
