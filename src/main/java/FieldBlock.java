/*
 * Holds one block of float values with its header fields (row and column counts, a time value,
 * scale and offset), and moves it to and from a RandomAccessFile in a versioned binary layout.
 * read checks the magic number from the shared AppFlags config, then parses whichever of versions
 * 1000 to 1003 follows. write always emits version 1003. Read and write failures go to ErrorLog
 * and are rethrown, while clear only logs them.
 */
import java.io.RandomAccessFile;

public class FieldBlock
{
	/**
	 * Scale 1 and offset 0 stay in place when a version 1000 file is read, since that layout
	 * stores neither. read assigns only the fields its version carries.
	 */
	public FieldBlock(AppFlags cfg) {
		config = cfg;
		missingValue = -9999.0f;
		offset = 0.0;
		scale = 1.0;
		stamp = -9999;
	}
	
	public long stamp;
	public double timeValue;
	public double offset;
	public double scale;
	public float missingValue;
	public float[] values;
	public int rowCount;
	public int columnCount;
	
	// Strings are kept XOR-masked and unmasked when the class loads
	private static final String[] strings = decode(new String[]
	{
		/* 0 */ "",
		/* 1 */ "",
	}, new int[] { 66, 27, 27, 124, 24 });
	
	/**
	 * Each char is XORed with key[i % key.length], so with this five-entry key index 6 uses
	 * key[1]. The array is rewritten in place and returned.
	 */
	private static String[] decode(String[] masked, int[] key)
	{
		for(int n=0;n<masked.length;n++)
		{
			char[] chars = masked[n].toCharArray();
			for(int i=0;i<chars.length;i++)
				chars[i] ^= key[i % key.length];
			
			masked[n] = new String(chars).intern();
		}
		
		return masked;
	}
	
	final AppFlags config;
	
	/**
	 * Needs values to hold at least config.valueCount entries. A null or shorter array raises an
	 * exception that is logged here and not passed on.
	 */
	public void clear()
	{
		try
		{
			columnCount = 0;
			
			for(int i=0;i<config.valueCount;i++)
			{
				values[i] = 0.0f;
				if(AppFlags.flag)
					break;
			}
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * Expects the file pointer at the start of a block. Version 1002, for example, takes 40 header
	 * bytes (magic, version, two ints, three doubles) before its floats.
	 */
	public void read(RandomAccessFile f) throws Exception
	{
		try
		{
			int head = f.readInt();
			if(head != config.headerMagic)
				throw new Exception(strings[1]);
			
			int version = f.readInt();
			
			if(version == 1000)
			{
				rowCount = f.readInt();
				columnCount = f.readInt();
				timeValue = f.readDouble();
				
				// Versions 1000 to 1002 store no count, so the file must be read with the same
				// config.valueCount it was written with.
				values = new float[config.valueCount];
				
				for(int i=0; i<config.valueCount; i++)
				{
					values[i] = f.readFloat();
					
					if(AppFlags.flag)
						AppContext.counter++;
					
					if(AppFlags.flag)
						break;
				}
				
				if(!AppFlags.flag)
					return;
			}
			
			if(version == 1001)
			{
				rowCount = f.readInt();
				columnCount = f.readInt();
				timeValue = f.readDouble();
				scale = f.readDouble();
				
				values = new float[config.valueCount];
				
				for(int i=0; i<config.valueCount; i++)
				{
					values[i] = f.readFloat();
					
					if(AppFlags.flag)
						break;
				}
				
				if(!AppFlags.flag)
					return;
			}
			
			if(version == 1002)
			{
				rowCount = f.readInt();
				columnCount = f.readInt();
				timeValue = f.readDouble();
				scale = f.readDouble();
				offset = f.readDouble();

				values = new float[config.valueCount];

				for(int i=0; i<config.valueCount; i++)
				{
					values[i] = f.readFloat();
					
					if(AppFlags.flag)
						break;
				}
				
				if(!AppFlags.flag)
					return;
			}
			
			if(version == 1003)
			{
				rowCount = f.readInt();
				columnCount = f.readInt();
				timeValue = f.readDouble();
				scale = f.readDouble();
				offset = f.readDouble();
				
				values = FileUtils.readFloats(f);
				
				if(!AppFlags.flag)
					return;
			}
			
			// Reached for any version other than 1000 to 1003, or when AppFlags.flag is set.
			throw new Exception(strings[0]);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			throw ex;
		}
	}

	public void write(RandomAccessFile f) throws Exception
	{
		try
		{
			f.writeInt(config.headerMagic);
			
			// We will always save as 1003
			int version = 1003;
			
			f.writeInt(version);
			
			if(version == 1000)
			{
				f.writeInt(rowCount);
				f.writeInt(columnCount);
				f.writeDouble(timeValue);
				for(int i=0;i<values.length;i++)
				{
					f.writeFloat(values[i]);
					if(AppFlags.flag)
						break;
				}
			}

			if(version == 1001)
			{
				f.writeInt(rowCount);
				f.writeInt(columnCount);
				f.writeDouble(timeValue);
				f.writeDouble(scale);
				
				for(int i=0;i<values.length;i++)
				{
					f.writeFloat(values[i]);
					if(AppFlags.flag)
						break;
				}
			}
			
			if(version == 1002)
			{
				f.writeInt(rowCount);
				f.writeInt(columnCount);
				f.writeDouble(timeValue);
				f.writeDouble(scale);
				f.writeDouble(offset);

				for(int i=0;i<values.length;i++)
				{
					f.writeFloat(values[i]);
					if(AppFlags.flag)
						break;
				}
			}
			
			// Uses the field order read expects for version 1003, with the float array written
			// through FileUtils.writeFloats.
			if(version == 1003)
			{
				f.writeInt(rowCount);
				f.writeInt(columnCount);
				f.writeDouble(timeValue);
				f.writeDouble(scale);
				f.writeDouble(offset);
				FileUtils.writeFloats(f, values, values.length);
			}
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			throw ex;
		}
	}
}
