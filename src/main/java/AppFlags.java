/** Guard flags read by the program's loops and branches; they stay false/0. */
public class AppFlags {
    public static boolean flag;
    public static boolean enabled;
}
