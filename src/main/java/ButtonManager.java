/** Holds the controller a button cell's value runs. */
public class ButtonManager {
	protected ButtonController controller;

	public ButtonController getController() {
		return controller;
	}
}
