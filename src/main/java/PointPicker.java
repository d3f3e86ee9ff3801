import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A modal dialog that takes a new value of a series (DataSeries) at the project's selected point: it shows the point
 * (the series' SampleInfo) and its value, then on OK a StepWizard with the settings' PresetSelectorPanel page (a
 * preset for each layer of the project); getSettings gives the settings the value is set with.
 */
public class PointPicker extends JDialog implements ActionListener {

	protected final DataSeries series;
	protected final Selection point = new Selection();
	protected final JTextField valueField = new JTextField(12);
	protected final JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	protected final JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
	protected boolean result;
	protected double value;

	public PointPicker(DataSeries series, Project2 project) throws Exception {
		this.series = series;
		point.primary = project.getSelection().primary;
		point.index = project.getSelection().index;
		point.presetCount = project.getLayerCount();
		setTitle(series.toString());
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		if (point.index >= 0)
			valueField.setText(Double.toString(point.primary ? series.getDoubleValue(point.index) : series.getSecondaryValue(point.index)));
		getContentPane().add(new JLabel(String.valueOf(series.getHelper())), BorderLayout.NORTH);
		getContentPane().add(valueField, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
	}

	public void display() {
		setVisible(true);
	}

	public boolean getResult() {
		return result;
	}

	public double getValue() {
		return value;
	}

	public Selection getSettings() {
		return point;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			if (point.index < 0) return;
			value = FieldParser.parseDouble(valueField, value, -1e20, 1e20);
			StepWizard wizard = new StepWizard(new java.util.ArrayList<ActionEntry>(java.util.List.of(
					new ActionEntry(new PresetSelectorPanel(point), getTitle(), null))), getTitle(), 400, 200);
			wizard.run();
			result = wizard.completed;
		}
		dispose();
	}
}
