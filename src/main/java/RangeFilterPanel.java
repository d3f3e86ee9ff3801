/*
 * Adds min, max, number-type and enable controls to an inherited filter panel, and uses them to
 * narrow a set of trace entries to those whose chosen column lies inside a range. The constructor
 * loads the controls from the inherited settings store. actionPerformed writes every control back
 * to the store and notifies change listeners. applyFilter reads only from the store, so it sees
 * the values saved by the last action event, not text that was never confirmed.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class RangeFilterPanel extends BaseFilterPanel implements ActionListener {
	protected JRadioButton integerRadio = new JRadioButton(labels[5]);
	protected JRadioButton decimalRadio = new JRadioButton(labels[2]);
	protected ButtonGroup radioGroup = new ButtonGroup();
	protected JTextField minField = new JTextField("");
	protected JTextField maxField = new JTextField("");
	protected JCheckBox enabledCheckBox = new JCheckBox(labels[3]);
	protected String integerKey;
	protected String minKey;
	protected String maxKey;
	protected String enabledKey;
	
	private static final String[] labels;

	// Decodes the XOR-encoded string constants.
	static {
		String[] encoded = { "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int length = chars.length;
			int i = 0;
			if (length > 0) do {
				int key;
				switch (i % 5) {
					case 0:
						key = 85;
						break;
					case 1:
						key = 46;
						break;
					case 2:
						key = 96;
						break;
					case 3:
						key = 8;
						break;
					default:
						key = 40;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			} while (length > i);
			decoded[index] = new String(chars).intern();
		}
		labels = decoded;
	}

	public RangeFilterPanel(
			String id, int inputTypeIndex, ParameterStore owner, Refreshable parent,
			String selectionLabel, String item1Label, String item2Label, String curValueText,
			String integerKey,
			String minKey,
			String maxKey,
			String enabledKey
	) {
		super(id, inputTypeIndex, owner, parent, selectionLabel, item1Label, item2Label, curValueText);
		try {
			this.integerKey = integerKey;
			this.minKey = minKey;
			this.maxKey = maxKey;
			this.enabledKey = enabledKey;
			radioGroup.add(integerRadio);
			radioGroup.add(decimalRadio);
			// row is the inherited row counter, so these rows follow any the base panel has
			// already added.
			addRow(row++, new JLabel(labels[1]), minField);
			addRow(row++, new JLabel(labels[4]), maxField);
			addRow(row++, integerRadio, decimalRadio);
			addRow(row++, enabledCheckBox, new JLabel(" "));
			boolean enabled = settings.getBoolean(this.enabledKey, false);
			enabledCheckBox.setSelected(enabled);
			// The number type decides both how the stored bounds are read and how the fields show
			// them, for example 5 versus 5.0.
			boolean forInteger = settings.getBoolean(this.integerKey, true);
			if (forInteger) {
				integerRadio.setSelected(true);
				int min = settings.getInt(this.minKey, 0);
				int max = settings.getInt(this.maxKey, 0);
				minField.setText(Integer.toString(min));
				maxField.setText(Integer.toString(max));
			}
			else {
				decimalRadio.setSelected(true);
				double min = settings.getDouble(this.minKey, 0.0);
				double max = settings.getDouble(this.maxKey, 0.0);
				minField.setText(Double.toString(min));
				maxField.setText(Double.toString(max));
			}
			// A text field fires its action on Enter, so typed bounds are saved only when Enter is
			// pressed in a field or another control is clicked.
			minField.addActionListener(this);
			maxField.addActionListener(this);
			enabledCheckBox.addActionListener(this);
			integerRadio.addActionListener(this);
			decimalRadio.addActionListener(this);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void applyFilter(TraceSet record) {
		try {
			if (record == null)
				return;
			boolean enabled = settings.getBoolean(enabledKey, false);
			if (!enabled)
				return;
			String firstItemName = settings.getString(firstItemKey, labels[0]);
			String secondItemName = settings.getString(secondItemKey, labels[0]);
			// A record without the chosen column is left as it is, not filtered out.
			if (!record.getHeader().contains(firstItemName, secondItemName))
				return;
			int curValueIndex = record.getHeader().indexOf(firstItemName, secondItemName);
			boolean forInteger = settings.getBoolean(integerKey, true);
			if (forInteger) {
				int min = settings.getInt(minKey, 0);
				int max = settings.getInt(maxKey, 0);
				for (int i = 0; i < record.getCount(); ++i) {
					TraceEntry r = record.get(i);
					int v = r.getValues().getInt(curValueIndex);
					// Bounds are inclusive: with the default min and max of 0, only entries whose
					// value is exactly 0 stay included, and if min is above max none do.
					boolean included = (v >= min && v <= max);
					// Because the result is joined to the existing flag with AND, this filter can
					// only exclude entries, so filters applied one after another keep just the
					// entries each of them accepts.
					r.included = r.included && included;
				}
				return;
			}
			double min = settings.getDouble(minKey, 0.0);
			double max = settings.getDouble(maxKey, 0.0);
			for (int i = 0; i < record.getCount(); ++i) {
				TraceEntry r = record.get(i);
				double v = r.getValues().getDouble(curValueIndex);
				boolean included = (v >= min && v <= max);
				r.included = r.included && included;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			boolean forInteger = integerRadio.isSelected();
			// The radio state is saved first so applyFilter reads the bounds with the matching
			// type.
			settings.setBoolean(integerKey, forInteger);
			boolean checked = enabledCheckBox.isSelected();
			settings.setBoolean(enabledKey, checked);
			if (forInteger) {
				// Bounds of plus or minus one billion fit within int range, so these products do
				// not overflow.
				int minValue = FieldParser.parseInt(minField, 0, -1 * 1000 * 1000 * 1000, +1 * 1000 * 1000 * 1000);
				int maxValue = FieldParser.parseInt(maxField, 0, -1 * 1000 * 1000 * 1000, +1 * 1000 * 1000 * 1000);
				settings.setInt(minKey, minValue);
				settings.setInt(maxKey, maxValue);
			}
			else {
				double minValue = FieldParser.parseDouble(minField, 0.0, -1.0e30, +1.0e30);
				double maxValue = FieldParser.parseDouble(maxField, 0.0, -1.0e30, +1.0e30);
				settings.setDouble(minKey, minValue);
				settings.setDouble(maxKey, maxValue);
			}
			// Listeners are told on each handled event, even when no value changed.
			changeNotifier.notifyListeners(this, null);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
