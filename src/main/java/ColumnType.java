/**
 * The value type of a table column (also the attribute type of the column files). Description is the name shown
 * in type lists and stored in table files; typeFromDescription turns it back into the type.
 */
public enum ColumnType
{
	Int, Short, Float, FloatIBM, Double, Text, Bool;

	public final String Description = name();

	public static ColumnType typeFromDescription(String description)
	{
		for (ColumnType type : values())
			if (type.Description.equalsIgnoreCase(description)) return type;
		return null;
	}
}
