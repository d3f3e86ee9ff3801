/** Holds the controller a button cell's value runs. */
public class ButtonManager {
	protected final ButtonController controller;

	public ButtonManager(ButtonController controller) {
		this.controller = controller;
	}

	public ButtonController getController() {
		return controller;
	}
}
