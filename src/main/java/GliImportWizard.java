import java.io.File;

import javax.swing.JFileChooser;

/** Starts the import of a GLI project: the user picks its settings file, which the new project takes over. */
public class GliImportWizard {

	public File selectedFile;

	public GliImportWizard() {
		final JFileChooser chooser = new JFileChooser();
		FileDialogs.restore(chooser);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			FileDialogs.remember(chooser);
			selectedFile = chooser.getSelectedFile();
		}
	}

	/** The name of the project: the settings file's name. */
	public String getProjectPath() {
		return selectedFile.getName();
	}
}
