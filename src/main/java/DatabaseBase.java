import java.sql.Connection;

/**
 * A JDBC connection to a database file, as DatabaseConnector opens it (read-only or read-write):
 * url = urlPrefix + fileName + suffix, auto-commit off; open once it is open.
 */
public class DatabaseBase
{
	protected String urlPrefix;
	protected String fileName;
	protected String url;
	protected Connection connection;
	protected boolean open;
}
