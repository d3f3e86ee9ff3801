import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

/**
  A DataColumn for String values - a generic column of values.
  When a value is placed beyond the end of the column, the column grows
  to that position plus a few spare rows.
*/
public class TextColumn extends DataColumn
{
	protected ArrayList<String> items = new ArrayList<String>();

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
				case 0: mask = 85; break;
				case 1: mask = 10; break;
				case 2: mask = 77; break;
				case 3: mask = 103; break;
				default: mask = 52; break;
			}
			chars[ index ] = (char) ( chars[ index ] ^ mask );
		}
		return new String( chars ).intern();
	}

  @Override
public String typeName()
  	{
  		return TEXTS[ 3 ];
  	}

  public TextColumn()
  {
  }

	public TextColumn( String name )
	throws Exception
	{
		try
		{
			if ( name.length() < 1 )
			throw new Exception( TEXTS[ 2 ] );
			columnName = name;
			refresh();
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	public TextColumn( String name, int count )
	throws Exception
	{
		super();
		boolean bDone = DataGrid.abortFlag;

		try
		{
			if ( name.length() < 1 )
			throw new Exception( TEXTS[ 2 ] );
			columnName = name;
			for ( int index =0; index < count; index++ )
			{
				items.add( "" );
				if ( bDone ) break;
			}
			refresh();
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	/** Removes the value at a given position. */
	@Override
	public void removeAt( int pos )
	{
		try
		{
			items.remove( pos );
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
		}
	}

	@Override
	public void arrange( int pos )
	{
		try
		{
			Collections.sort( items );
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
		}
	}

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
			file.writeInt( items.size() );
			for ( int index=0; index < items.size(); index++ )
			{
				file.writeUTF( items.get( index ) );
				if ( bDone ) break;
			}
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
			items.clear();
			int id = file.readInt();
			if ( id != 92876464 )
			throw new Exception( TEXTS[ 0 ] );
			int version = file.readInt();
			if ( version == 1000 )
			{
				columnName = file.readUTF();
				int size = file.readInt();
				for ( int index=0; index < size; index++ )
				{
					items.add( file.readUTF() );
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
			TextColumn col = new TextColumn( columnName, items.size() );
			for ( int index=0; index < items.size(); index++)
			{
				col.set( index, items.get( index ) );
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
		return ColumnType.Text;
	}

	protected void ensureCapacity( int size )
	throws Exception
	{
		boolean bDone = DataGrid.abortFlag;

		try
		{
			if ( size < items.size() )
			return;
			size += 5;
			size -= items.size();
			int j = 0;
			while ( j < size )
			{
				items.add("");
				j++;
				if ( bDone ) break;
			}
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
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
			set( pos, Boolean.toString( value ) );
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
			return Boolean.parseBoolean(getString(pos));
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
			set( pos, Long.toString( value ) );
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
			return Long.parseLong(getString(pos));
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
			set( pos, Integer.toString( value ) );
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
			return Integer.parseInt(getString(pos));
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
			set( pos, Float.toString( value ) );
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
			return Float.parseFloat(getString(pos));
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
			set( pos, Double.toString( value ) );
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	/** @return The double value at a given position, or -9999 if it cannot be parsed. */
@Override
public double getDouble( int pos )
	throws Exception
	{
		try
		{
			return Double.parseDouble(getString(pos));
		}
		catch( Exception ex )
		{
			return -9999.0;
		}
	}

	/**
	 * Sets a String value at a given position.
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
			ensureCapacity( pos );
			items.set( pos, value );
			fireChanged( pos );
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
			ensureCapacity( pos );
			return items.get( pos );
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

}
