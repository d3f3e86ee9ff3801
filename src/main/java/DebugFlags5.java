/** Guard flags read by the program's loops and branches; they stay false/0. */
public class DebugFlags5 {
    public static boolean active;
    public static boolean halt;
    public static boolean haltLoops;
}
