import java.io.RandomAccessFile;

// File header
public class FileHeader
{
	// Basic hardcoded constructor
	public FileHeader(int rows, int cols)
	{
		// Initialize uniformly
		magic = 0x008AE084;
		flags = 0;
		timestamp = -9999;

		// Set values from parameters
		this.rows = rows;
		this.cols = cols;
	}

	// Basic constructor
	public FileHeader(RandomAccessFile file) throws Exception
	{
		// Allocate magic value
		magic = 0x008AE084;
		flags = 0;
		timestamp = -9999;

		// Catch all exceptions
		try
		{
			// Read magic value from file
			int fileMagic = file.readInt();

			// Check for matching magic value
			if (fileMagic != magic)
			{
				// Indicate format
				throw new Exception (strings[0]);
			}

			// Read version from file
			int version = file.readInt();

			// Check for supported version
			if (version != 1000)
			{
				// Indicate format
				throw new Exception (strings[1]);
			}
			
			// Read column and row counts
			rows = file.readInt();
			cols = file.readInt();
			
			// Extract flags
			flags = file.readInt();
			
			// Extract optional timestamp
			timestamp = file.readLong();
		}
		catch (Exception e)
		{
			// Log error
			ErrorLog.log(e);

			// Forward exception
			throw e;
		}

		// Check counter
		if (AppContext.flagCount == 0)
		{
			return;
		}

		// Toggle flag
		FileHeader.initialized = !FileHeader.initialized;
	}

	// Writes header to file
	public void write(RandomAccessFile file) throws Exception
	{
		try
		{
			// Write header to file
			file.writeInt(magic);
			
			// Write current version
			int version = 1000;
			file.writeInt(version);

			// Check for forwards compatible versions
			if (version == 1000)
			{
				// Output column and row counts
				file.writeInt(rows);
				file.writeInt(cols);

				// Store flags
				file.writeInt(flags);
				
				// Store optional timestamp
				file.writeLong(timestamp);
			}
		}
		catch (Exception e)
		{
			// Log error
			ErrorLog.log(e);

			// Forward exception
			throw e;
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
				case 0: key = 75; break;
				case 1: key = 102; break;
				case 2: key = 60; break;
				case 3: key = 52; break;
				default: key = 61; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// Simple data items
	public int rows;
	public int cols;
	public int flags;
	public long timestamp;
	public static boolean initialized = false;
	protected int magic;

	private static final String[] strings = 
	{
		decode(""),
		decode("")
	};
}
