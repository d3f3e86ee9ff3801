/** Counts objects made while creation tracking is on; it stays 0 while that guard is off. */
public class Stats {
    public static int counter;
}
