import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Creates on disk the projects a ProjectBuilder holds: one folder each in the base folder, holding its settings. The
 * folder is named by the name given, else by the settings file it takes over, else by a new id (the settings' own
 * name parameter sits under an emptied key).
 */
public class ProjectRunner {

	public ProjectRunner(ProjectBuilder builder) throws IOException {
		this(builder, null);
	}

	public ProjectRunner(ProjectBuilder builder, String name) throws IOException {
		for (Object entry : builder.getEntries()) {
			final String folderName = name != null ? name
					: entry instanceof File ? ((File) entry).getName() : AppContext.generateId();
			final File folder = new File(AppContext.getBaseDir(), folderName);
			if (!folder.isDirectory() && !folder.mkdirs()) {
				throw new IOException(folder.getPath());
			}
			if (entry instanceof File) {
				final File source = (File) entry;
				Files.copy(source.toPath(), new File(folder, source.getName()).toPath(),
						StandardCopyOption.REPLACE_EXISTING);
				continue;
			}
			final File target = new File(folder, entry.getClass().getSimpleName());
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(target))) {
				out.writeObject(entry);
			}
		}
	}
}
