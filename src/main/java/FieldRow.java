/*
 * Keeps one ColumnHeader and its widgets in step: setRecord() shows the header's values in the
 * combos, fields and check box, and updateRecord() writes the edited values back into that same
 * header, doing nothing until a header has been set.
 */
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/** Grid row of a ParameterGridPanel editing one output column: its source word, type, length and formats. */
public class FieldRow {

	final ParameterGridPanel owner;
	public final String caption;
	public ColumnHeader record;
	public final JComboBox<String> sourceCombo = new JComboBox<String>();
	public final JComboBox<String> typeCombo = new JComboBox<String>();
	public final JTextField lengthField = new JTextField();
	public final JTextField formatField = new JTextField();
	public final JTextField informatField = new JTextField();
	public final JCheckBox hiddenCheck = new JCheckBox();

	public FieldRow(ParameterGridPanel owner, String caption) {
		this.owner = owner;
		this.caption = caption;
		// Item i holds the text i+1, so a header's number is the combo index: number 0 shows 1.
		for (int i = 1; i <= DataFile.TRACE_HEADER_SIZE - 3; i++) {
			sourceCombo.addItem(Integer.toString(i));
		}
		// Filled in declaration order, so a type's combo index equals its ordinal; setRecord and
		// updateRecord both rely on this.
		for (ColumnType type : ColumnType.values()) {
			typeCombo.addItem(type.Description);
		}
	}

	public void setRecord(ColumnHeader header) {
		record = header;
		// Numbers out of range select the first or last item, e.g. number -5 selects index 0.
		sourceCombo.setSelectedIndex(Math.max(0, Math.min(header.number, sourceCombo.getItemCount() - 1)));
		typeCombo.setSelectedIndex(header.dataType.ordinal());
		lengthField.setText(Integer.toString(header.length));
		formatField.setText(Integer.toString(header.formatLength));
		informatField.setText(header.informatType.Description);
		hiddenCheck.setSelected(header.hidden);
	}

	public void updateRecord() {
		if (record == null) {
			return;
		}
		record.number = sourceCombo.getSelectedIndex();
		record.dataType = ColumnType.values()[typeCombo.getSelectedIndex()];
		// Bad or out-of-range text becomes 0 or is clamped into 0..10000000 (format 0..100), and
		// the field is rewritten to show the stored value.
		record.length = FieldParser.parseInt(lengthField, 0, 0, 10000000);
		record.formatLength = FieldParser.parseInt(formatField, 0, 0, 100);
		// Text matching no type description gives null here, and the header keeps its old informat
		// type.
		final ColumnType informat = ColumnType.typeFromDescription(informatField.getText());
		if (informat != null) {
			record.informatType = informat;
		}
		record.hidden = hiddenCheck.isSelected();
	}
}
