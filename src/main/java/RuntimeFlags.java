/** Guard flags read by the program's loops and branches; they stay false/0. */
public class RuntimeFlags {
    public static int breakFlag;
    public static int checkLevel;
}
