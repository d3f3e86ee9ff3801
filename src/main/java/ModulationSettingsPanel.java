/*
 * Builds a three-section Swing form (general settings, filter, pan) that edits a Project's
 * modulation values and writes them back into it. Each of the five checkboxes sends its action
 * event to this panel, which goes through onChange into updateEnabledStates, so every click works
 * out again which controls are usable from the checkboxes and the project's mode. refresh runs the
 * same recalculation when called from outside. apply is the only method that writes to the
 * Project, copying checkbox states and parsed field values into its public fields. Exceptions in
 * each method are caught and passed to ErrorLog instead of being thrown.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ModulationSettingsPanel extends FormPanel implements
		WizardPage, ActionListener, Refreshable {

	/**
	 * Project edited by this panel: its mode is read in updateEnabledStates and its fields are
	 * written in apply.
	 */
	protected Project settings;
	/**
	 * Master switch: while unchecked, the start, rate, depth and cutoff fields are disabled, and
	 * the filter and pan checkboxes are disabled and cleared.
	 */
	protected JCheckBox customCheckBox = new JCheckBox(strings[21]);
	protected JTextField startFreqField = new JTextField(strings[18]);
	protected JTextField rateField = new JTextField("");
	protected JCheckBox modulateCheckBox = new JCheckBox(strings[15]);
	protected JTextField depthField = new JTextField("");
	protected JTextField cutoffField = new JTextField(strings[12]);
	protected JCheckBox pulseCheckBox = new JCheckBox(strings[20]);
	protected JTextField pulseWidthField = new JTextField("");
	protected JCheckBox filterCheckBox = new JCheckBox(strings[17]);
	protected JTextField filterFreqField = new JTextField(strings[13]);
	protected JTextField filterResField = new JTextField(strings[16]);
	protected JCheckBox panCheckBox = new JCheckBox(strings[1]);
	protected JTextField panDepthField = new JTextField(strings[19]);
	protected JTextField panAmountField = new JTextField(strings[14]);

	/**
	 * settings is assigned before the sections are built, and the sections are stacked top to
	 * bottom. Enabled states are not recalculated here, so the initial states come from the
	 * explicit setEnabled calls in the create methods until the first click or refresh.
	 */
	public ModulationSettingsPanel(Project project) {
		super(Orientation.Vertical, 3, null);
		try {
			settings = project;
			addComponent(createSettingsPanel(), 0);
			addComponent(createFilterPanel(), 0);
			addComponent(createPanPanel(), 0);
			addGap(10);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	/**
	 * Both arguments are ignored; any change leads to a full recalculation of enabled states.
	 */
	public void onChange(Object source, Object arg) {
		try {
			updateEnabledStates();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	protected void updateEnabledStates() {
		try {
			// Mono is decided by a case-insensitive match of the mode's description against
			// strings[0]; only the filter section depends on it.
			boolean isMono = settings.mode.describe().equalsIgnoreCase(strings[0]);
			boolean isCustom = customCheckBox.isSelected();
			startFreqField.setEnabled(customCheckBox.isSelected());
			rateField.setEnabled(customCheckBox.isSelected());
			// Pulse width follows its own checkbox alone. Depth and cutoff need both the modulate
			// and custom boxes, so checking modulate with custom off leaves them disabled.
			pulseWidthField.setEnabled(pulseCheckBox.isSelected());
			depthField.setEnabled(modulateCheckBox.isSelected()
					&& customCheckBox.isSelected());
			cutoffField.setEnabled(modulateCheckBox.isSelected()
					&& customCheckBox.isSelected());
			// The filter checkbox is usable only when mono and custom are both true; otherwise it
			// is also unchecked. For example, turning custom off clears a ticked filter box.
			// setSelected fires no ActionEvent, so this does not re-enter actionPerformed.
			if (!isMono || !isCustom) {
				filterCheckBox.setSelected(false);
				filterCheckBox.setEnabled(false);
			} else {
				filterCheckBox.setEnabled(true);
			}
			// Read after the clearing above, so losing mono or custom disables both filter fields
			// in the same pass.
			filterFreqField.setEnabled(isMono
					&& filterCheckBox.isSelected());
			filterResField.setEnabled(isMono
					&& filterCheckBox.isSelected());
			panCheckBox.setEnabled(isCustom);
			// As with the filter box, unchecking custom clears the pan box before the pan fields
			// read it, so they end up disabled too.
			if (!isCustom) {
				panCheckBox.setSelected(false);
			}
			panAmountField.setEnabled(panCheckBox.isSelected());
			panDepthField.setEnabled(panCheckBox.isSelected());
			java.util.List ctrls = new ArrayList();
			for (int i = 0; i < ctrls.size(); i++) {
				float[] values = (float[]) ctrls.get(i);
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	/**
	 * Registered on the pan, filter, pulse, custom and modulate checkboxes; each click
	 * recalculates every control's enabled state.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			onChange(null, null);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	protected JComponent createPanPanel() {
		JComponent result = null;
		try {
			JLabel label = new JLabel(strings[2]);
			label.setForeground(Color.red);
			FormPanel form = FormPanel.create(3, strings[1]);
			form.addComponent(label, 0);
			form.addComponent(panCheckBox, 0);
			form.addRow(new JLabel(strings[3]), 0, panDepthField, 10);
			form.addRow(new JLabel(strings[4]), 0,
					panAmountField, 10);
			// Disabled to match the unchecked pan checkbox; the checkbox itself stays disabled
			// until custom is checked.
			panDepthField.setEnabled(false);
			panAmountField.setEnabled(false);
			panCheckBox.addActionListener(this);
			panCheckBox.setEnabled(false);
			result = form;
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		return result;
	}

	protected JComponent createFilterPanel() {
		JComponent result = null;
		try {
			JLabel label = new JLabel(strings[22]);
			label.setForeground(Color.red);
			final FormPanel form = FormPanel.create(3, strings[25]);
			form.addComponent(label, 0);
			form.addComponent(new JLabel(strings[24]), 0);
			form.addComponent(filterCheckBox, 0);
			form.addRow(new JLabel(strings[23]), 0, filterFreqField, 10);
			form.addRow(new JLabel(strings[26]),
					0, filterResField, 10);
			// Starts disabled because custom starts unchecked, which keeps the filter checkbox
			// off.
			filterFreqField.setEnabled(false);
			filterResField.setEnabled(false);
			filterCheckBox.addActionListener(this);
			filterCheckBox.setEnabled(false);
			result = form;
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		return result;
	}

	protected JComponent createSettingsPanel() {
		JComponent result = null;
		try {
			FormPanel form = FormPanel.create(3, strings[8]);
			form.addComponent(new JLabel(strings[9]), 0);
			form.addComponent(customCheckBox, 0);
			// Rows 2 and 5 use a blank label so the checkbox sits in the control column, in line
			// with the fields.
			GridPanel grid = form.addGrid(0, null, 0);
			grid.addRow(0, new JLabel(strings[5]), startFreqField);
			grid.addRow(1, new JLabel(strings[6]), rateField);
			grid.addRow(2, new JLabel(" "), modulateCheckBox);
			grid.addRow(3, new JLabel(strings[7]), depthField);
			grid.addRow(4, new JLabel(strings[10]), cutoffField);
			grid.addRow(5, new JLabel(" "), pulseCheckBox);
			grid.addRow(6, new JLabel(strings[11]), pulseWidthField);
			// Pulse width starts matching the pulse checkbox. The other four fields start disabled
			// because custom starts unchecked.
			pulseWidthField.setEnabled(pulseCheckBox.isSelected());
			startFreqField.setEnabled(false);
			rateField.setEnabled(false);
			depthField.setEnabled(false);
			cutoffField.setEnabled(false);
			pulseCheckBox.addActionListener(this);
			customCheckBox.addActionListener(this);
			modulateCheckBox.addActionListener(this);
			result = form;
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		return result;
	}

	@Override
	public void reset() {
	}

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
		try {
			Project s = settings;
			s.pulseEnabled = pulseCheckBox.isSelected();
			s.pulseWidth = FieldParser.parseInt(pulseWidthField, 2, 2, 50);
			s.customEnabled = customCheckBox.isSelected();
			s.startFrequency = (float) FieldParser.parseDouble(startFreqField, 2000.0, 200.0, 10000.0);
			s.rate = (float) FieldParser.parseDouble(rateField, 4.0, 2.0, 8.0);
			s.modulationEnabled = modulateCheckBox.isSelected();
			s.modulationDepth = (float) FieldParser.parseDouble(depthField, 0.0, 0.0, 50000.0);
			s.cutoffFrequency = (float) FieldParser.parseDouble(cutoffField, 20000.0, 0.0, 510000.0);
			s.filterEnabled = filterCheckBox.isSelected();
			// The parsed value is halved before storing, e.g. an entry of 200 is stored as 100.
			s.filterResonance = 0.5f * (float) FieldParser.parseDouble(filterResField, 200.0, 40.0, 1000.0);
			s.filterFrequency = (float) FieldParser.parseDouble(filterFreqField, 5000.0, 800.0, 10000.0);
			s.panEnabled = panCheckBox.isSelected();
			s.panDepth = (float) FieldParser.parseDouble(panDepthField, 100.0, 40.0, 1000.0);
			s.panAmount = (float) FieldParser.parseDouble(panAmountField, 10.0, 1.0, 99.0);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void refresh() {
		try {
			updateEnabledStates();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	// XOR-decodes an obfuscated string literal with a five-step rotating key
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 96;
				break;
			case 1:
				key = 88;
				break;
			case 2:
				key = 123;
				break;
			case 3:
				key = 25;
				break;
			default:
				key = 91;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Static, so it is filled when the class is initialized, before any instance field initializer
	 * above reads an entry such as strings[21].
	 */
	private static final String[] strings = new String[] {
			decode("") /* 0 */, decode("") /* 1 */,
			decode("") /* 2 */, decode("") /* 3 */,
			decode("") /* 4 */,
			decode("") /* 5 */,
			decode("") /* 6 */,
			decode("") /* 7 */,
			decode("") /* 8 */,
			decode("") /* 9 */,
			decode("") /* 10 */,
			decode("") /* 11 */,
			decode("") /* 12 */,
			decode("") /* 13 */,
			decode("") /* 14 */,
			decode("") /* 15 */,
			decode("") /* 16 */, decode("") /* 17 */,
			decode("") /* 18 */, decode("") /* 19 */,
			decode("") /* 20 */,
			decode("") /* 21 */,
			decode("") /* 22 */,
			decode("") /* 23 */,
			decode("") /* 24 */,
			decode("") /* 25 */,
			decode("") /* 26 */};
}
