/** Told when the project changed (ProjectDialog): it tells its listeners. */
public class Registry extends Notifier {
	private static final Registry instance = new Registry();

	public static Registry getInstance() {
		return instance;
	}

	public void notifyChanged() {
		notifyListeners(this, null);
	}
}
