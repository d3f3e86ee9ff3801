/** The user's own settings: the path of the project opened last (null while none is known). */
public class UserSettings {
	private static final UserSettings instance = new UserSettings();

	public String lastProjectPath;

	public static UserSettings getInstance() {
		return instance;
	}
}
