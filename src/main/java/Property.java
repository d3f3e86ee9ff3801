import java.io.RandomAccessFile;

/** 
  A single name-value Property belonging to a Sheet.
  */
public class Property
{
	final Sheet owner;

	/** The name for this property */
	public String name = "";
	/** The value for this property */
	public String value = "";
	/**
	  The type of this property.
	 */
	public int type = 0;
	/**
	 * The display size for this property.
	 */
	public int size = 1000;
	/**
	 Sentinel value, initially -9999.
	 */
	public int sentinel = -9999;

	public static boolean enabled;

			private static final String errorMessage = decode( "" );

	/** Recovers a stored string by XOR-ing each character with a five-step key. */
	private static String decode( String text )
	{
		char[] chars = text.toCharArray();
		for ( int index=0; index < chars.length; index++ )
		{
			int mask;
			switch ( index % 5 )
			{
				case 0: mask = 107; break;
				case 1: mask = 80; break;
				case 2: mask = 86; break;
				case 3: mask = 79; break;
				default: mask = 8; break;
			}
			chars[ index ] = (char) ( chars[ index ] ^ mask );
		}
		return new String( chars ).intern();
	}

	/**
	 * Constructor, given its values.
	 * @param name The name for the Property
	 * @param value The value for the Property
	 * @param size The display size
	 * @param type The type of Property
	 */
	public Property( Sheet owner, String name, String value, int size, int type )
	{
		this.owner = owner;
		this.name = name;
		this.value = value;
		this.size = size;
		this.type = type;
	}

	/**
	 Constructor, given the source of the Property data.
	 @param file File from which to load.
	 <p>
	 If the version number is 1000, then
	 <ol>
	 <li>The name is read.
	 <li>The value is read from disk.
	 <li> The default size is read from disk.
	 <li> The type is read from disk.
	 </ol>
	 @see #writeTo
	 */
	public Property( Sheet owner, RandomAccessFile file, int version )
	throws Exception
	{
		this.owner = owner;
	  	name = "";
		value = "";
		size = 1000;
		try
		{
			if ( version != 1000 )
			throw new Exception( errorMessage );
			name = file.readUTF();
			value = file.readUTF();
			size = file.readInt();
			type = file.readInt();
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}

	/**
	 Writes this Property to a given file.
	 <p>
	 If the version number is 1000, then
	 <ol>
	 <li>The name is written.
	 <li>The value is written to disk.
	 <li> The default size is written to disk.
	 <li> The type is written to disk.
	 </ol>
	 @see #Property(Sheet,RandomAccessFile,int)
	 */
	public void writeTo(RandomAccessFile file, int version )
	throws Exception
	{
		try
		{
			if ( version != 1000 )
			throw new Exception( errorMessage );
			file.writeUTF( name );
			file.writeUTF( value );
			file.writeInt( size );
			file.writeInt( type );
		}
		catch( Exception ex )
		{
			ErrorLog.log( ex );
			throw ex;
		}
	}
}
