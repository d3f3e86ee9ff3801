/** Guard flags read by the program's loops and branches; they stay false/0. */
public class DebugFlags4 {
    public static int flag;
    public static int flags;
}
