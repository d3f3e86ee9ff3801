/** A value of a table's button cell that runs its manager's controller when pressed (ButtonCellEditor). */
public class Wrapper {
	protected ButtonManager manager;

	public ButtonManager getManager() {
		return manager;
	}
}
