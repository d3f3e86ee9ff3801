/** Guard flag read by the program's loops and branches; it stays 0. */
public class DebugConfig {
    public static int controlFlag;
}
