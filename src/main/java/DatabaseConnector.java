/*
 * Opens a JDBC connection to a file-based database whose path the caller gives, storing the URL,
 * file name, connection and open flag in fields held by DatabaseBase. The read flag selects one of
 * two URL prefixes. A failed connection does not return to the caller: it shows an error dialog
 * and ends the program.
 */
import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnector extends DatabaseBase
{
	private static final String[] strings;
	static {
		// Fills the five-entry strings table in index order, one slot per outer pass, starting
		// with slot 0 in the default branch and publishing the table once slot 4 is stored.
		String[] translationTable = new String[5];
		String[] target = translationTable;
		int stringIndex = 0;
		String in = "";
		int caseShift = -1;
		outer: while (true) {
			int switchKey = caseShift;
			char[] carray = in.toCharArray ();
			int length = carray.length;
			int offset = 0;
			int limit = length;
			char[] chars = carray;
			int decoded;
			if (length == 1) {
				decoded = 0;
			} else {
				decoded = 1;
			}
			while (true) {
				if (decoded == 0) {
					char[] buffer = chars;
					int position = offset;
					while (true) {
						char ch = buffer [position];
						int nKeyBase;
						switch (offset % 5) {
						case 0: nKeyBase = 90; break;
						case 1: nKeyBase = 2; break;
						case 2: nKeyBase = 30; break;
						case 3: nKeyBase = 41; break;
						default:    nKeyBase = 32; break;
						}
						buffer [position] = (char) (ch ^ nKeyBase);
						offset++;
						if ((limit = limit) != 0) {
							break;
						}
						buffer = chars;
						position = limit;
					}
					decoded = 1;
					continue;
				}
				if ((limit = limit) <= offset) {
					String value = new String (chars).intern ();
					int end = limit;
					switch (switchKey) {
					case 0:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 2;
						in = "";
						caseShift = 1;
						continue outer;
					case 1:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 3;
						in = "";
						caseShift = 2;
						continue outer;
					case 2:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 4;
						in = "";
						caseShift = 3;
						continue outer;
					case 3:
						target [stringIndex] = value;
						strings = translationTable;
						break outer;
					default:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 1;
						in = "";
						caseShift = 0;
						continue outer;
					}
				}
				decoded = 0;
			}
		}
	}

	/**
	 * The URL is built as the chosen prefix, then the file name, then a fixed suffix from the
	 * strings table.
	 */
	public DatabaseConnector(boolean read, String filename) throws Exception 
	{
		try 
			{
			if (read)
				this.urlPrefix = strings [1];
			else
				this.urlPrefix = strings [4];
			this.fileName = filename;
			
			this.url = this.urlPrefix + filename;
			this.url = this.url + strings [3];
			
			this.connection = DriverManager.getConnection (this.url);
			// Auto-commit is off, so nothing written through this connection persists until a
			// caller commits.
			this.connection.setAutoCommit (false);
			this.open = true;
			} 
		catch (Exception ex) 
			{
			// On any failure the trace is printed, a dialog naming the file is shown and the
			// process exits with status 1, so an exception from these steps never reaches the
			// caller.
			ex.printStackTrace ();
			JOptionPane.showMessageDialog (null, strings [0], strings [2] + filename, JOptionPane.ERROR_MESSAGE);
			System.exit (1);
			}
	}

}
