/** Guard flags read by the program's loops and branches; they stay false/0. */
public class Config4 {
    public static int loopMode;
    public static int mode;
}
