/*
 * Shows a settings section as a two-column grid with a label and a text field for each entry of
 * its values. Names and fields are kept in two lists at the same index, and save() writes each
 * field's text back under its name. The fields are filled once, in the constructor.
 */
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Edits the values of a settings section, a field per value; save() writes the fields back to the section. */
public class ConfigPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	protected ParameterStore section;
	protected ArrayList<String> names = new ArrayList<String>();
	protected ArrayList<JTextField> fields = new ArrayList<JTextField>();

	public ConfigPanel(int gap, String title, ParameterStore section) {
		super(new GridLayout(0, 2, gap, gap));
		this.section = section;
		if (title != null) setName(title);
		for (Map.Entry<String, String> e : section.values.entrySet()) {
			names.add(e.getKey());
			JTextField field = new JTextField(e.getValue());
			fields.add(field);
			add(new JLabel(e.getKey()));
			add(field);
		}
	}

	public void save() {
		// Index i of names and of fields always come from the same entry, because the constructor
		// adds to both lists together.
		for (int i = 0; i < names.size(); i++) section.setString(names.get(i), fields.get(i).getText());
	}
}
