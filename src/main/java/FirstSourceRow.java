/*
 * Mirrors the first source word of a ColumnHeader in four widgets: setRecord() loads position,
 * type, alignment and value from the header, and updateRecord() stores the edited ones back into
 * it, doing nothing before a header has been set.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

/** Grid row of a ParameterGridPanel editing the first source word: its position, type, scaling and value. */
public class FirstSourceRow {

	final ParameterGridPanel owner;
	public ColumnHeader record;
	public final JComboBox<String> sourceCombo = new JComboBox<String>();
	public final JComboBox<String> typeCombo = new JComboBox<String>();
	public final JComboBox<String> modeCombo = new JComboBox<String>();
	public final JTextField valueField = new JTextField();

	public FirstSourceRow(ParameterGridPanel owner) {
		this.owner = owner;
		// Item i shows i+1, so header.number is the combo index; setRecord clamps it into range.
		for (int i = 1; i <= DataFile.TRACE_HEADER_SIZE - 3; i++) {
			sourceCombo.addItem(Integer.toString(i));
		}
		// Only three types are offered, so types are matched by description, not by ordinal; a
		// header type outside these three leaves the selection unchanged, because the combo is not
		// editable.
		typeCombo.addItem(ColumnType.Short.Description);
		typeCombo.addItem(ColumnType.Int.Description);
		typeCombo.addItem(ColumnType.Float.Description);
		for (Alignment alignment : Alignment.values()) {
			modeCombo.addItem(alignment.Description);
		}
	}

	public void setRecord(ColumnHeader header) {
		record = header;
		sourceCombo.setSelectedIndex(Math.max(0, Math.min(header.number, sourceCombo.getItemCount() - 1)));
		typeCombo.setSelectedItem(header.dataType.Description);
		modeCombo.setSelectedIndex(header.alignment.ordinal());
		valueField.setText(Double.toString(header.value));
	}

	public void updateRecord() {
		if (record == null) {
			return;
		}
		record.number = sourceCombo.getSelectedIndex();
		record.dataType = ColumnType.typeFromDescription((String) typeCombo.getSelectedItem());
		// The alignment combo was filled in Alignment order, so its index is the ordinal.
		record.alignment = Alignment.values()[modeCombo.getSelectedIndex()];
		// Fallback 0, clamped to ±1e12; e.g. the text abc stores 0 and the field then shows 0.0.
		record.value = FieldParser.parseDouble(valueField, 0, -1e12, 1e12);
	}
}
