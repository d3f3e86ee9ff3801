import java.io.File;
import java.util.ArrayList;

/** Collects what the projects to create are made of: settings, parameter bags or settings files. */
public class ProjectBuilder {

	protected final ArrayList<Object> entries = new ArrayList<Object>();

	public void addSettings(ProjectSettings settings) {
		entries.add(settings);
	}

	public void addSettings(File settingsFile) {
		entries.add(settingsFile);
	}

	public void add(ParameterBag bag) {
		entries.add(bag);
	}

	public ArrayList<Object> getEntries() {
		return entries;
	}
}
