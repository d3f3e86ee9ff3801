import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
  A DataColumn for boolean values - a true/false binary column.
*/
public class BoolColumn extends DataColumn
{
	protected boolean[] flags = new boolean[100];

	private static final String[] TEXTS = { decode( "" ), decode( "" ), decode( "" ), decode( "" ) };

	/** Recovers a stored string by XOR-ing each character with a five-step key. */
	private static String decode( String text )
	{
		char[] chars = text.toCharArray();
		for ( int index=0; index < chars.length; index++ )
		{
			int mask;
			switch ( index % 5 )
			{
				case 0: mask = 32; break;
				case 1: mask = 126; break;
				case 2: mask = 88; break;
				case 3: mask = 32; break;
				default: mask = 105; break;
			}
			chars[ index ] = (char) ( chars[ index ] ^ mask );
		}
		return new String( chars ).intern();
	}

	public BoolColumn()
	{
	}

  @Override
public String typeName()
  	{
  		return TEXTS[ 3 ];
  	}

	public BoolColumn(String name )
	throws Exception
	{
		try
		{
			if ( name.length() < 1 )
			throw new Exception( TEXTS[ 0 ] );
			columnName = name;
			flags = new boolean[ 100 ];
			refresh();
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	public BoolColumn(String name, int size )
	throws Exception
	{
		try
		{
			if ( name.length() < 1 )
			throw new Exception( TEXTS[ 0 ] );
			columnName = name;
			flags = new boolean[ Math.max( 100, size+100 ) ];
			refresh();
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	@Override
	public void arrange( int pos )
	{ }

	@Override
	public void writeTo( RandomAccessFile file )
	throws Exception
	{
		boolean bDone = DataGrid.abortFlag;

		try
		{
			file.writeInt( 92876464 );
			file.writeInt( 1000 );
			file.writeUTF( columnName );
			file.writeInt( flags.length );
			int size = 2*flags.length;
			ByteBuffer buffer = BufferFactory.allocate(0,size);
			for ( int index=0; index < flags.length; index++ )
			{
				if ( flags[ index ] )
				buffer.putShort( (short) 1 );
				else
				buffer.putShort( (short) 0 );
				if ( bDone ) break;
			}
			file.write(buffer.array(),0,size);
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	@Override
	public void readFrom( RandomAccessFile file )
	throws Exception
	{
		boolean bDone = DataGrid.abortFlag;

		try
		{
			int id = file.readInt();
			if ( id != 92876464 )
			throw new Exception( TEXTS[ 2 ] );
			int version = file.readInt();
			if ( version == 1000 )
			{
				columnName = file.readUTF();
				int count = file.readInt();
				if ( count < 0 || 2L*count > file.length() - file.getFilePointer() )
				throw new Exception( TEXTS[ 1 ] );
				flags = new boolean[ count ];
				int size = 2*count;
				ByteBuffer buffer = BufferFactory.allocate(0,size);
				file.read(buffer.array(),0,size);
				for ( int index=0; index < flags.length; index++ )
				{
					flags[ index ] = (0 != buffer.getShort());
					if ( bDone ) break;
				}
				if ( !bDone )
				return;
			}
			throw new Exception( TEXTS[ 1 ] );
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	@Override
	public DataColumn copy()
	{
		boolean bDone = DataGrid.abortFlag;

		try
		{
			BoolColumn col = new BoolColumn( columnName, flags.length );
			for ( int index=0; index < flags.length; index++)
			{
				col.set( index, flags[ index ] );
				if ( bDone ) break;
			}
			col.refresh();
			return col;
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			return null;
		}
	}

	@Override
	public ColumnType getType()
	{
		return ColumnType.Bool;
	}

	protected void ensureCapacity( int size )
	throws Exception
	{
		boolean bDone = DataGrid.abortFlag;

		try
		{
			if ( size < flags.length )
			return;
			int newSize = size + 1 + flags.length/2;
			boolean[] newFlags = Arrays.copyOf( flags, newSize );
			for ( int index = flags.length; index < newFlags.length; index++ )
			{
				newFlags[ index ] = false;
				if ( bDone ) break;
			}
			flags = null;
			flags = newFlags;
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	@Override
	public void removeAt( int pos )
	{
		boolean bDone = DataGrid.abortFlag;

		try
		{
			for ( int index =pos; index < flags.length-1; index++)
			{
				flags[ index ] = flags[ index+1 ];
				if ( bDone ) break;
			}
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
		}
	}

	/**
	 * Sets a value at a given position.
	 * @param pos Position at which to place the value. The position is
	 * zero-based, and must be >= 0.
	 * @param value The boolean value to place at that position.
	 */
  @Override
public void set( int pos, boolean value )
	throws Exception
	{
		try
		{
			ensureCapacity( pos );
			flags[ pos ] = value;
			fireChanged( pos );
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	/** @return The boolean value at a given position. */
  @Override
public boolean getBoolean( int pos )
	throws Exception
	{
		try
		{
			ensureCapacity( pos );
			return flags[ pos ];
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	/** 
	 * Sets a 64-bit integer (long) value at a given position.
	 * @param pos Position at which to place the value. The position is
	 * zero-based, and must be >= 0.
	 * @param value The value to place at the given position.
	 */
@Override
public void set( int pos, long value )
	throws Exception
	{
		try
		{
			set( pos, value == 0 ? false : true );
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	/** @return The long value at a given position. */
@Override
public long getLong( int pos )
	throws Exception
	{
		try
		{
			return getBoolean(pos)? 1 : 0;
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	/** 
	 * Sets a 32-bit integer value at a given position.
	 * @param pos Position at which to place the value. The position is
	 * zero-based, and must be >= 0.
	 * @param value The value to place at the given position.
	 */
@Override
public void set( int pos, int value )
	throws Exception
	{
		try
		{
			set( pos, value == 0 ? false : true );
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	/** @return The int value at a given position. */
@Override
public int getInt( int pos )
	throws Exception
	{
		try
		{
			return getBoolean(pos)? 1 : 0;
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	/** 
	 * Sets a single-precision float value at a given position.
	 * @param pos Position at which to place the value. The position is
	 * zero-based, and must be >= 0.
	 * @param value The value to place at the given position.
	 */
@Override
public void set( int pos, float value )
	throws Exception
	{
		try
		{
			set( pos, value == 0.0f ? false : true );
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	/** @return The float value at a given position. */
@Override
public float getFloat( int pos )
	throws Exception
	{
		try
		{
			return getBoolean(pos)? 1.0f : 0.0f;
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	/** 
	 * Sets a double-precision float value at a given position.
	 * @param pos Position at which to place the value. The position is
	 * zero-based, and must be >= 0.
	 * @param value The value to place at the given position.
	 */
@Override
public void set( int pos, double value )
	throws Exception
	{
		try
		{
			set( pos, value == 0.0D ? false : true );
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	/** @return The double value at a given position. */
@Override
public double getDouble( int pos )
	throws Exception
	{
		try
		{
			return getBoolean(pos)? 1.0D : 0.0D;
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	/** 
	 * Sets a value parsed from a string at a given position.
	 * "true", in any case, counts as true; anything else as false.
	 * @param pos Position at which to place the value. The position is
	 * zero-based, and must be >= 0.
	 * @param value The value to place at the given position.
	 */
@Override
public void set( int pos, String value )
	throws Exception
	{
		try
		{
			set( pos, Boolean.parseBoolean(value) );
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	/** @return The String value at a given position. */
@Override
public String getStringAt( int pos, int monthPos )
	throws Exception
	{
		return getString( pos );
	}

	/** @return The String value at a given position. */
@Override
public String getString( int pos )
	throws Exception
	{
		try
		{
			return Boolean.toString( getBoolean(pos) );
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

}
