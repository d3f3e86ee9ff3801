/*
 * Implements a plugin that rebuilds a data table from a CSV file on disk. The file name comes from
 * a parameter and sits in a folder under the application data directory. The header line defines
 * typed columns. Each later line becomes a row of text cells, and rows are written through a
 * TableWriter in batches of 1000 before a reload event is posted. A missing file or an empty
 * header returns false. Any exception sets the label to its message and marks the plugin bypassed.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Runs as a one-shot loader; all of its work happens in process.
 */
public class TraceTableReloader extends PluginBase {

    /**
     * Fifteen entries filled by the static block, holding the file and folder names, messages and
     * column-type suffixes used by process.
     */
    private static final String[] strings;

    // Decodes the string table (XOR with a 5-byte repeating key)
    static {
        // Slots 0 to 14 are filled in order. The default branch fills slot 0, case k fills slot
        // k+1, and case 13 fills slot 14 and assigns the table.
        String[] table = new String[15];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int next = -1;
        outer: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] work = chars;
            int state;
            // A single-character string goes straight to rewriting; longer ones start at the end
            // check and then rewrite one character per pass.
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] buf = work;
                    int at = pos;
                    while (true) {
                        char ch = buf[at];
                        int key;
                        // The key is picked by pos modulo 5; for example, position 11 gives 11 % 5
                        // = 1 and takes the second key.
                        switch (pos % 5) {
                            case 0:
                                key = 39;
                                break;
                            case 1:
                                key = 62;
                                break;
                            case 2:
                                key = 16;
                                break;
                            case 3:
                                key = 17;
                                break;
                            default:
                                key = 120;
                                break;
                        }
                        buf[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        buf = work;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    // Interning lets equal entries share one String instance.
                    String decoded = new String(work).intern();
                    int at = limit;
                    switch (current) {
                        case 0:
                            target[slot] = decoded;
                            target = table;
                            slot = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[slot] = decoded;
                            target = table;
                            slot = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[slot] = decoded;
                            target = table;
                            slot = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        case 3:
                            target[slot] = decoded;
                            target = table;
                            slot = 5;
                            encoded = "";
                            next = 4;
                            continue outer;
                        case 4:
                            target[slot] = decoded;
                            target = table;
                            slot = 6;
                            encoded = "";
                            next = 5;
                            continue outer;
                        case 5:
                            target[slot] = decoded;
                            target = table;
                            slot = 7;
                            encoded = "";
                            next = 6;
                            continue outer;
                        case 6:
                            target[slot] = decoded;
                            target = table;
                            slot = 8;
                            encoded = "";
                            next = 7;
                            continue outer;
                        case 7:
                            target[slot] = decoded;
                            target = table;
                            slot = 9;
                            encoded = "";
                            next = 8;
                            continue outer;
                        case 8:
                            target[slot] = decoded;
                            target = table;
                            slot = 10;
                            encoded = "";
                            next = 9;
                            continue outer;
                        case 9:
                            target[slot] = decoded;
                            target = table;
                            slot = 11;
                            encoded = "";
                            next = 10;
                            continue outer;
                        case 10:
                            target[slot] = decoded;
                            target = table;
                            slot = 12;
                            encoded = "";
                            next = 11;
                            continue outer;
                        case 11:
                            target[slot] = decoded;
                            target = table;
                            slot = 13;
                            encoded = "";
                            next = 12;
                            continue outer;
                        case 12:
                            target[slot] = decoded;
                            target = table;
                            slot = 14;
                            encoded = "";
                            next = 13;
                            continue outer;
                        case 13:
                            target[slot] = decoded;
                            strings = table;
                            break outer;
                        default:
                            target[slot] = decoded;
                            target = table;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    public TraceTableReloader() {
        // Starts active but not ready, with 512 as the buffer size held by the base class.
        this.active = true;
        this.name = strings[0];
        this.ready = false;
        this.bufferSize = 512;
    }

    @Override
    protected void onLoad() {
    }

    @Override
    public boolean process(ProgressListener listener) {
        boolean dbg = DebugFlags5.halt;
        try {
            String traceName = parameters.getString(strings[9], strings[8]);
            AppContext ctx = AppContext.getInstance();
            String csvRoot = FileUtils.combine(ctx.getDataDir(), strings[14]);
            // The parts are joined with no separator added, so any separator must already be part
            // of the root or the name.
            String filePath = csvRoot + "" + traceName + strings[10];
            // A missing file sets the label and returns false before anything is deleted.
            if (!FileUtils.exists(filePath)) {
                this.label = strings[7];
                return false;
            }

            listener.setStatus(strings[5]);
            BufferedReader reader = new BufferedReader(new FileReader(filePath));
            String headerLine = reader.readLine();
            // An empty file shows an error dialog and returns false. The temporary directory is
            // still untouched at this point.
            if (headerLine == null) {
                reader.close();
                JOptionPane.showMessageDialog(null, strings[11], strings[2], JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // Remove old tempfiles
            String tmpRoot = ctx.getDataDir() + "" + strings[1];
            // closeTables runs before the delete, so the tables the context holds are closed
            // before their directory is removed. The path is then rebuilt with FileUtils.combine
            // for the writer.
            ctx.closeTables();
            FileUtils.delete(tmpRoot);
            tmpRoot = FileUtils.combine(ctx.getDataDir(), strings[1]);

            DataTable data = new TableImpl();
            data.setName(strings[8]);

            // The header is split with the boolean overload, while data lines below use the comma
            // overload.
            ArrayList<String> headers = CsvParser.split(headerLine, true);
            ColumnType[] ctypes = new ColumnType[headers.size()];
            int colIdx = 0;
            for (String header : headers) {
                ColumnType ctype = ColumnType.Float;
                String cname = header;

                // Columns default to Float. The three suffix tests are separate if statements, so
                // when more than one matches, the last one wins. Each match drops the last two
                // characters, so a seven-character header becomes a five-character column name.
                if (header.endsWith(strings[6])) {
                    ctype = ColumnType.Double;
                    cname = header.substring(0, header.length() - 2);
                }
                if (header.endsWith(strings[4])) {
                    ctype = ColumnType.Float;
                    cname = header.substring(0, header.length() - 2);
                }
                if (header.endsWith(strings[13])) {
                    ctype = ColumnType.Int;
                    cname = header.substring(0, header.length() - 2);
                }

                data.addColumn(cname, ctype);
                // ctypes records the type of each column in header order.
                ctypes[colIdx++] = ctype;
                if (dbg) break;
            }

            TableWriter writer = new TableWriter(tmpRoot, strings[8], data, 8);

            String nextLine = reader.readLine();
            int counter = 0;
            while (nextLine != null) {
                ArrayList<String> parts = CsvParser.split(nextLine, ',');
                // Each line appends one row, and field i goes into column i. Empty or null fields
                // are stored as the text in slot 12.
                int rowIndex = data.addRow();
                for (int i = 0; i < parts.size(); i++) {
                    String s = parts.get(i);
                    if (s != null && !s.isEmpty())
                        data.setText(rowIndex, i, s);
                    else
                        data.setText(rowIndex, i, strings[12]);
                    if (dbg) break;
                }

                nextLine = reader.readLine();
                // Rows are flushed once the table holds 1000 and then cleared, so memory stays
                // bounded. With 2500 rows, writes happen at 1000 and 2000, and the remaining 500
                // are written after the loop.
                if (data.getRowCount() >= 1000) {
                    writer.write(data);
                    data.clearRows();
                }

                counter++;
                // Status is updated every 10000 rows; after row 20000 it shows the prefix followed
                // by 20000.
                if ((counter % 10000) == 0)
                    listener.setStatus(strings[3] + Integer.toString(counter));
                if (dbg) break;
            }

            // Writes the leftover partial batch. When the row count is an exact multiple of 1000,
            // nothing is left and this is skipped.
            if (data.getRowCount() >= 1) {
                writer.write(data);
                data.clearRows();
            }

            // The writer is closed before the reader, and the event is posted only after both are
            // closed.
            writer.close((Logger) null);
            reader.close();
            ctx.getDataSource();

            // Notify listeners that the trace table was reloaded
            EventBus.post(EventType.TraceTableReloaded, null, null);

        } catch (Exception ex) {
            // Any failure leaves false as the result, puts the exception message in the label, and
            // marks the plugin bypassed.
            ErrorLog.log(ex);
            this.label = ex.getMessage();
            this.bypassed = true;
            return false;
        }
        return true;
    }

}
