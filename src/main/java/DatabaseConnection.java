/*
 * Opens a JDBC connection to a named database and keeps it in fields inherited from Database. The
 * URL is the stored prefix, then the name, then a stored suffix. Any failure is logged and
 * rethrown, so a caller never gets a half-opened object.
 */
import java.sql.DriverManager;

public class DatabaseConnection extends Database
{

  private static final String[] strings;

  // Decodes the XOR-obfuscated string table.
  static {
    String as[] = new String[2];
    String encoded[] = { "", "" };
    for (int i = 0; i < encoded.length; i++)
    {
      char ac[] = encoded[i].toCharArray();
      for (int l = 0; l < ac.length; l++)
      {
        byte byte2;
        switch (l % 5)
        {
        case 0:
          byte2 = 5;
          break;

        case 1:
          byte2 = 114;
          break;

        case 2:
          byte2 = 64;
          break;

        case 3:
          byte2 = 126;
          break;

        default:
          byte2 = 40;
          break;
        }
        ac[l] = (char)(ac[l] ^ byte2);
      }
      as[i] = (new String(ac)).intern();
    }
    strings = as;
  }

  public DatabaseConnection(String name)
    throws Exception
  {
    try
    {
      urlPrefix = strings[0];
      databaseName = name;
      url = urlPrefix + name + strings[1];
      connection = DriverManager.getConnection(url);
      // With auto-commit off, statements stay in one transaction until someone commits or rolls
      // back on this connection.
      connection.setAutoCommit(false);
      // Set only after both the connect and the auto-commit change succeed.
      connected = true;
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
      throw exception;
    }
  }
}
