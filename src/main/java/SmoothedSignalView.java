import javax.swing.JComponent;

/**
 * Smoothed Signal View is a processor that smooths the data of every column
 * of its input record in place, using a configurable window and strength.
 *
 */
public class SmoothedSignalView extends BaseControl implements Configurable {
    protected Smoother smoother = new Smoother();
    protected TraceSet input = null;
    protected float[] buffer = null;	  // Temporary workspace 
    protected FormPanel panel;
    protected AngleSlider windowSlider;
    protected AngleSlider strengthSlider;
    private static final String[] labels;

    static {
        // Encrypted literals, decoded once at class load.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
        labels = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            if (chars.length > 0) do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 0x5b;
                        break;
                    case 1:
                        key = 0x9;
                        break;
                    case 2:
                        key = 0x77;
                        break;
                    case 3:
                        key = 0x49;
                        break;
                    default:
                        key = 0x13;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            labels[index] = new String(chars).intern();
        }
    }   // End of string literals.

    public SmoothedSignalView() {
        try {
            title = SmoothedSignalView.labels[1];
            category = SmoothedSignalView.labels[4];
            tooltip = SmoothedSignalView.labels[2];
            settingsEnabled = true;

            // Default configuration
            Settings5.setDouble(SmoothedSignalView.labels[3], Settings5.getDouble(SmoothedSignalView.labels[3], 400.0));
            Settings5.setDouble(SmoothedSignalView.labels[0], Settings5.getDouble(SmoothedSignalView.labels[0], 0.0));

            Settings5.getDouble(SmoothedSignalView.labels[3], 200.0);
            float strength = (float) Settings5.getDouble(SmoothedSignalView.labels[0], 0.0);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Return a title.
     *
     */
    @Override
    public String getTitle() {
        return labels[5];
    }

    public void setWindow(double length) {
        try {
            length = Math.max(20.0, length);	// Enforce a lower limit on the window.
            Settings5.setDouble(SmoothedSignalView.labels[3], length);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }         // End setWindow

    public void onStateChanged(Object sender) {
        try {
            refresh();
            notifyChanged(this, SmoothedSignalView.labels[6]);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }         // End refresh

    /**
     * Return false if this unit is not available.
     *
     */
    @Override
    public boolean isEnabled() {
        return (true);
    }

    @Override
    public JComponent createComponent() throws Exception {
        try {
            if (panel == null) {
                panel = new FormPanel(Orientation.Vertical, 0, null);

                double value = Settings5.getDouble(labels[3], 200.0);
                windowSlider = new AngleSlider(this, null, SmoothedSignalView.labels[7], 0, value, 12.0, 2000.0);
                windowSlider.setSigned(false);
                LayoutUtil.configure(windowSlider, -1, null, true);

                value = Settings5.getDouble(labels[0], 0.0);

                strengthSlider = new AngleSlider(this, null, SmoothedSignalView.labels[8], 0, value, 0.0, 100.0);
                strengthSlider.setSigned(false);
                LayoutUtil.configure(strengthSlider, -1, null, true);

                panel.addComponent(windowSlider, 0);
                panel.addComponent(strengthSlider, 0);

                panel.addGap(10);
            }
            return (panel);

        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }                   // End createPanel

    /**
     * Store the slider values in the settings.
     *
     */
    @Override
    public void refresh() {
        try {
            if (panel == null) {
                return;
            }
            Settings5.setDouble(labels[0], strengthSlider.getValue());
            Settings5.setDouble(labels[3], windowSlider.getValue());
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Smooths the data of every column of the record in place.
     *
     * @param data TraceSet whose columns are smoothed
     * @throws Exception
     */
    protected void process(TraceSet data) throws Exception {
        int loopCheck = AppConstants.loopMode;

        try {
            input = data;

            // Get settings
            double window = Settings5.getDouble(labels[3], 200.0);
            float strength = (float) Settings5.getDouble(labels[0], 0.0);

            // A window that is too short is rejected.
            if (Math.abs(window) < 4.0) {
                valid = false;
                errorMessage = labels[11];
                return;
            }

            // Apply to all columns of the record
            for (int i = 0; i < data.getCount(); i++) {
                TraceEntry column = data.get(i);
                if (column.hasSource()) {

                    FrameSource container = column.getSource();

                    if (this.buffer == null) {
                        this.buffer = new float[container.getLength()];
                    }

                    // Reallocate if the source size is different.
                    if (buffer.length != container.getLength()) {
                        buffer = new float[container.getLength()];
                    }

                    // Retrieve source data
                    container.read(buffer);

                    // Convert the window length into a number of samples.
                    int scansize = (int) (window / container.getInterval());
                    smoother.smooth(buffer, strength, scansize);

                    // Write the smoothed data back.
                    container.write(buffer, buffer.length);

                }
                if (loopCheck != 0) {
                    break;
                }
            }	// column

        } catch (Exception ex) {
            ErrorLog.log(ex);
            valid = false;
            errorMessage = ex.getMessage();
        }          // End applyFilter
    }

    // PROCESSOR SUPPORT

    public int getOutputCount() {
        return 1;
    }

    public boolean hasInput(int i) throws Exception {
        if (i != 0) {
            return false;
        }
        return this.input != null;
    }

    public String getOutputName(int i) throws Exception {
        if (i == 0) {
            return labels[10];
        }

        return labels[9];
    }

    @Override
    public TraceSet getModel(int i) throws Exception {
        if (i == 0) {
            return input;
        }
        return null;
    }
}
