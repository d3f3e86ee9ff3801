/*
 * Fills a new Double column in each of the application context's first and second tables from a
 * fixed-width text file named in the strings table. It maps an integer id column to row numbers
 * and defaults every new cell to -9999.0. It then parses each line's name and value fields and
 * writes the value into the row whose id matches. A nonzero RuntimeFlags.checkLevel ends every
 * loop after its first pass.
 */
import java.io.BufferedReader;
import java.io.FileReader;

public class TextDataImporter
{
	// Constructors
	public TextDataImporter() { }
	public static void processAll()
	{
		try
		{
			// Obtain application context
			AppContext context = AppContext.getInstance();
			
			// Each loadData call catches and logs its own errors, so a failure on the first file
			// still lets the second run.
			loadData(strings[0], context.getFirstTable());
			loadData(strings[1], context.getSecondTable());
		}
		catch (Exception ex)
		{
			// Handle exception
			ErrorLog.log(ex);
		}
	}

	public static void loadData(String filename, DataTable table)
	{
		int flag = RuntimeFlags.checkLevel;
		try
		{
			// Obtain application context
			AppContext context = AppContext.getInstance();
			
	        IndexMap idmap = new IndexMap();
	        int columnIndex = table.getColumnIndex(strings[2]);
	        
	        for (int r = 0; r < table.getRowCount(); ++r)
	        {
	            int id = table.getInt(r, columnIndex);
	            // A repeated id is only reported; the following put overwrites it, so the later
	            // row receives that id's value.
	            if (idmap.containsKey(id))
	            {
	            	System.out.println(strings[4] + id);
	            }
	            idmap.put(id, r);
	            if (flag != 0)
	            {
	            	break;
	            }
	        }
	
	        int valueIndex = table.addColumn(strings[3], ColumnType.Double);
	
	        for (int r = 0; r < table.getRowCount(); ++r)
	        {
	            // Rows whose id matches no line in the file keep this -9999.0 placeholder.
	            table.setDouble(r, valueIndex, -9999.0);
	            if (flag != 0)
	            {
	            	break;
	            }
	        }
	
	        try (BufferedReader reader = new BufferedReader(new FileReader(filename)))
	        {
	        String line = reader.readLine();
	
	        final int NAME_START = 12;
	        final int NAME_LENGTH = 8;
	        final int VALUE_START = 25;
	        final int VALUE_LENGTH = 10;
	
	        while (line != null)
	        {
	            if (line.startsWith(""))
	            {
	                // The name field spans columns 12 to 19 and the value spans 25 to 34. A
	                // shorter line or an unparsable field throws to the outer catch, which stops
	                // the load and skips the listener call below.
	                String nameString = line.substring(NAME_START, NAME_START + NAME_LENGTH);
	                String valueString = line.substring(VALUE_START, VALUE_START + VALUE_LENGTH);
	
	                int name = Integer.parseInt(nameString);
	                double value = Double.parseDouble(valueString);
	
	                // Names with no matching id in the table are skipped without a message.
	                if (idmap.containsKey(name))
	                {
	                    table.setDouble(idmap.get(name), valueIndex, value);
	                }
	            }
	            
	            line = reader.readLine();
	            if (flag != 0)
	            {
	            	break;
	            }
	        }
	        }
	
	        context.getTableListener().tableChanged(table, strings[3]);
		}
		catch (Exception ex)
		{
			// Handle exception
			ErrorLog.log(ex);
		}
    }

	// Decodes an embedded string
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; ++i)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 21; break;
				case 1: key = 122; break;
				case 2: key = 66; break;
				case 3: key = 76; break;
				default: key = 37; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private static final String[] strings = 
		{
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
		};
}
