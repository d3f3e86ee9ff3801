import java.io.RandomAccessFile;

/**
 * One typed column of a table: values addressed by row, read and written in any type, stored in a column file
 * (writeTo/readFrom). BoolColumn and TextColumn are the boolean and text columns; DataTable keeps its columns as these.
 */
public abstract class DataColumn
{
	protected String columnName;

	/** Called after the values were replaced as a whole. */
	protected void refresh()
	{
	}

	/** Called after the value at pos was set. */
	protected void fireChanged(int pos)
	{
	}

	public abstract String typeName();
	public abstract void arrange(int pos);
	public abstract void writeTo(RandomAccessFile file) throws Exception;
	public abstract void readFrom(RandomAccessFile file) throws Exception;
	public abstract DataColumn copy();
	public abstract ColumnType getType();
	public abstract void removeAt(int pos);

	public abstract void set(int pos, boolean value) throws Exception;
	public abstract void set(int pos, long value) throws Exception;
	public abstract void set(int pos, int value) throws Exception;
	public abstract void set(int pos, float value) throws Exception;
	public abstract void set(int pos, double value) throws Exception;
	public abstract void set(int pos, String value) throws Exception;

	public abstract boolean getBoolean(int pos) throws Exception;
	public abstract long getLong(int pos) throws Exception;
	public abstract int getInt(int pos) throws Exception;
	public abstract float getFloat(int pos) throws Exception;
	public abstract double getDouble(int pos) throws Exception;
	public abstract String getString(int pos) throws Exception;
	public abstract String getStringAt(int pos, int part) throws Exception;
}
