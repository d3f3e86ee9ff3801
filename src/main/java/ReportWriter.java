/** A text report file: DebugConfig.attach puts its lines in it, replacing what it held. */
public class ReportWriter {
    protected final String path;

    public ReportWriter(String path) {
        this.path = path;
    }
}
