/** A named entry of a list of results (SelectionDialog picks one). */
public class Item {

	public final String name;

	public Item(String name) {
		this.name = name;
	}
}
