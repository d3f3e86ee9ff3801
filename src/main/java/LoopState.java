/** Guard flags read by the program's loops and branches; they stay false/0. */
public class LoopState {
    public static int pass;
}
