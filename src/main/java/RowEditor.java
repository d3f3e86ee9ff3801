import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The widgets of one rule row of a RuleEditorPanel. commit() writes them into the rule shown; an empty row whose
 * name the user filled in becomes a new rule of its side.
 */
public class RowEditor {
	public JLabel rowLabel = new JLabel();
	public JCheckBox activeBox = new JCheckBox();
	public JComboBox<String> selector = new JComboBox<String>();
	public JTextField nameField = new JTextField();
	public JCheckBox optionBox = new JCheckBox();
	public JCheckBox flagBox = new JCheckBox();
	protected RuleEditorPanel owner;
	protected String side;
	protected Row row;

	public RowEditor(RuleEditorPanel owner) {
		this.owner = owner;
	}

	/** Shows the rule of the side; null clears the row. */
	public void setRow(String side, Row row) {
		this.side = side;
		this.row = row;
		rowLabel.setText(side);
		activeBox.setSelected(row != null && row.active);
		selector.setSelectedIndex(row == null ? -1 : Math.min(row.choice, selector.getItemCount() - 1));
		nameField.setText(row == null ? null : row.name);
		optionBox.setSelected(row != null && row.option);
		flagBox.setSelected(row != null && row.flag);
	}

	public void setActive(boolean active) {
		activeBox.setSelected(active);
	}

	public void commit() {
		if (row == null) {
			if (side == null || nameField.getText().trim().isEmpty()) return;
			row = new Row();
			owner.model.getRowSource(side).getRows().add(row);
		}
		row.active = activeBox.isSelected();
		row.choice = selector.getSelectedIndex();
		row.name = nameField.getText();
		row.option = optionBox.isSelected();
		row.flag = flagBox.isSelected();
	}
}
