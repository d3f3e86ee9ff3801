import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Guard flag read by the program's loops and branches (it stays 0); a config file that lists files, one a line,
 * numbered from 1: a layered model's pick file, or the terms of ResourceOptimizer's term model (the file list
 * ProjectDialog edits). A term file holds the term's points "x, y, w, u", one a line; the term's w and u at a
 * position are those of its point nearest to it.
 */
public class DebugConfig {
    public static int controlFlag;

    /** the listed files */
    protected final ArrayList<String> entries = new ArrayList<String>();
    /** the points of each term file read so far */
    protected final HashMap<String, double[][]> points = new HashMap<String, double[][]>();
    protected final Notifier notifier = new Notifier();
    /** the term's w and u values the last evaluate found */
    public double wValue;
    public double uValue;
    /** the file of the term isValid found not valid */
    public String errorMessage;

    /** Replaces the list with the lines of the file at path (an empty list when there is no such file). */
    public void load(String path) throws IOException {
        entries.clear();
        points.clear();
        if (new File(path).isFile()) read(path);
    }

    /** Adds the files listed in the file at path. */
    public void loadFrom(String path) throws IOException {
        read(path);
        notifier.notifyListeners(this, null);
    }

    protected void read(String path) throws IOException {
        for (String line : Files.readAllLines(Paths.get(path))) {
            if (!line.trim().isEmpty()) entries.add(line.trim());
        }
    }

    public void save(String path) throws IOException {
        Files.write(Paths.get(path), entries);
    }

    public void addFile(String path) {
        entries.add(path);
        notifier.notifyListeners(this, null);
    }

    public void addListener(Refreshable listener) {
        notifier.addListener(listener);
    }

    public int getTermCount() {
        return entries.size();
    }

    /** Whether term j (from 1) is listed and its file holds points. */
    public boolean hasTerm(int j) {
        return read(j) != null;
    }

    /** Whether every listed term file holds points; else errorMessage names the first that does not. */
    public boolean isValid() {
        for (int j = 1; j <= getTermCount(); j++) {
            if (!hasTerm(j)) {
                errorMessage = entries.get(j - 1);
                return false;
            }
        }
        return true;
    }

    /** Sets wValue and uValue to term j's values at (x, y); false when the term has no points. */
    public boolean evaluate(int j, double x, double y) {
        double[][] p = read(j);
        if (p == null) return false;
        double best = Double.MAX_VALUE;
        for (double[] point : p) {
            double d = (point[0] - x) * (point[0] - x) + (point[1] - y) * (point[1] - y);
            if (d < best) {
                best = d;
                wValue = point[2];
                uValue = point[3];
            }
        }
        return true;
    }

    /** The points of term j's file, or null when the term is not listed or its file holds no valid points. */
    protected double[][] read(int j) {
        if (j < 1 || j > entries.size()) return null;
        String path = entries.get(j - 1);
        if (!points.containsKey(path)) {
            double[][] p = null;
            try {
                ArrayList<double[]> list = new ArrayList<double[]>();
                for (String line : Files.readAllLines(Paths.get(path))) {
                    if (line.trim().isEmpty()) continue;
                    ArrayList<String> words = CsvParser.split(line);
                    double[] point = new double[4];
                    for (int i = 0; i < 4; i++) point[i] = Double.parseDouble(words.get(i).trim());
                    list.add(point);
                }
                if (!list.isEmpty()) p = list.toArray(new double[0][]);
            } catch (Exception e) {
                p = null;
            }
            points.put(path, p);
        }
        return points.get(path);
    }

    /**
     * Applies the term model to the traces' values in the header column name (in each group that has it): each
     * becomes the number of the first term whose range from u to w, at the set's position, holds it (0 for none).
     */
    public void applyTo(TraceSet set, String name) {
        TraceHeader header = set.getHeader();
        for (int c = 0; c < header.size(); c++) {
            if (!header.getEntry(c).source.equalsIgnoreCase(name)) continue;
            for (int i = 0; i < set.getCount(); i++) {
                double value = set.get(i).getValues().getDouble(c);
                int term = 0;
                for (int j = 1; j <= getTermCount() && term == 0; j++) {
                    if (evaluate(j, set.startX, set.startY) && value >= uValue && value <= wValue) term = j;
                }
                set.get(i).getValues().setDouble(c, term);
            }
        }
    }

    /** Writes the list to the report. */
    public void attach(ReportWriter report) throws IOException {
        save(report.path);
    }
}
