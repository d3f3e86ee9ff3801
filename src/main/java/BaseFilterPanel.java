import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The base of a filter panel: the filter reads the header item (group and name) chosen in its first rows and keeps
 * its values in the owner's settings under keys made from its id; changes go to the parent through changeNotifier.
 * Subclasses add their rows from row on.
 */
public class BaseFilterPanel extends GridPanel {
	private static final long serialVersionUID = 1L;
	protected String id;
	protected int inputTypeIndex;
	protected ParameterStore settings;
	protected Notifier changeNotifier = new Notifier();
	protected String firstItemKey;
	protected String secondItemKey;
	protected JTextField firstItemField;
	protected JTextField secondItemField;
	/** the next free row */
	protected int row = 0;

	public BaseFilterPanel(String id, int inputTypeIndex, ParameterStore owner, Refreshable parent, String selectionLabel,
			String item1Label, String item2Label, String curValueText) {
		super(0, selectionLabel);
		this.id = id;
		this.inputTypeIndex = inputTypeIndex;
		this.settings = owner;
		if (parent != null) changeNotifier.addListener(parent);
		firstItemKey = id + 1;
		secondItemKey = id + 2;
		firstItemField = new JTextField(settings.getString(firstItemKey, ""));
		secondItemField = new JTextField(settings.getString(secondItemKey, ""));
		firstItemField.addActionListener(e -> saveItems());
		secondItemField.addActionListener(e -> saveItems());
		addRow(row++, new JLabel(item1Label), firstItemField);
		addRow(row++, new JLabel(item2Label), secondItemField);
		addRow(row++, new JLabel(curValueText));
	}

	protected void saveItems() {
		settings.setString(firstItemKey, firstItemField.getText());
		settings.setString(secondItemKey, secondItemField.getText());
		changeNotifier.notifyListeners(this, null);
	}
}
