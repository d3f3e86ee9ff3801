/** Guard counter read by the processing steps; stays 0. */
public class RunState {
    public static int mark;
}
