/**
 * Holds six shared text constants, each built once at class load by passing a stored literal
 * through decode.
 */
public class StringConstants
{
    public final static String textA = decode("");
    public final static String textB = decode("");
    public final static String textC = decode("");
    public final static String textD = decode("");
    public final static String textE = decode("");
    public final static String textF = decode("");

    // Strings are stored XOR-encoded
    private static String decode(String s)
    {
        // Each character is XORed with a key chosen by its index modulo 5, so the keys repeat
        // every five characters and running the result through the same cycle gives back the
        // input.
        char[] chars = s.toCharArray();
        for (int i=0; i<chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 70; break;
                case 1: key = 47; break;
                case 2: key = 126; break;
                case 3: key = 78; break;
                default: key = 90; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
