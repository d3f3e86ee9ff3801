import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Asks which project to open: lists the projects in the base folder and whether to reopen the last session's
 * windows. The chosen name goes into the shared values for the launcher.
 */
public class StartupDialog {

	public boolean accepted;
	public boolean reopenLast;

	protected final JList<String> projectList;
	protected final JCheckBox reopenBox = new JCheckBox();

	public StartupDialog(boolean reopen) {
		final ArrayList<String> names = FileUtils.listFolders(AppContext.getBaseDir());
		projectList = new JList<String>(names.toArray(new String[0]));
		projectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (!names.isEmpty()) {
			projectList.setSelectedIndex(0);
		}
		reopenBox.setSelected(reopen);

		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(new JScrollPane(projectList));
		panel.add(reopenBox);

		final int answer = JOptionPane.showConfirmDialog(null, panel, null, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		accepted = answer == JOptionPane.OK_OPTION && projectList.getSelectedValue() != null;
		reopenLast = reopenBox.isSelected();
		if (accepted) {
			// the launcher reads the chosen project under its (emptied) key, StartupLauncher.java:496
			AppContext.getInstance().sharedValues.put("", projectList.getSelectedValue());
		}
	}
}
