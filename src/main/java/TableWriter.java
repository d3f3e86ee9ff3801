import java.io.File;
import java.io.PrintWriter;
import java.util.logging.Logger;

/**
 * Streams a table to a delimited text file name in folder dir, batch by batch: a header line of the column names,
 * then one line per row, numbers with the given decimals (DataTable.formatValue).
 */
public class TableWriter
{
	protected File file;
	protected PrintWriter out;
	protected int decimals;

	public TableWriter(String dir, String name, DataTable table, int decimals) throws Exception
	{
		new File(dir).mkdirs();
		this.file = new File(dir, name);
		this.decimals = decimals;
		this.out = new PrintWriter(file, "UTF-8");
		out.println(String.join(",", table.getColumnNames()));
	}

	/** Appends the rows of table (the batch). */
	public void write(DataTable table)
	{
		for (int r = 0; r < table.getRowCount(); r++)
		{
			StringBuilder line = new StringBuilder();
			for (int c = 0; c < table.getColumnCount(); c++)
			{
				if (c > 0) line.append(',');
				line.append(table.formatValue(r, c, decimals));
			}
			out.println(line);
		}
	}

	public void close(Logger log)
	{
		out.close();
		if (log != null) log.info(file.getPath());
	}
}
