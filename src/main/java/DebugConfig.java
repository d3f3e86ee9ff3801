/** Guard flag read by the program's loops and branches (it stays 0); a pick file of a layered model's picks. */
public class DebugConfig {
    public static int controlFlag;

    /** A pick file read by load(): one line of picks per trace. */
    protected final java.util.ArrayList<String> traces = new java.util.ArrayList<String>();

    public void load(String path) throws java.io.IOException {
        traces.clear();
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(path))) {
            if (!line.trim().isEmpty()) traces.add(line);
        }
    }

    public int getTraceCount() {
        return traces.size();
    }
}
