/** Guard flags read by the program's loops and branches; they stay false/0. */
public class LoopGuard {
    public static boolean active;
}
