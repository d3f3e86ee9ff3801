/** Guard flags read by the program's loops and branches; they stay false/0. */
public class AppFlags {
    public static boolean flag;
    public static boolean enabled;

    /** A FieldBlock file's format: values per block and the block's leading magic number. */
    public int valueCount;
    public int headerMagic;
}
