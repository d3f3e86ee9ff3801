/** Counts widget nodes made while the guard flag DebugFlags.active is set; it stays 0. */
public class GuardCounter {
    public static int count;
}
