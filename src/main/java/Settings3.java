/** Guard flags read by the program's loops and branches; they stay false/0. */
public class Settings3 {
    public static int flags;
}
