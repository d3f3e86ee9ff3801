import javax.swing.JComboBox;
import javax.swing.JTextField;

/** A modal dialog that gives one of a project's computed series (Project2.getNames) a new name. */
public class RenameDialog extends OkCancelDialog {

	protected final JComboBox<String> nameCombo = new JComboBox<String>();
	protected final JTextField nameField = new JTextField(16);

	public RenameDialog(Project2 project) {
		for (String name : project.getNames()) nameCombo.addItem(name);
		layOut(project.getName(), nameCombo, nameField);
	}

	public String getOldName() {
		return (String) nameCombo.getSelectedItem();
	}

	public String getNewName() {
		return nameField.getText();
	}

	@Override
	protected boolean accept() {
		if (getOldName() == null || !CsvParser.isValidName(getNewName(), true, false)) return false;
		result = true;
		return true;
	}
}
