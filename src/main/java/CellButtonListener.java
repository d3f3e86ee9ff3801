import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A click on the editor's button ends the cell edit. */
public class CellButtonListener implements ActionListener {
	protected final CheckBoxCellEditor editor;

	public CellButtonListener(CheckBoxCellEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.fireEditingStopped();
	}
}
