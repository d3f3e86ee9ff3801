import javax.swing.JButton;
import javax.swing.JTextField;

/** The widgets of one row of ConfigDialog's layout grid: remove button, name, label and type choices, width. */
public class RowWidgets {

	protected final ConfigDialog owner;
	public JButton removeButton = new JButton();
	public LookupComboBox nameCombo = new LookupComboBox();
	public LookupComboBox labelCombo = new LookupComboBox();
	public LookupComboBox typeCombo = new LookupComboBox();
	public JTextField widthField = new JTextField();

	public RowWidgets(ConfigDialog owner) {
		this.owner = owner;
	}

	/** Enables the row's widgets when the row holds a field of the layout. */
	public void setActive(boolean active) {
		removeButton.setEnabled(active);
		nameCombo.setEnabled(active);
		labelCombo.setEnabled(active);
		typeCombo.setEnabled(active);
		widthField.setEnabled(active);
	}
}
