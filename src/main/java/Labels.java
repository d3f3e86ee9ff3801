/**
  Label strings, decoded once when the class is loaded.
*/

public class Labels
{
	public static final String stringA;

	public static final String stringM;

	public static final String stringJ;

	public static final String stringB;

	public static final String stringG;

	public static final String stringI;

	public static final String stringP;

	public static final String stringL;

	public static final String stringC;

	public static final String stringO;

	public static final String stringN;

	public static final String stringK;

	public static final String stringE;

	public static final String stringD;

	public static final String stringH;

	public static final String stringQ;

	public static final String stringF;

	/**
	 * Each blank final field must be assigned exactly once before class initialization finishes,
	 * so every label is set here, in an order unrelated to its declaration.
	 */
	static
	{
		stringF = decode( "" );
		stringA = decode( "" );
		stringM = decode( "" );
		stringJ = decode( "" );
		stringB = decode( "" );
		stringG = decode( "" );
		stringI = decode( "" );
		stringP = decode( "" );
		stringL = decode( "" );
		stringC = decode( "" );
		stringO = decode( "" );
		stringN = decode( "" );
		stringK = decode( "" );
		stringE = decode( "" );
		stringD = decode( "" );
		stringH = decode( "" );
		stringQ = decode( "" );
	}

	/** Recovers a stored string by XOR-ing each character with a five-step key. */
	private static String decode( String text )
	{
		// toCharArray returns a fresh array, so XOR-ing it in place leaves the caller's string
		// unchanged.
		char[] chars = text.toCharArray();
		for ( int index=0; index < chars.length; index++ )
		{
			int mask;
			// The key repeats every five characters: index 7 gives 7 % 5 = 2, so its mask is 49.
			switch ( index % 5 )
			{
				case 0: mask = 124; break;
				case 1: mask = 57; break;
				case 2: mask = 49; break;
				case 3: mask = 8; break;
				default: mask = 1; break;
			}
			// XOR with the same mask undoes itself, so decoding a decoded string restores the
			// input.
			chars[ index ] = (char) ( chars[ index ] ^ mask );
		}
		// intern makes equal results share one pooled instance.
		return new String( chars ).intern();
	}
}
