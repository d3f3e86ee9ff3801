import java.io.File;

/** Starts the import of a GLI project: the user picks its settings file, which the new project takes over. */
public class GliImportWizard {

	public File selectedFile;

	public GliImportWizard() {
		final String path = FileDialogs.chooseFile(null, null);
		if (path != null) selectedFile = new File(path);
	}

	/** The name of the project: the settings file's name. */
	public String getProjectPath() {
		return selectedFile.getName();
	}
}
