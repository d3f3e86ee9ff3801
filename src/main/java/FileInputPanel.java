/*
 * Wizard page where the user picks a data file for the project's mode and then runs it. Open asks
 * for a file, clears and reloads the mode's data, then loads the file; Browse only records a path
 * in the mode; Run sends a notification through the page's Notifier. After each choice
 * isInputValid updates the message and result labels and enables Run only when the mode is valid
 * and has data, and refresh runs the same check.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileInputPanel extends FormPanel implements WizardPage, ActionListener {

	protected Project project;
	
	protected Notifier notifier = new Notifier();
	protected JTextField pathField = new JTextField("");
	protected JButton openButton;
	protected JButton browseButton;
	protected JButton runButton; 
	protected JLabel resultLabel = new JLabel(" ");
	protected JLabel messageLabel = new JLabel(" ");
	
	/**
	 * All page texts are looked up here by fixed position; the constructor, the validation and the
	 * button handler use indices 0 to 11.
	 */
	private static final String[] labels = new String[] {
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
	};
	
	public FileInputPanel(Project owner) {
		super(Orientation.Vertical, 3, null);
		try {			
			project = owner;
			JLabel stepLabel = new JLabel(labels[5]);
			stepLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			this.addComponent(stepLabel, 0);
			this.addGap(30);
			FormPanel pathPanel = this.addPanel(0, labels[0], 0);
			pathPanel.addComponent(this.pathField, 10);
			// Read-only, so the path changes only through the Open and Browse buttons.
			pathField.setEditable(false);
			FormPanel buttonPanel = this.addPanel(0, null, 0);
			browseButton = buttonPanel.addButton(labels[3], this, 0);
			openButton = buttonPanel.addButton(labels[1], this, 0);
			buttonPanel.setSpacing(10);
			this.addComponent(messageLabel, 0);
			this.addGap(30);
			// RUN
			FormPanel runPanel = this.addPanel(0, labels[4], 0);
			runButton = runPanel.addButton(labels[2], this, 0);
			runPanel.addComponent(resultLabel, 10);
			this.setSpacing(10);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
		
	}

	@Override
	public void reset() {
	}
	
	@Override
	public Notifier getNotifier() {
		return notifier;
	}
	
	/**
	 * Returns true whenever the mode is valid, even without data; it returns false only for an
	 * invalid mode or when an exception is caught.
	 */
	@Override
	public boolean isInputValid() {
		try {
			runButton.setEnabled(false);
			resultLabel.setText("");
			// mode should be valid
			if (!project.mode.isValid()) {
				messageLabel.setForeground(Color.red);
				messageLabel.setText(labels[7]);
				return false;
			}
			else {
				messageLabel.setText(" ");
			}
			// should have ability to load data
			if (project.mode.hasData()) {
				runButton.setEnabled(true);
				resultLabel.setForeground(Color.blue);
				resultLabel.setText(labels[8]);
				// With Project.verbose nonzero, the red result text below replaces the blue one
				// even when data is present, while Run stays enabled.
				if (Project.verbose == 0) {
					return true;
				}
			}
			resultLabel.setForeground(Color.red);
			resultLabel.setText(labels[6]);
			return true;
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
		return false;
	}

	@Override
	public void apply() {
	}

	@Override
	public void refresh() {
		try {
			isInputValid();
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Button handler
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		try {

			// RUN based on current mode
			if (e.getSource() == runButton) {
				notifier.notifyListeners(this, labels[10]);
				return;
			}
			
			// close current data if any, and load the chosen file
			if (e.getSource() == openButton) {			
				String path = FileDialogs.chooseDataFile(CatalogModel.extensions);
				// Cancelling the dialog gives a null path and leaves the current data untouched.
				if (path == null) return;
				project.mode.clearData();
				project.mode.reloadData();
				project.mode.load(path);
				pathField.setText(path);
				this.isInputValid();				
				return;
			}
			
			// set the path but does not load data
			if (e.getSource() == browseButton) {			
				FileNameExtensionFilter filter = new FileNameExtensionFilter(labels[9], CatalogModel.extensions);
				String path = FileDialogs.chooseFile(labels[11], filter);
				if (path == null) return;
				project.mode.setPath(path);
				// The field shows the mode's description rather than the raw chosen path.
				pathField.setText(project.mode.describe());
				this.isInputValid();
				return;
			}
			
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

}
