import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class ParameterGridPanel extends FormPanel
	implements Configurable2,Refreshable {
	protected Project owner;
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
	protected ArrayList<FieldRow> fieldList
		=new ArrayList<FieldRow>();
	
	protected JLabel statusLabel=new JLabel(" ");
	
	public ParameterGridPanel(String tableKey,Project ref) {
		super(Orientation.Vertical,3,null);
		int m0=Project.guard;
		try {
			owner=ref;
			key=tableKey;
			CatalogModel catalog=owner.definition;
			String caption=strings[2];
			JLabel header=new JLabel(caption);
			header.setBorder(
				BorderFactory.createRaisedBevelBorder());
			addComponent(header,0);
			
			GridPanel grid0=addGrid(0,
				strings[1],0);
			int r0=0;
			grid0.addCell(
				new JLabel(strings[10]),
				r0,1,1.0,8.0);
			grid0.addCell(
				new JLabel(strings[11]),
				r0,2,1.0,8.0);
			grid0.addCell(
				new JLabel(strings[13]),
				r0,3,1.0,8.0);
			grid0.addCell(
				new JLabel(strings[3]),
				r0,4,1.0,8.0);
			r0=1;
			grid0.addCell(
				new JLabel(strings[1]),
				r0,0,1.0,1.0);
			grid0.addCell(firstSource.sourceCombo,
				r0,1,1.0,8.0);
			grid0.addCell(firstSource.typeCombo,
				r0,2,1.0,8.0);
			grid0.addCell(firstSource.modeCombo,
				r0,3,1.0,8.0);
			grid0.addCell(firstSource.valueField,
				r0,4,1.0,8.0);
			
			GridPanel grid1=addGrid(
				0,strings[4],0);
			int r1=0;
			grid1.addCell(
				new JLabel(strings[10]),
				r1,1,1.0,8.0);
			grid1.addCell(new JLabel(strings[11]),
				r1,2,1.0,8.0);
			grid1.addCell(
				new JLabel(strings[13]),
				r1,3,1.0,8.0);
			grid1.addCell(
				new JLabel(strings[3]),
				r1,4,1.0,8.0);
			r1=1;
			grid1.addCell(new JLabel(strings[0]),
				r1,0,1.0,1.0);
			grid1.addCell(rowSourceA.idField,
				r1,1,1.0,8.0);
			grid1.addCell(rowSourceA.typeCombo,
				r1,2,1.0,8.0);
			grid1.addCell(rowSourceA.modeCombo,
				r1,3,1.0,8.0);
			grid1.addCell(rowSourceA.valueField,
				r1,4,1.0,8.0);
			r1=2;
			grid1.addCell(new JLabel(strings[7]),
				r1,0,1.0,1.0);
			grid1.addCell(rowSourceB.idField,
				r1,1,1.0,8.0);
			grid1.addCell(rowSourceB.typeCombo,
				r1,2,1.0,8.0);
			grid1.addCell(rowSourceB.modeCombo,
				r1,3,1.0,8.0);
			grid1.addCell(rowSourceB.valueField,
				r1,4,1.0,8.0);
			
			fieldList.add(secondaryField);
			fieldList.add(primaryField);
			fieldList.add(tertiaryField);
			setSpacing(30);
			caption=strings[9];
			header=new JLabel(caption);
			header.setBorder(
				BorderFactory.createRaisedBevelBorder());
			addComponent(header,0);
			
			GridPanel grid2=addGrid(
				0,strings[5],0);
			int r2=0;
			grid2.addCell(
				new JLabel(strings[10]),
				r2,1,1.0,8.0);
			grid2.addCell(
				new JLabel(strings[11]),
				r2,2,1.0,8.0);
			grid2.addCell(
				new JLabel(strings[13]),
				r2,3,1.0,8.0);
			grid2.addCell(
				new JLabel(strings[3]),
				r2,4,1.0,8.0);
			grid2.addCell(new JLabel(strings[12]),
				r2,5,1.0,8.0);
			grid2.addCell(new JLabel(strings[8]),
				r2,6,1.0,8.0);
			r2++;
			for(FieldRow row : fieldList) {
				grid2.addCell(
					new JLabel(row.caption),
						r2,0,1.0,8.0);
				grid2.addCell(row.sourceCombo,
					r2,1,1.0,8.0);
				grid2.addCell(row.typeCombo,
					r2,2,1.0,8.0);
				grid2.addCell(row.lengthField,
					r2,3,1.0,8.0);
				grid2.addCell(row.formatField,
					r2,4,1.0,8.0);
				grid2.addCell(row.informatField,
					r2,5,1.0,8.0);
				grid2.addCell(row.hiddenCheck,
					r2,6,1.0,8.0);
				r2++;
				 if(m0!=0) break;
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
		return true;
	}
	
	@Override
	public void apply() {
		int m0=Project.guard;
		try {
			firstSource.updateRecord();
			rowSourceA.updateRecord();
			rowSourceB.updateRecord();
			for(FieldRow row : fieldList) {
				row.updateRecord();
				if(m0!=0) break;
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
				if(catalog.has(key,strings[15])) {
					tertiaryField.setRecord(
						catalog.find(key,strings[15]));
					if(Project.guard==0) break tertiary;
				}
				ColumnHeader h=catalog.create(
					key,strings[15],
					ColumnType.Int,ColumnType.Int,
					1,Alignment.None,1);
				h.visible=false;
				h.value=1.0;
				tertiaryField.setRecord(h);
			}
			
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
			switch(m1%5) {
				case 0: mask=67; break;
				case 1: mask=46; break;
				case 2: mask=39; break;
				case 3: mask=106; break;
				default: mask=125; break;
			}
			chars[m1]=(char)(chars[m1]^mask);
		}
		return new String(chars).intern();
	}
}
