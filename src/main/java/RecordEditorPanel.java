/*
 * Edits one ColumnHeader through two text fields and two combo boxes. setRecord copies the
 * header's values into the controls and stores the header. updateRecord parses the controls and
 * writes the results back into that same header, so setRecord has to be called first or record is
 * null.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class RecordEditorPanel		// record editing
{
	final ParameterGridPanel owner;
	public RecordEditorPanel(final ParameterGridPanel owner)
	{
		this.owner = owner;
		idField = new JTextField("");
		typeCombo = new JComboBox<String>();
		modeCombo = new JComboBox<String>();
		valueField = new JTextField("");
		// setRecord selects by dataType.ordinal() and updateRecord reads ColumnType.values() by
		// selected index, so this item order must follow the enum's declaration order.
		typeCombo.addItem(ColumnType.Short.Description);
		typeCombo.addItem(ColumnType.Int.Description);
		typeCombo.addItem(ColumnType.Float.Description);
		modeCombo.addItem(Alignment.CoordScalar.Description);
		modeCombo.addItem(Alignment.FactorDivide.Description);
	}
	public void setRecord(ColumnHeader header)
	{
		record = header;
		// The number is shown one-based, so number 4 appears as 5.
		idField.setText(Integer.toString(1+header.number));
		valueField.setText(Integer.toString(header.length));
		typeCombo.setSelectedIndex(header.dataType.ordinal());
		if(header.alignment == Alignment.CoordScalar)
		{
			modeCombo.setSelectedIndex(0);
			if(Project.state == 0) return;
		}
		modeCombo.setSelectedIndex(1);
	}
	
	public void updateRecord()
	{
		// Subtracting one undoes the one-based display, so an entry of 5 is stored as 4; the parse
		// is given the values 1, 1 and 237.
		record.number = -1+FieldParser.parseInt(idField,1,1,237);
		record.length = FieldParser.parseInt(valueField,0,-10000000,10000000);
		// The selected index is turned back into the ColumnType with that ordinal.
		record.dataType = ColumnType.values()[typeCombo.getSelectedIndex()];
		if(modeCombo.getSelectedIndex() == 0)
		{
			record.alignment = Alignment.CoordScalar;
			if(Project.state == 0) return;
		}
		record.alignment = Alignment.FactorDivide;
	}
	
	public ColumnHeader record;
	public JTextField idField;
	public JComboBox<String> typeCombo;
	public JComboBox<String> modeCombo;
	public JTextField valueField;
};
