/*
 * A wizard page for editing a list of file names that reports whether the list is usable. A change
 * in the picker, and each refresh, runs validation: each name is opened as a DataFile, names that
 * fail are reported in an error dialog and dropped from the picker, and the lengths of the valid
 * files are summed into total. The status label turns red or blue depending on whether any names
 * remain, and apply copies the remaining list into the project.
 */
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/* panel for editing the file list
 */

public class ListEditorPanel extends FormPanel implements WizardPage, Refreshable {
	protected Project host;
	protected ListPicker listModel = new ListPicker(z[3]);
	protected JLabel statusLabel = new JLabel(" ");
	protected double total = 0.0;
	
	public ListEditorPanel(Project project) {
		super(Orientation.Vertical, 3, null);
		try {
			host = project;
			addComponent(listModel, 10);
			addComponent(statusLabel, 0);
			// Listening to the picker makes every edit of the list run validation through
			// onChange.
			listModel.getNotifier().addListener(this);
		} catch (Exception e) { ErrorLog.log(e); }
	}
	
	@Override
	public void reset() { }
	
	@Override
	public void onChange(Object from, Object message) {
		try {
			isInputValid();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	@Override
	public Notifier getNotifier() { return null; }
	
	// Configurable Module Methods ------------------------------------------------
	protected void validateEntries() {
		int guard = Project.guard;
		try {
			// Total is reset on each run so that it covers only the files found valid this time;
			// two valid files of 100 and 250 bytes give 350.
			total = 0;
			ArrayList<String> validItems = new ArrayList<String>();
			
			for (String s : listModel.getItems()) {
				DataFile df = new DataFile();
				df.open(s);
				if (df.isValid()) {
					validItems.add(s);
					total = total + df.getLength();
					if (guard != 0) { JOptionPane.showMessageDialog(null, s + z[0], " ", JOptionPane.ERROR_MESSAGE); }
				} else {
					JOptionPane.showMessageDialog(null, s + z[0], " ", JOptionPane.ERROR_MESSAGE);
				}
				if (guard != 0) { break; }
			}
			
			// The picker is replaced by the valid names in their original order, so a name that
			// fails to open disappears from the list after its error dialog.
			listModel.setItems(validItems, false);
			
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	@Override
	public boolean isInputValid() {
		try {
			// Validation runs before the count so that names it removed are no longer counted.
			validateEntries();
			if (listModel.getItems().size() < 1) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(z[1]);
				return false;
			} else {
				statusLabel.setForeground(Color.blue);
				statusLabel.setText(z[2]);
				return true;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
			// Any failure during validation is reported as invalid input.
			return false;
		}
	}
	
	@Override
	public void apply() {
		try {
			// The project receives whatever list the picker holds after the last validation.
			host.files = listModel.getItems();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	@Override
	public void refresh() {
		try {
			isInputValid();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	// string externalization --------------------------------------------------------------------------------
	private static final String[] z;
	static {
		String[] encoded = { "", "", "", "" };
		String[] s = new String[4];
		for (int ix = 0; ix < 4; ix++) {
			char[] t = encoded[ix].toCharArray();
			int ic = 0;
			// every character is xor-ed with a key that repeats every five characters
			if (t.length > 0) do {
				t[ic] = (ic % 5 == 0) ? (char) (t[ic] ^ 62) :
						(ic % 5 == 1) ? (char) (t[ic] ^ 64)  :
						(ic % 5 == 2) ? (char) (t[ic] ^ 124) :
						(ic % 5 == 3) ? (char) (t[ic] ^ 33)  :
						(char) (t[ic] ^ 126);
				ic++;
			} while (ic < t.length);
			s[ix] = new String(t).intern();
		}
		z = s;
	}
	// end of string externalization -------------------------------------------------------------------------
	
}
