/** The program's configuration: where its files live. */
public class AppConfig {
	private static AppConfig instance;

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public String getHomeDirectory() {
		return System.getProperty("user.home");
	}
}
