import java.util.HashMap;

/** Guard flags read by the program's loops and branches (they stay 0), and the metadata of the open data file. */
public class Globals {
    public static int flag;
    public static int flag_alt;
    public static int mode;

    /** Facts about the data file last opened, by name. */
    public static final HashMap<String, Object> metadata = new HashMap<String, Object>();
}
