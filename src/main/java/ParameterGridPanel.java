/*
 * Wizard page that edits one table's column definitions in the project's CatalogModel. The
 * constructor lays out a header, a grid with one source row, a grid with two record rows, a second
 * header and a grid with three field rows, each row's editors coming from its row object. refresh
 * loads each row object from the catalog by the table key and a fixed column name, creating a
 * hidden integer column for the tertiary row when the catalog has none; apply writes the rows back
 * in a fixed order. Validation always passes, reset does nothing and there is no notifier.
 */
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class ParameterGridPanel extends FormPanel
	implements WizardPage,Refreshable {
	protected Project owner;
	/**
	 * Table key passed with a column name to each catalog lookup.
	 */
	protected String key;
	
	protected RecordEditorPanel rowSourceA
		=new RecordEditorPanel(this);
	protected RecordEditorPanel rowSourceB
		=new RecordEditorPanel(this);
	protected FirstSourceRow firstSource
		=new FirstSourceRow(this);
	
	protected FieldRow primaryField
		=new FieldRow(this,strings[14]);
	protected FieldRow secondaryField
		=new FieldRow(this,strings[6]);
	protected FieldRow tertiaryField
		=new FieldRow(this,strings[15]);
	/**
	 * Filled as secondary, primary, tertiary; this order sets both the grid row order and the
	 * order apply writes them.
	 */
	protected ArrayList<FieldRow> fieldList
		=new ArrayList<FieldRow>();
	
	/**
	 * A single space keeps the label's height before any status text is set.
	 */
	protected JLabel statusLabel=new JLabel(" ");
	
	public ParameterGridPanel(String tableKey,Project project) {
		super(Orientation.Vertical,3,null);
		int loopGuard=Project.guard;
		try {
			owner=project;
			key=tableKey;
			CatalogModel catalog=owner.definition;
			JLabel header=new JLabel(strings[2]);
			header.setBorder(
				BorderFactory.createRaisedBevelBorder());
			addComponent(header,0);
			
			// Row 0 holds the column headers in columns 1 to 4, and column 0 of each later row
			// holds that row's caption.
			GridPanel sourceGrid=addGrid(0,
				strings[1],0);
			int sourceRow=0;
			sourceGrid.addCell(
				new JLabel(strings[10]),
				sourceRow,1,1.0,8.0);
			sourceGrid.addCell(
				new JLabel(strings[11]),
				sourceRow,2,1.0,8.0);
			sourceGrid.addCell(
				new JLabel(strings[13]),
				sourceRow,3,1.0,8.0);
			sourceGrid.addCell(
				new JLabel(strings[3]),
				sourceRow,4,1.0,8.0);
			sourceRow=1;
			sourceGrid.addCell(
				new JLabel(strings[1]),
				sourceRow,0,1.0,1.0);
			sourceGrid.addCell(firstSource.sourceCombo,
				sourceRow,1,1.0,8.0);
			sourceGrid.addCell(firstSource.typeCombo,
				sourceRow,2,1.0,8.0);
			sourceGrid.addCell(firstSource.modeCombo,
				sourceRow,3,1.0,8.0);
			sourceGrid.addCell(firstSource.valueField,
				sourceRow,4,1.0,8.0);
			
			// The two record rows share one grid; row 1 is rowSourceA and row 2 is rowSourceB.
			GridPanel recordGrid=addGrid(
				0,strings[4],0);
			int recordRow=0;
			recordGrid.addCell(
				new JLabel(strings[10]),
				recordRow,1,1.0,8.0);
			recordGrid.addCell(new JLabel(strings[11]),
				recordRow,2,1.0,8.0);
			recordGrid.addCell(
				new JLabel(strings[13]),
				recordRow,3,1.0,8.0);
			recordGrid.addCell(
				new JLabel(strings[3]),
				recordRow,4,1.0,8.0);
			recordRow=1;
			recordGrid.addCell(new JLabel(strings[0]),
				recordRow,0,1.0,1.0);
			recordGrid.addCell(rowSourceA.idField,
				recordRow,1,1.0,8.0);
			recordGrid.addCell(rowSourceA.typeCombo,
				recordRow,2,1.0,8.0);
			recordGrid.addCell(rowSourceA.modeCombo,
				recordRow,3,1.0,8.0);
			recordGrid.addCell(rowSourceA.valueField,
				recordRow,4,1.0,8.0);
			recordRow=2;
			recordGrid.addCell(new JLabel(strings[7]),
				recordRow,0,1.0,1.0);
			recordGrid.addCell(rowSourceB.idField,
				recordRow,1,1.0,8.0);
			recordGrid.addCell(rowSourceB.typeCombo,
				recordRow,2,1.0,8.0);
			recordGrid.addCell(rowSourceB.modeCombo,
				recordRow,3,1.0,8.0);
			recordGrid.addCell(rowSourceB.valueField,
				recordRow,4,1.0,8.0);
			
			fieldList.add(secondaryField);
			fieldList.add(primaryField);
			fieldList.add(tertiaryField);
			// Spacing is raised before the second header is added.
			setSpacing(30);
			header=new JLabel(strings[9]);
			header.setBorder(
				BorderFactory.createRaisedBevelBorder());
			addComponent(header,0);
			
			GridPanel fieldGrid=addGrid(
				0,strings[5],0);
			int fieldGridRow=0;
			fieldGrid.addCell(
				new JLabel(strings[10]),
				fieldGridRow,1,1.0,8.0);
			fieldGrid.addCell(
				new JLabel(strings[11]),
				fieldGridRow,2,1.0,8.0);
			fieldGrid.addCell(
				new JLabel(strings[13]),
				fieldGridRow,3,1.0,8.0);
			fieldGrid.addCell(
				new JLabel(strings[3]),
				fieldGridRow,4,1.0,8.0);
			// The field grid has two more columns than the others, for the informat field and the
			// hidden check box.
			fieldGrid.addCell(new JLabel(strings[12]),
				fieldGridRow,5,1.0,8.0);
			fieldGrid.addCell(new JLabel(strings[8]),
				fieldGridRow,6,1.0,8.0);
			fieldGridRow++;
			// Field rows start at grid row 1, below the headers.
			for(FieldRow row : fieldList) {
				fieldGrid.addCell(
					new JLabel(row.caption),
						fieldGridRow,0,1.0,8.0);
				fieldGrid.addCell(row.sourceCombo,
					fieldGridRow,1,1.0,8.0);
				fieldGrid.addCell(row.typeCombo,
					fieldGridRow,2,1.0,8.0);
				fieldGrid.addCell(row.lengthField,
					fieldGridRow,3,1.0,8.0);
				fieldGrid.addCell(row.formatField,
					fieldGridRow,4,1.0,8.0);
				fieldGrid.addCell(row.informatField,
					fieldGridRow,5,1.0,8.0);
				fieldGrid.addCell(row.hiddenCheck,
					fieldGridRow,6,1.0,8.0);
				fieldGridRow++;
				 if(loopGuard!=0) break;
			}
			addComponent(statusLabel,0);
			addGap(10);
			LayoutUtil.configure(this,
				-2,null,true);
		}
		catch(Exception error) {
			ErrorLog.log(error);
		}
	}
	
	public void onChange(Object source,Object arg) {
		try {
			// The result is discarded; isInputValid always returns true.
			isInputValid();
		}
		catch(Exception error) {
			ErrorLog.log(error);
		}
	}
	
	@Override
	public void reset() { }
	
	@Override
	public Notifier getNotifier() {
		return null;
	}
	
	@Override
	public boolean isInputValid() {
		// Always valid, so this page never blocks the wizard.
		return true;
	}
	
	@Override
	public void apply() {
		int loopGuard=Project.guard;
		try {
			// Each row object copies its editor values into the record it was given by the last
			// refresh.
			firstSource.updateRecord();
			rowSourceA.updateRecord();
			rowSourceB.updateRecord();
			for(FieldRow row : fieldList) {
				row.updateRecord();
				if(loopGuard!=0) break;
			}
		}
		catch(Exception error) {
			ErrorLog.log(error);
		}
	}
	
	@Override
	public void refresh() {
		try {
			isInputValid();
			CatalogModel catalog=owner.definition;
			secondaryField.setRecord(
				catalog.lookup(key,strings[6]));
			primaryField.setRecord(
				catalog.lookup(key,strings[14]));
			
			// Falls back to a new hidden column when the catalog has none.
			tertiary: {
				// When the column exists and Project.guard is zero, the break skips creating one.
				if(catalog.has(key,strings[15])) {
					tertiaryField.setRecord(
						catalog.find(key,strings[15]));
					if(Project.guard==0) break tertiary;
				}
				// The created column is stored as an integer with value 1.0 and hidden, so the
				// tertiary row always has a record to edit.
				ColumnHeader h=catalog.create(
					key,strings[15],
					ColumnType.Int,ColumnType.Int,
					1,Alignment.None,1);
				h.visible=false;
				h.value=1.0;
				tertiaryField.setRecord(h);
			}
			
			// The source and record rows are loaded after the field rows.
			firstSource.setRecord(
				catalog.lookup(key,strings[1]));
			rowSourceA.setRecord(
				catalog.lookup(key,strings[0]));
			rowSourceB.setRecord(
				catalog.lookup(key,strings[7]));
		}
		catch(Exception error) {
			ErrorLog.log(error);
		}
	}
	
	
	/**
	 * Text table read by position throughout the class, filled once at class load by running each
	 * entry through decode.
	 */
	private static final String[] strings;
	static {
		String[] encodedStrings = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encodedStrings.length];
		for(int m1=0;m1<encodedStrings.length;m1++) {
			strings[m1]=decode(encodedStrings[m1]);
		}
	}
	
	// Reverses the XOR masking applied to the string constants.
	private static String decode(String encoded) {
		char[] chars=encoded.toCharArray();
		for(int m1=0;m1<chars.length;m1++) {
			int mask;
			// The mask cycles with position modulo 5, e.g. position 8 gives 8%5=3 and mask 106,
			// and position 5 gives mask 67.
			switch(m1%5) {
				case 0: mask=67; break;
				case 1: mask=46; break;
				case 2: mask=39; break;
				case 3: mask=106; break;
				default: mask=125; break;
			}
			chars[m1]=(char)(chars[m1]^mask);
		}
		// Interning returns the pooled instance, so equal decoded entries share one String object.
		return new String(chars).intern();
	}
}
