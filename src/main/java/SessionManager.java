/** Holds the name of the project the program works on. */
public class SessionManager {

	private static final SessionManager instance = new SessionManager();

	private String projectName;

	public static SessionManager instance() {
		return instance;
	}

	public void register(String name) {
		projectName = name;
	}

	public String getProjectName() {
		return projectName;
	}
}
