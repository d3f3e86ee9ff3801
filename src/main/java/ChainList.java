import java.util.ArrayList;

/** The steps of a processing chain in order: the source step first, then the steps that change its output. */
public class ChainList extends ArrayList<BaseControl> {
	private static final long serialVersionUID = 1L;

	/** Told when the chain's state is stored. */
	protected final Notifier notifier = new Notifier();

	public void addListener(Refreshable listener) {
		notifier.addListener(listener);
	}

	/** Tells the listeners that the chain is about to run as it is now. */
	public void storeState() {
		notifier.notifyListeners(this, null);
	}

	/** The gather of the key (shot) as the chain gives it: loaded, then changed by each step after the source step. */
	public TraceSet lookup(int key) throws Exception {
		TraceSet set = new TraceSet();
		AppContext.getInstance().load(set, key, true);
		for (int i = 1; i < size(); i++) {
			get(i).process(set);
			set = get(i).getModel(0);
		}
		return set;
	}
}
