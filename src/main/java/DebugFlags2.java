/** Guard flags read by the program's loops and branches; they stay false/0. */
public class DebugFlags2 {
    public static boolean enabled;
}
