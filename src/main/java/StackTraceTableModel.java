/*
 * Presents one exception's stack trace as a four-column Swing table, one row per frame, with
 * columns for class, file, line number and method. The constructor captures the exception, a time
 * text and the frame array. Row and column counts and getValueAt all treat a null array as an
 * empty table, and column titles come from the static string table.
 */
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class StackTraceTableModel extends AbstractTableModel {
	private static final String[] STRINGS;

	// decodes the string table
	static {
		String[] decoded = new String[6];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int nextCase = -1;
		// Same slot-by-slot fill as the other tables, with case 4 filling slot 5 and publishing
		// the array.
		outer: while (true) {
			int currentCase = nextCase;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int index = pos;
					while (true) {
						char ch = work[index];
						int key;
						switch (pos % 5) {
						case 0:
							key = 24;
							break;
						case 1:
							key = 91;
							break;
						case 2:
							key = 52;
							break;
						case 3:
							key = 62;
							break;
						default:
							key = 95;
							break;
						}
						work[index] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						index = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String value = new String(buffer).intern();
					int index = limit;
					switch (currentCase) {
					case 0:
						target[slot] = value;
						target = decoded;
						slot = 2;
						encoded = "";
						nextCase = 1;
						continue outer;
					case 1:
						target[slot] = value;
						target = decoded;
						slot = 3;
						encoded = "";
						nextCase = 2;
						continue outer;
					case 2:
						target[slot] = value;
						target = decoded;
						slot = 4;
						encoded = "";
						nextCase = 3;
						continue outer;
					case 3:
						target[slot] = value;
						target = decoded;
						slot = 5;
						encoded = "";
						nextCase = 4;
						continue outer;
					case 4:
						target[slot] = value;
						STRINGS = decoded;
						break outer;
					default:
						target[slot] = value;
						target = decoded;
						slot = 1;
						encoded = "";
						nextCase = 0;
						continue outer;
					}
				}
				state = 0;
			}
		}
	}

	/**
	 * If e is null, exception and timestamp are still set, getStackTrace throws and is printed,
	 * and stackTrace stays null, so the table shows no rows or columns.
	 */
	public StackTraceTableModel(Exception e) {
		try {
			exception = e;
			timestamp = new Date().toString();
			stackTrace = e.getStackTrace();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	public Exception exception;
	public String timestamp;
	protected StackTraceElement[] stackTrace;

	public StackTraceElement[] getStackTrace() {
		return stackTrace;
	}

	@Override
	public int getRowCount() {
		if (stackTrace == null)
			return 0;
		return stackTrace.length;
	}

	@Override
	public int getColumnCount() {
		if (stackTrace == null)
			return 0;
		// Columns are fixed at 4 and match the cases in getValueAt and getColumnName.
		return 4;
	}

	@Override
	public Object getValueAt(int row, int col) {
		String rv = "";
		try {
			if (stackTrace == null)
				return rv;
			// Out-of-range cells yield an empty string instead of throwing inside Swing's
			// rendering.
			if (row < 0 || row >= getRowCount())
				return rv;
			if (col < 0 || col >= 4)
				return rv;
			switch (col) {
			case 0:
				rv = stackTrace[row].getClassName();
				break;
			case 1:
				rv = stackTrace[row].getFileName();
				break;
			case 2:
				// The frame's line number is shown as given, including negative values.
				rv = Integer.toString(stackTrace[row].getLineNumber());
				break;
			case 3:
				rv = stackTrace[row].getMethodName();
				break;
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		return rv;
	}

	@Override
	public String getColumnName(int col) {
		try {
			// Maps columns to table slots out of order: 0 to 2, 1 to 4, 2 to 1 and 3 to 0; any
			// other column falls through to slot 3.
			switch (col) {
			case 0:
				return STRINGS[2];
			case 1:
				return STRINGS[4];
			case 2:
				return STRINGS[1];
			case 3:
				return STRINGS[0];
			}
		} catch (Exception err) {
			err.printStackTrace();
			return STRINGS[5];
		}
		return STRINGS[3];
	}

}
