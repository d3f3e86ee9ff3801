/*
 * Drives a replay task that feeds a loaded trace table to the pipeline one batch per call.
 * prepare() reads the saved mode, resets the cursor for that mode and reports whether there is
 * anything to replay. Each step() then loads the next batch into the shared dataSet, advances the
 * cursor and updates the counts. The Swing panel writes the chosen mode and enable flag into
 * settings, and prepare() and step() read them back from there. Labels, setting keys and column
 * names all come from a static table decoded when the class loads.
 */
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Replay pipeline task.
 *
 * Replays the loaded data set through the pipeline in the order chosen
 * by the saved {@link ReplayMode}:
 *
 *   Sequential  - blocks of 1000 rows in table order
 *   Shot        - one entry of the shot table at a time
 *   Bin         - one bin at a time, over one or two header ranges
 *
 * Receiver can be selected in the panel but is not replayed.
 *
 * Each step() call loads the next batch into the output record.
 */
public class ReplayTask extends BaseControl implements ItemListener {

    // Output
    protected TraceSet currentOutput = null;

    // Replay state
    protected ReplayMode mode = ReplayMode.Sequential;
    /**
     * Row offset of the next Sequential batch; it advances by 1000 per step.
     */
    protected long seqPos;
    /**
     * Index of the next row of the shot table; prepare() sets it to 0 in Shot mode.
     */
    protected int shotIndex = -1;
    protected int primaryPos;
    protected int secondaryPos;
    /**
     * The min and max fields start at the opposite extremes, so the first value scanned replaces
     * both bounds.
     */
    protected int minPrimary = Integer.MAX_VALUE;
    protected int maxPrimary = Integer.MIN_VALUE;
    protected int minSecondary = Integer.MAX_VALUE;
    protected int maxSecondary = Integer.MIN_VALUE;
    protected int valuePos;
    protected int minValue = Integer.MAX_VALUE;
    protected int maxValue = Integer.MIN_VALUE;
    /**
     * Row count taken in prepare(), used as the denominator for progress and status.
     */
    protected long totalCount = 0;
    protected long processedCount = 0;
    protected long[] samples = new long[1000];
    /**
     * Reused on every step, so each batch is loaded into this same instance.
     */
    protected TraceSet dataSet = new TraceSet();   // holder for TraceSet from context
    protected boolean hasData = false;

    // Scaling
    protected boolean scaled = false;
    /**
     * Used only when scaled is true, and applied after each step's load.
     */
    protected double rangeMin = 0.0;
    protected double rangeMax = 1e5;

    // Context
    protected AppContext context;
    protected DataTable dataTable;

    // UI
    protected FormPanel panel = null;
    protected JComboBox<String> modeCombo;
    protected JLabel statusLabel;
    protected JCheckBox enableCheck;

    public ReplayTask() {
        try {
            // The static string table is filled during class initialisation, before any
            // constructor runs, so indexing it here is valid.
            title = strings[6];
            category = strings[7];
            tooltip = strings[5];
            cacheable = false;
            closable = true;
            enabled = true;
        } catch (Exception err) {
            ErrorLog.log(err);
        }
    }

    @Override
    public String getTitle() {
        return strings[8];
    }

    /**
     * Stores the flag and bounds only; they take effect on the next step().
     */
    public void setScaling(boolean scaling, double low, double high) {
        scaled = scaling;
        rangeMax = high;
        rangeMin = low;
    }

    public void saveMode(ReplayMode m) {
        try {
            // Stored under the same key that prepare(), refresh() and createComponent() read, so
            // the mode survives to the next run.
            settings.setString(strings[3], m.name());
        } catch (Exception err) {
            ErrorLog.log(err);
        }
    }

    // -- Range computation --------------------------------------------------

    protected boolean computeRange() {
        try {
            // The bounds are reset on each call so that a rescan does not keep extremes from a
            // previous table.
            minValue = Integer.MAX_VALUE;
            maxValue = Integer.MIN_VALUE;

            DataTable dt = context.getTraceTable();
            // Looks up the column once, then reads it row by row.
            int col = dt.getColumnIndex(strings[4]);

            for (long i = 0; i < dt.getRowCount(); i++) {
                int val = dt.getInt((int) i, col);
                maxValue = Math.max(maxValue, val);
                minValue = Math.min(minValue, val);
                // A nonzero static flowFlag stops the scan after the row just processed, so the
                // bounds then cover only the rows read so far, or just the first row.
                if (flowFlag != 0) {
                    break;
                }
            }
            // On an empty table minValue stays at MAX_VALUE and maxValue at MIN_VALUE, so the test
            // below fails and false is returned.
            valuePos = minValue;

            return valuePos <= maxValue;
        } catch (Exception err) {
            ErrorLog.log(err);
        }
        return false;
    }

    protected boolean computeDualRange() {
        try {
            minPrimary = Integer.MAX_VALUE;
            maxPrimary = Integer.MIN_VALUE;
            minSecondary = Integer.MAX_VALUE;
            maxSecondary = Integer.MIN_VALUE;

            DataTable dt = context.getTraceTable();
            // Two columns are scanned in the same pass, giving a primary and a secondary range for
            // a two-key bin walk.
            int posCol = dt.getColumnIndex(strings[18]);
            int trcCol = dt.getColumnIndex(strings[17]);

            for (long i = 0; i < dt.getRowCount(); i++) {
                int pos = dt.getInt((int) i, posCol);
                int trc = dt.getInt((int) i, trcCol);

                maxPrimary = Math.max(maxPrimary, pos);
                minPrimary = Math.min(minPrimary, pos);
                maxSecondary = Math.max(maxSecondary, trc);
                minSecondary = Math.min(minSecondary, trc);
                if (flowFlag != 0) {
                    break;
                }
            }
            // Both cursors start at their minimum, and step() walks primary fastest, then
            // secondary.
            primaryPos = minPrimary;
            secondaryPos = minSecondary;

            // Only the primary range is tested, and an empty table gives false, as in
            // computeRange().
            return primaryPos <= maxPrimary;
        } catch (Exception err) {
            ErrorLog.log(err);
        }
        return false;
    }

    // -- Task interface -----------------------------------------------------

    @Override
    public boolean prepare() {
        try {
            context = AppContext.getInstance();
            // Returns false without touching any state when the context is not ready.
            if (!AppContext.ready) return false;

            dataTable = context.getTraceTable();
            totalCount = dataTable.getRowCount();
            processedCount = 0;

            // Load saved mode
            String modeStr = settings.getString(strings[3],
                    ReplayMode.Sequential.name());
            // An unknown or corrupted saved name falls back to Sequential instead of failing
            // prepare().
            try {
                mode = ReplayMode.valueOf(modeStr);
            } catch (Exception e) {
                mode = ReplayMode.Sequential;
                e.printStackTrace();
            }

            boolean ok = false;
            // In Bin mode the replay plan depends on isBinaryAvailable(): a two-key walk if it is
            // true, a single-key walk otherwise. step() must see the same answer for its cursors
            // to match.
            if (mode == ReplayMode.Bin && context.isBinaryAvailable()) {
                ok = computeDualRange();
            } else if (mode == ReplayMode.Bin) {
                ok = computeRange();
            } else if (mode == ReplayMode.Shot) {
                shotIndex = 0;
                ok = shotIndex < context.getShots().getRowCount();
            } else if (mode == ReplayMode.Sequential) {
                seqPos = 0;
                // Receiver matches none of these branches, so ok stays false and prepare() reports
                // nothing to replay.
                ok = seqPos < totalCount;
            }

            return ok;
        } catch (Exception err) {
            ErrorLog.log(err);
            return false;
        }
    }

    @Override
    public boolean step() {
        try {
            // The enable checkbox value saved by refresh() is applied to the context only while
            // this step loads data, then cleared below.
            boolean enabled = settings.getBoolean(strings[0], false);
            context.setActive(enabled);
            // Unlocked before each load so the shared set can be overwritten.
            dataSet.locked = false;

            // Shot replay
            if (mode == ReplayMode.Shot) {
                // This is tested before loading, so the step after the last shot returns false and
                // loads nothing.
                if (shotIndex >= context.getShots().getRowCount()) {
                    return false;
                }
                int shotCol = context.getShots().getColumnIndex(strings[9]);
                int shot = context.getShots().getInt(shotIndex, shotCol);
                context.load(dataSet, shot, true);
                shotIndex++;

                // Sequential replay
            } else if (mode == ReplayMode.Sequential) {
                // With 2500 rows, loads start at 0, 1000 and 2000; on the fourth call seqPos is
                // 3000, which is at least 2500, so the replay ends.
                if (seqPos >= totalCount) {
                    return false;
                }
                context.loadRange(dataSet, seqPos, 1000, true);
                seqPos += 1000;

                // Bin replay (primary x secondary)
            } else if (mode == ReplayMode.Bin) {
                if (context.isBinaryAvailable()) {
                    // Wraps the primary key to start the next secondary value. For primary 1..2
                    // and secondary 5..6 the loads are (1,5), (2,5), (1,6) and (2,6), and the next
                    // call sees secondary 7 and stops.
                    if (primaryPos > maxPrimary) {
                        primaryPos = minPrimary;
                        secondaryPos++;
                    }
                    if (secondaryPos > maxSecondary) {
                        return false;
                    }

                    context.loadBin(dataSet, primaryPos, secondaryPos,
                            0, true);
                    primaryPos++;
                } else {
                    // Single-key walk: each value from minValue to maxValue is loaded once,
                    // including values with no rows.
                    if (valuePos > maxValue) {
                        return false;
                    }
                    context.loadGather(dataSet, valuePos, 0, true);
                    valuePos++;
                }
                // Adds an entry to every Bin batch, under the same two keys that the scaling below
                // uses.
                dataSet.addEntry(0, strings[11], strings[10]);
            } else {
                // Receiver mode, or any other mode not handled above, ends the replay at once.
                context.setActive(false);
                return false;
            }

            context.setActive(false);
            // Counts the traces actually loaded, so progress follows batch sizes rather than the
            // number of steps.
            processedCount += dataSet.getCount();
            status = String.format(strings[12], processedCount, totalCount);

            if (scaled) {
                dataSet.setRange(strings[11], strings[10],
                        rangeMin, rangeMax);
            }
        } catch (Exception err) {
            ErrorLog.log(err);
            return false;
        }
        return true;
    }

    // -- Progress -----------------------------------------------------------

    public long getTotal() {
        return totalCount;
    }

    public long getProcessed() {
        return processedCount;
    }

    @Override
    public double getProgress() {
        // Percentage done; for example, 250 of 1000 gives 25.0, and an empty table gives 0 instead
        // of a division by zero.
        return totalCount > 0 ? 100.0 * processedCount / totalCount : 0.0;
    }

    // -- Data ---------------------------------------------------------------

    @Override
    public TraceSet getData() {
        return dataSet;
    }

    // -- BaseControl overrides ----------------------------------------------

    @Override
    public void refresh() {
        try {
            // Does nothing until createComponent() has built the widgets.
            if (panel == null) return;

            String modeStr = (String) modeCombo.getSelectedItem();
            // Writes the panel's choices back to settings, which is how prepare() and step()
            // receive them.
            settings.setString(strings[3], modeStr);
            settings.setBoolean(strings[0], enableCheck.isSelected());
            mode = ReplayMode.valueOf(modeStr);

            statusLabel.setText(" ");
            // Receiver and Bin each put a warning in red. They are mutually exclusive, so at most
            // one message shows.
            if (mode == ReplayMode.Receiver) {
                statusLabel.setText(strings[2]);
                statusLabel.setForeground(Color.red);
            }
            if (mode == ReplayMode.Bin) {
                statusLabel.setText(strings[1]);
                statusLabel.setForeground(Color.red);
            }
        } catch (Exception err) {
            ErrorLog.log(err);
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public JComponent createComponent() throws Exception {
        try {
            if (panel == null) {
                // Built once. Later calls return the same panel, keeping the widgets that
                // refresh() reads.
                panel = FormPanel.create(3, null);

                FormPanel row = panel.addPanel(3, strings[15], 0);
                modeCombo = new JComboBox<>();
                modeCombo.addItem(ReplayMode.Sequential.name());
                modeCombo.addItem(ReplayMode.Shot.name());
                modeCombo.addItem(ReplayMode.Receiver.name());
                modeCombo.addItem(ReplayMode.Bin.name());
                row.addComponent(modeCombo, 0);

                String saved = settings.getString(strings[3],
                        ReplayMode.Sequential.name());
                try {
                    // The index is the constant's ordinal, so it selects the matching item only if
                    // the enum declares its constants in the same order as the items added above.
                    // An unknown saved name throws and falls back to index 0.
                    modeCombo.setSelectedIndex(
                            ReplayMode.valueOf(saved).ordinal());
                } catch (Exception e) {
                    modeCombo.setSelectedIndex(0);
                }
                // Registered after the initial selection, so restoring the saved mode does not
                // fire refresh(); the explicit call below does that instead.
                modeCombo.addItemListener(this);

                statusLabel = new JLabel("");
                row.addComponent(statusLabel, 10);

                enableCheck = new JCheckBox(strings[16]);
                boolean enabled = settings.getBoolean(strings[0], false);
                enableCheck.setSelected(enabled);
                panel.addComponent(enableCheck, 0);

                panel.addGap(10);
                refresh();
            }
            return panel;
        } catch (Exception err) {
            ErrorLog.log(err);
            // Logs and rethrows, so the caller still sees the failure.
            throw err;
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            refresh();
        } catch (Exception err) {
            ErrorLog.log(err);
        }
    }

    protected void process(TraceSet r) throws Exception {
        try {
            // Only keeps the reference; hasOutput() and getModel() report it as output 0.
            currentOutput = r;
        } catch (Exception e) {
            ErrorLog.log(e);
            valid = false;
            errorMessage = e.getMessage();
        }
    }

    // -- Output interface ---------------------------------------------------

    public int getPriority() {
        return 1;
    }

    public boolean hasOutput(int index) throws Exception {
        // Only index 0 can have output, and only after process() has stored a set.
        if (index == 0) {
            return currentOutput != null;
        }
        return false;
    }

    public String getLabel(int index) throws Exception {
        // Every index other than 0 gets the same second label.
        if (index == 0) return strings[13];
        return strings[14];
    }

    @Override
    public TraceSet getModel(int index) throws Exception {
        if (index == 0) return currentOutput;
        return null;
    }

    // -- String table -------------------------------------------------------

    public static int flowFlag;
    /**
     * Filled once at class load by decoding each entry of the table below.
     */
    private final static String[] strings = decodeStrings();

    private static String[] decodeStrings() {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        String[] strs = new String[encoded.length];
        for (int idx = 0; idx < encoded.length; idx++) {
            strs[idx] = decode(encoded[idx]);
        }
        return strs;
    }

    // XOR every character with a repeating five-character key
    private static String decode(String str) {
        // Works on a copy of the characters, and the key is chosen by position modulo 5. Because
        // XOR with the same key undoes itself, encoding and decoding are the same operation.
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
                case 0:
                    key = 'M';
                    break;

                case 1:
                    key = 0x03;
                    break;

                case 2:
                    key = 0x51;
                    break;

                case 3:
                    key = 'q';
                    break;

                default:
                    key = '@';
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
