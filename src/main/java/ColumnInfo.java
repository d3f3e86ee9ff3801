/** A column of the loaded data set: its name and its format (the value type and the bytes a value takes). */
public class ColumnInfo {
	public static class Format {
		public final ColumnType type;

		public Format(ColumnType type) {
			this.type = type;
		}

		public int getLength() {
			switch (type) {
				case Short: return 2;
				case Double: return 8;
				case Bool: return 1;
				default: return 4;
			}
		}
	}

	public final String name;
	public final Format format;

	public ColumnInfo(String name, ColumnType type) {
		this.name = name;
		this.format = new Format(type);
	}
}
