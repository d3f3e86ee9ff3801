/*
 * Applies an amplitude-dependent gain to each trace entry that has a source, and exposes the last
 * processed record as its single series. createComponent builds a form with a slider for the
 * window length and a text field for the power. saveSettings copies both values into Settings5,
 * and process reads them back from the same keys, so edits take effect on the next process call.
 * Two float buffers are shared across entries and calls, and are reallocated only when a source's
 * length differs from theirs.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SmoothingPanel extends BaseControl implements Configurable, ActionListener {
    protected TraceSet data = null; // last processed record
    /**
     * Samples of the current entry: read from its source, scaled in place, then written back.
     */
    protected float[] smoothed = null;
    /**
     * Absolute sample values, with the first 2*windowSamples entries set to zero so that the
     * windowed sums start from silence.
     */
    protected float[] magnitudes = null;
    protected FormPanel panel;
    protected AngleSlider slider;
    protected JTextField powerField;

    private static final String[] texts= decode(new String[]{
        "", "", "", "", "", "", "", "", "", "", ""});

    // Decodes the XOR-coded texts
    private static String[] decode(String[] encoded) {
        // Each character is XORed with a key picked by its position modulo 5, and the result is
        // interned.
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0: key = 56; break;
                    case 1: key = 60; break;
                    case 2: key = 13; break;
                    case 3: key = 16; break;
                    default: key = 62; break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

    public SmoothingPanel() {
    try {
        title = texts[8];
        category = texts[6];
        tooltip = texts[7];
        enabled = true;
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

    @Override
    public String getTitle() {
        return texts[4];
    }

    public int getSeriesCount() {
        return 1;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public void onStateChanged(Object sender) {
        try {
            saveSettings(true);
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    try {
      // Only the power field is registered with this listener, so pressing Enter there stores the
      // settings and notifies listeners.
      if(e.getSource() == powerField)
        saveSettings(true);

      return;
    } catch(Exception exception) {
      ErrorLog.log(exception);
    }
  }

    protected void saveSettings(boolean forceNotify) {
    try {
      // Returns until createComponent has built the panel, because powerField and slider are read
      // below.
      if(panel == null)
        return;
      int power = FieldParser.parseInt(powerField, 2, 1, 20);
      Settings5.setInt(texts[1], power);
      Settings5.setDouble(texts[3], slider.getValue());
      if(forceNotify)
        notifyChanged(this, texts[5]);
    } catch(Exception exception) {
      ErrorLog.log(exception);
    }
  }

    @Override
    public void refresh() {
    try {
      if(panel == null)
        return;
      // Stores the current control values without notifying listeners.
      saveSettings(false);
    } catch(Exception exception) {
      ErrorLog.log(exception);
    }
  }

    @Override
    public JComponent createComponent() throws Exception {
        try {
            // The form is built only once; later calls return the same panel with its existing
            // controls.
            if (panel==null) {
                panel = new FormPanel(Orientation.Vertical, 0, null);
                // The slider starts from the stored window length and falls back to 50; its range
                // is 1 to 500.
                double windowLength = Settings5.getDouble(texts[3], 50.0);
                slider = new AngleSlider(this, null, texts[0], 0, windowLength, 1.0, 500.0);
                slider.setSigned(false);
                LayoutUtil.configure(slider, -1, null, true);
                panel.addComponent(slider, 0);
                GridPanel grid = panel.addGrid(3, null, 0);
                int power = Settings5.getInt(texts[1], 2);
                powerField = new JTextField(Integer.toString(power));
                powerField.addActionListener(this);
                grid.addRow(1, new JLabel(texts[2]), powerField);
                panel.addGap(10);
            }
            return panel;
        }
        catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }


    protected void process(TraceSet record) throws Exception {
        try {
            data = record;
            int power = Settings5.getInt(texts[1], 2);
            double windowLength = Settings5.getDouble(texts[3], 50.0);
            for(int i = 0; i < record.getCount(); i++) {
                TraceEntry entry = record.get(i);
                if(entry.hasSource()) {
                    FrameSource source = entry.getSource();
                    if(smoothed == null)
                        smoothed = new float[source.getLength()];
                    if(smoothed.length != source.getLength())
                        smoothed = new float[source.getLength()];
                    if(magnitudes == null)
                        magnitudes = new float[source.getLength()];
                    if(magnitudes.length != source.getLength())
                        magnitudes = new float[source.getLength()];
                    source.read(smoothed);
                    // The window length divided by the sample interval, at least 2. For example, a
                    // length of 50 over an interval of 4 gives 12 samples, so the first 24
                    // magnitudes are zero.
                    int windowSamples = Math.max(2, (int)(windowLength / source.getInterval()));
                    for(int k = 0; k < 2 * windowSamples; k++)
                        magnitudes[k] = 0.0F;

                    for(int k = 2 * windowSamples; k < smoothed.length; k++)
                        magnitudes[k] = Math.abs(smoothed[k]);

                    // Each sample is scaled by the ratio of the windowed sum of
                    // magnitudes to the running total, raised to the configured
                    // power and kept at no less than 0.2
                    double total = 1.0000000000000001E-40D;
                    double windowSum = 0.0D;
                    for(int k = 0; k < windowSamples; k++) {
                        windowSum += magnitudes[k];
                        total += magnitudes[k];
                    }

                    // windowSum covers the last windowSamples magnitudes, and total covers all
                    // magnitudes up to k plus the tiny start value, which keeps the division
                    // defined when every magnitude so far is zero. Because magnitudes are never
                    // negative, windowSum is at most total, so the scale lies between 0.2 and 1.
                    // With a ratio of 0.5 and power 2 the scale is 0.25, while a ratio of 0.4
                    // gives 0.16, which is raised to 0.2. Samples in the zeroed lead-in always get
                    // 0.2.
                    for(int k = windowSamples; k < smoothed.length; k++) {
                        windowSum = windowSum - magnitudes[k - windowSamples] + magnitudes[k];
                        total += magnitudes[k];
                        double scale = Math.pow(windowSum / total, power);
                        if(scale < 0.2D)
                            scale = 0.2D;
                        smoothed[k] *= (float)scale;
                    }

                    // The scaled samples replace the data in the entry's source.
                    source.write(smoothed, smoothed.length);
                }
            }

            return;
        } catch(Exception exception) {
            ErrorLog.log(exception);
            // A failure marks the result invalid and keeps the exception message.
            valid = false;
            errorMessage = exception.getMessage();
        }
    }


    @Override
    public TraceSet getModel(int index) throws Exception {
        // Only index 0 has a series: the record from the last process call, or null before any
        // call.
        if(index == 0)
            return data;
        else
            return null;
    }

    public boolean hasData(int i) throws Exception {
        if(i == 0)
            return data != null;
        else
            return false;
    }

    public String getSeriesName(int index) throws Exception {
        if(index == 0)
            return texts[9];
        else
            return texts[10];
    }
}
