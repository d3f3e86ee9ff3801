import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A click on the editor's button ends the cell edit (CheckBoxCellEditor's and ButtonCellEditor's buttons). */
public class CellButtonListener implements ActionListener {
	protected final Runnable editingStopped;

	public CellButtonListener(CheckBoxCellEditor editor) {
		this.editingStopped = editor::fireEditingStopped;
	}

	public CellButtonListener(ButtonCellEditor editor) {
		this.editingStopped = editor::fireEditingStopped;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editingStopped.run();
	}
}
