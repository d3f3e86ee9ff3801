/** The program's configuration: where its files live. */
public class AppConfig {
	private static AppConfig instance;

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/** The program's data provider: its database. */
	public DataSource getProvider() throws Exception {
		return AppContext.getInstance().getDataSource();
	}

	public String getHomeDirectory() {
		return System.getProperty("user.home");
	}
}
