import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/** File choosers that open in the folder the user chose last. */
public class FileDialogs {

	private static File lastFolder;

	public static void restore(JFileChooser chooser) {
		if (lastFolder != null) {
			chooser.setCurrentDirectory(lastFolder);
		}
	}

	public static void remember(JFileChooser chooser) {
		final File selected = chooser.getSelectedFile();
		lastFolder = selected == null ? chooser.getCurrentDirectory()
				: selected.isDirectory() ? selected : selected.getParentFile();
	}

	/** A trace file with one of the extensions, or null. */
	public static String chooseDataFile(String[] extensions) {
		return chooseFile(null, new FileNameExtensionFilter(null, extensions));
	}

	/** A file passing the filter, or null. */
	public static String chooseFile(String title, FileFilter filter) {
		final JFileChooser chooser = new JFileChooser();
		restore(chooser);
		chooser.setDialogTitle(title);
		chooser.setFileFilter(filter);
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		remember(chooser);
		return chooser.getSelectedFile().getAbsolutePath();
	}
}
