/** What a table's button cell runs when its button is pressed (ButtonCellEditor, through a Wrapper's ButtonManager). */
public interface ButtonController {
	void activate();
}
