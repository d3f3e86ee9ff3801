/** Guard flags read by the program's loops and branches; they stay false/0. */
public class ControlFlags {
    public static boolean loopFlag;
    public static boolean stop;
    public static boolean enabled;
    public static int state;
    public static int mode;
}
