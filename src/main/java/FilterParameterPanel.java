/*
 * Holds the controls of one filter parameter of a BaseFilterPanel: a check box, a two-entry mode
 * combo, a lookup combo and two number fields, whose labels and starting text come from
 * intern_strings; the getters read the current choices back for the owner.
 */
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class FilterParameterPanel 
{
	final BaseFilterPanel owner;
	
	public JCheckBox checkBox;
	public JComboBox<String> modeCombo;
	public LookupComboBox valueHolder;
	public JTextField firstField;
	public JTextField secondField;

	public FilterParameterPanel(BaseFilterPanel panel)
	{
		owner=panel;
		// intern_strings is filled by the static initializer when the class loads, so it is ready
		// before any constructor runs.
		checkBox = new JCheckBox(intern_strings[3]);
		modeCombo = new JComboBox<String>();
		valueHolder = new LookupComboBox();
		firstField = new JTextField("");
		secondField = new JTextField(intern_strings[2]);

		modeCombo.addItem(intern_strings[0]);
		modeCombo.addItem(intern_strings[1]);
		modeCombo.setSelectedIndex(0);
	}
	public double getFirstValue()
	{
		// Unparsable text gives 0 and any value is held within ±1e30; when the result differs from
		// what was typed, the field is rewritten.
		return FieldParser.parseDouble(firstField, 0.0d, -1.0E+30, +1.0E+30);
	}
	public double getSecondValue()
	{
		return FieldParser.parseDouble(secondField, 0.0d, -1.0E+30, +1.0E+30);
	}
	
	public String getSelectedValue()
	{
		// A failure inside the lookup combo is logged through ErrorLog, and null is returned
		// instead.
		try {
			return valueHolder.getSelection();
		}
		catch(Exception e) {
			ErrorLog.log(e);
		}
		return null;
	}
	public String getSelectedMode()
	{
		// Any index but 0 gives the second label, matching the order in which the constructor
		// added the items.
		if( modeCombo.getSelectedIndex() == 0) {
			return intern_strings[0];
		}
		return intern_strings[1];
	}

	private static final String[] intern_strings;

	static {
		String[] encoded = {"","","",""};
		intern_strings = new String[encoded.length];
		for(int i=0;i<encoded.length;i++) {
			intern_strings[i] = decode(encoded[i]);
		}
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String s)
	{
		// Each character is XORed with a key chosen by its position modulo 5, so the keys repeat
		// every five characters; intern() makes equal results share one String.
		char[] chars = s.toCharArray();
		for(int i=0;i<chars.length;i++) {
			int key;
			switch(i%5) {
				case 0: key=112; break;
				case 1: key=120; break;
				case 2: key=43; break;
				case 3: key=48; break;
				default: key=95; break;
			}
			chars[i] = (char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
}
