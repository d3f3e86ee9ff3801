/*
 * Chooses the data file for project.mode, either by typing a path and pressing Enter or through
 * the browse button. Each action loads the file, refreshes the header table and notifies
 * listeners. The wizard can only go on once project.mode.hasData() is true. apply() then copies
 * the header's timing, the file description, a default name and the folder into the project.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Wizard page choosing the SEG-Y file of the import: shows its binary header, and lets the wizard go on only when
 * the file is a readable SEG-Y file. Applying it stores the file, its sample interval and its name in the project.
 */
public class SegyTraceStep extends FormPanel implements WizardPage, ActionListener {

	protected final Project project;
	protected final Notifier notifier = new Notifier();
	protected final JTextField pathField = new JTextField();
	protected final JButton browseButton = new JButton(UIManager.getIcon("FileView.directoryIcon"));
	protected final JTable headerTable = new JTable();

	public SegyTraceStep(Project project) {
		super(Orientation.Vertical, 3, null);
		this.project = project;
		final FormPanel row = addPanel(Orientation.Horizontal, 0, null, 0);
		row.addComponent(pathField, 10);
		row.addComponent(browseButton, 0);
		addComponent(new JScrollPane(headerTable), 10);
		browseButton.addActionListener(this);
		pathField.addActionListener(this);
	}

	@Override
	public void reset() {
	}

	@Override
	public Notifier getNotifier() {
		return notifier;
	}

	@Override
	public boolean isInputValid() {
		return project.mode.hasData();
	}

	@Override
	public void apply() {
		final DataFile data = project.mode.data;
		project.sampleRate = data.getHeader().sampleInterval;
		// The end time is the interval times the sample count; for example, an interval of 4 with
		// 1000 samples gives 4000.
		project.timeEnd = data.getHeader().sampleInterval * data.getHeader().samplesPerTrace;
		// The contains check keeps the same description from being listed twice when apply runs
		// again.
		if (!project.files.contains(project.mode.describe())) {
			project.files.add(project.mode.describe());
		}
		if (project.name == null) {
			// The regex removes only the last extension, so "a.b.sgy" becomes "a.b". A name
			// already set is kept.
			project.name = CsvParser.sanitize(data.getFile().getName().replaceFirst("[.][^.]*$", ""), true);
		}
		project.path = data.getFile().getParent();
	}

	@Override
	public void refresh() {
		// Without loaded data, an empty SegyHeaderTableModel is shown instead.
		headerTable.setModel(project.mode.hasData() ? project.mode.data.getHeader() : new SegyHeaderTableModel());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			String path = pathField.getText();
			if (e.getSource() == browseButton) {
				path = FileDialogs.chooseDataFile(CatalogModel.extensions);
				// A null path leaves the field, the project and the listeners untouched.
				if (path == null) {
					return;
				}
			}
			pathField.setText(path);
			// If loading throws, refresh and notify are skipped and the exception goes to
			// ErrorLog.
			project.mode.load(new File(path).getAbsolutePath());
			refresh();
			// Listeners hear of the change only after the table shows the new header.
			notifier.notifyListeners(this, null);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
}
