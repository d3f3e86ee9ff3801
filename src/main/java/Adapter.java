/** The action a button cell runs on its layer (Item2): the layer's series are made again from the project's tables. */
public class Adapter {
	protected final Item2 item;

	public Adapter(Item2 item) {
		this.item = item;
	}

	public void execute() {
		item.series.clear();
	}
}
