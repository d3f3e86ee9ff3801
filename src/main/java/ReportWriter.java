import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** A text report file: write puts the lines in it, replacing what it held. */
public class ReportWriter {
    protected final String path;

    public ReportWriter(String path) {
        this.path = path;
    }

    public void write(List<String> lines) throws IOException {
        Files.write(Paths.get(path), lines);
    }
}
