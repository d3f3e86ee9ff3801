/*
 * Holds four threshold levels and a window size for a sampling step, stores them in Settings5, and
 * applies them to each enabled track of a dataset. createComponent builds the form once from
 * stored settings. Pressing Enter in a field, or onStateChanged, runs applySettings, which parses
 * the fields, writes them to Settings5 and notifies listeners. process does not read the fields;
 * it reads Settings5 again. The settings store is therefore the link between form and processing.
 * Its result, the same dataset changed in place, is offered as the single output, key 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ModelParameterPanel extends BaseControl implements Configurable, ActionListener
{
    /**
     * The constructor links sampler to thresholds, so levels set on thresholds in process take
     * effect in the sampler.
     */
    protected RunStatistics  sampler = new RunStatistics();
    protected ThresholdSet   thresholds = new ThresholdSet();
    protected TraceSet dataset = null;

    /**
     * Sample buffer shared by all tracks. It is reallocated only when a track's length differs
     * from the current buffer.
     */
    protected float[] values = null;

        // panel that contains user interface
    
    protected FormPanel panel;
    protected JTextField lowField;
    protected JTextField midLowField;
    protected JTextField midHighField;
    protected JTextField highField;
    protected JTextField windowField;

    public ModelParameterPanel()
        {
        try
            {
            title = STRINGS[0];
            category = STRINGS[2];
            tooltip = STRINGS[1];

            // Must run before process, which sets levels only on thresholds and relies on this
            // link.
            sampler.setThresholds(thresholds);

            enabled = true;
            }
        catch (Exception ex)
            { ErrorLog.log(ex); }
        }

    @Override
    public String getTitle()
        { return STRINGS[16]; }

    public void onStateChanged(Object payload)
        {
        try
            { applySettings(true); }
        catch (Exception ex)
            { ErrorLog.log(ex); }
        }

    @Override
    public void actionPerformed(ActionEvent e)
        {
        try
            { applySettings(true); }
        catch (Exception ex)
            { ErrorLog.log(ex); }
        }

    protected void applySettings(boolean indicateWhenComplete)
        {
        try
            {
            if (panel == null) return;

            double value;
            float  windowLow;
            float  windowMidLow;
            float  windowMidHigh;
            float  windowHigh;
            // Used as the default passed to parseInt if the window field gives no usable value.
            int    window = 21;

            value = FieldParser.parseDouble(lowField, 5.0, 0.0, 100.0);
            windowLow = (float)value;

            // Each level passes the one before it as its lower bound, so the four form an
            // ascending chain. For example, if low parses to 20, midLow is parsed with 20 as its
            // minimum.
            value = FieldParser.parseDouble(midLowField, 10.0, windowLow, 120.0);
            windowMidLow = (float)value;

            value = FieldParser.parseDouble(midHighField, 35.0, windowMidLow, 140.0);
            windowMidHigh = (float)value;

            value = FieldParser.parseDouble(highField, 45.0, windowMidHigh, 200.0);
            windowHigh = (float)value;

            // Values are stored one by one. If a later step throws, the settings already written
            // stay written.
            Settings5.setFloat(STRINGS[5], windowLow);
            Settings5.setFloat(STRINGS[4], windowMidLow);
            Settings5.setFloat(STRINGS[7], windowMidHigh);
            Settings5.setFloat(STRINGS[6], windowHigh);

            // The window is bounded to the range 11 to 121.
            window = FieldParser.parseInt(windowField, window, 11, 121);

            Settings5.setInt(STRINGS[3], window);

            // refresh passes false, so it stores the values without notifying listeners.
            if (indicateWhenComplete)
                notifyChanged(this, STRINGS[8]);
            }
        catch (Exception ex)
            { ErrorLog.log(ex); }
        }

    @Override
    public void refresh()
        {
        try
            {
            if (panel == null) return;
            applySettings(false);
            }
        catch (Exception ex)
            { ErrorLog.log(ex); }
        }

    @Override
    public boolean isEnabled()
        { return true; }

    @Override
    public JComponent createComponent() throws Exception
        {
        try
            {
            // Only the first call builds the form. Later calls return the same panel and do not
            // reload the settings.
            if (panel == null)
                {
                panel = new FormPanel(Orientation.Vertical, 0, null);
                GridPanel grid = panel.addGrid(3, null, 0);

                double value;
                float  windowLow;
                float  windowMidLow;
                float  windowMidHigh;
                float  windowHigh;
                int    window = 21;

                // Uses the same keys and defaults as applySettings and process, so the form opens
                // showing the values that process will use.
                window = Settings5.getInt(STRINGS[3], window);

                value = Settings5.getDouble(STRINGS[5], 5.0);
                windowLow = (float)value;

                value = Settings5.getDouble(STRINGS[4], 10.0);
                windowMidLow = (float)value;

                value = Settings5.getDouble(STRINGS[7], 35.0);
                windowMidHigh = (float)value;

                value = Settings5.getDouble(STRINGS[6], 45.0);
                windowHigh = (float)value;

                // Fields show the stored values as text. Floats print through Float.toString, so 5
                // appears as 5.0.
                windowField = new JTextField(Integer.toString(window));
                lowField = new JTextField(Float.toString(windowLow));
                midLowField = new JTextField(Float.toString(windowMidLow));
                midHighField = new JTextField(Float.toString(windowMidHigh));
                highField = new JTextField(Float.toString(windowHigh));

                windowField.addActionListener(this);
                lowField.addActionListener(this);
                midLowField.addActionListener(this);
                midHighField.addActionListener(this);
                highField.addActionListener(this);

                // Rows are window first, then the four levels in ascending order.
                grid.addRow(0, new JLabel(STRINGS[11]), windowField);

                grid.addRow(1, new JLabel(STRINGS[12]), lowField);
                grid.addRow(2, new JLabel(STRINGS[14]), midLowField);
                grid.addRow(3, new JLabel(STRINGS[13]), midHighField);
                grid.addRow(4, new JLabel(STRINGS[15]), highField);

                panel.addGap(10);
                }
            return panel;
            }
        catch (Exception ex)
            { ErrorLog.log(ex); throw ex; }
        }

    protected void process(final TraceSet dataset) throws Exception
        {
        try
            {
            double value;
            float  windowLow;
            float  windowMidLow;
            float  windowMidHigh;
            float  windowHigh;
            int    window = 21;

            // Assigned before any setting is read. hasOutput can therefore report true even when
            // processing later fails.
            this.dataset = dataset;

            window = Settings5.getInt(STRINGS[3], window);

            value = Settings5.getDouble(STRINGS[5], 5.0);
            windowLow = (float)value;

            value = Settings5.getDouble(STRINGS[4], 10.0);
            windowMidLow = (float)value;

            value = Settings5.getDouble(STRINGS[7], 35.0);
            windowMidHigh = (float)value;

            value = Settings5.getDouble(STRINGS[6], 45.0);
            windowHigh = (float)value;

            thresholds.setLevels(windowLow, windowMidLow, windowMidHigh, windowHigh);
            sampler.setWindowSize(window);

            for (int i=0; i<dataset.getCount(); i++)
                {
                final TraceEntry track = dataset.get(i);

                // Disabled tracks are left untouched.
                if (track.isEnabled() == false)
                    continue;

                final FrameSource trackSource = track.getSource();

                if (values == null)
                    values = new float[trackSource.getLength()];

                if (values.length != trackSource.getLength())
                    values = new float[trackSource.getLength()];

                    // copy the track's samples out, process them and write them back

                trackSource.read(values);
                // The interval is set per track because each source supplies its own.
                sampler.setInterval(trackSource.getInterval());
                // The sampler works on the buffer in place. The same buffer is then written back
                // to the source.
                sampler.process(values, values.length);

                trackSource.write(values, values.length);
                }
            }
        catch (Exception ex)
            { ErrorLog.log(ex); valid = false; errorMessage = ex.getMessage(); }
        }

    public int getOutputCount()
        { return 1; }

    public boolean hasOutput(int dataKey) throws Exception
        {
        switch (dataKey)
            {
            case 0:
                // True once process has stored a dataset. Any other key has no output.
                return (dataset != null);
            }
        return false;
        }

    public String getOutputName(int dataKey) throws Exception
        {
        switch (dataKey)
            {
            case 0:
                // Key 0 has its own name. Every other key gets the same fallback name.
                return STRINGS[10];
            }
        return STRINGS[9];
        }

    @Override
    public TraceSet getModel(int dataKey) throws Exception
        {
        switch (dataKey)
            {
            case 0:
                return dataset;
            }
        return null;
        }

        // string table, XOR-decoded at class load

    private static final String[] STRINGS;
    static
        {
        // There are seventeen entries. getTitle uses the last one, index 16.
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index=0; index<encoded.length; index++)
            {
            char[] chars = encoded[index].toCharArray();
            for (int pos=0; pos<chars.length; pos++)
                {
                char mask;
                // As in the other table, the mask repeats every five characters.
                switch (pos%5)
                    {
                    case 0: mask=(char)110; break;
                    case 1: mask=(char)66; break;
                    case 2: mask=(char)64; break;
                    case 3: mask=(char)73; break;
                    default: mask=(char)97; break;
                    }
                chars[pos]=(char)(chars[pos]^mask);
                }
            STRINGS[index]=new String(chars).intern();
            }
        }
    }
