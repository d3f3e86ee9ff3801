import java.sql.Connection;

/**
 * A JDBC connection to a named database, as DatabaseConnection opens it: url = urlPrefix + databaseName + suffix,
 * auto-commit off; connected once it is open.
 */
public class Database
{
	protected String urlPrefix;
	protected String databaseName;
	protected String url;
	protected Connection connection;
	protected boolean connected;
}
