/*
 * Defines a gain-stage control: a one-field form lets the user set a gain, and the traces in a
 * model are rewritten with that gain. The text field's value is parsed and stored in Settings5
 * under the key held in strings[4]. process later reads that same key back and applies it to each
 * trace through the SpectrumBuffer. The settings entry is therefore the only link between the UI
 * methods and processing. The form is built lazily by createComponent, and applyGain and refresh
 * do nothing until that has run.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Exposes a single output channel, channel 0, which is the model handed to the last process call.
 */
public class GainControl extends BaseControl implements Configurable, ActionListener {

    /**
     * Set at the start of process, even if that run fails later, and returned by getModel for
     * channel 0.
     */
    protected TraceSet model = null;
    /**
     * Scratch array shared by every trace in a run and kept between runs; it is resized only when
     * a trace's length differs from its current size.
     */
    protected float[] buffer = null;
    /**
     * One instance is created per control and reused for every trace.
     */
    protected SpectrumBuffer fft = new SpectrumBuffer(32);

    protected FormPanel panel;
    protected JTextField gainField;

    /**
     * Filled once by the static block below; every user-visible text and settings key in this
     * class is looked up here by index.
     */
    private static final String[] strings;

    // Decodes the string table (XOR with a 5-byte repeating key)
    static {
        // Nine slots, indices 0 to 8, are filled in order by successive passes of the outer loop.
        String[] table = new String[9];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        // Starts at -1, so the first pass takes the default branch, which fills slot 0. Each case
        // k then fills slot k+1 and queues k+1 as the next case. Case 7 fills slot 8 and publishes
        // the table.
        int next = -1;
        outer: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] work = chars;
            int state;
            // State 0 rewrites the character at pos, and state 1 checks whether pos has reached
            // the end. A one-character string starts by rewriting, while any other length starts
            // with the check.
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
                        // The key depends only on pos modulo 5, so positions 2, 7 and 12 all take
                        // the third key.
                        switch (pos % 5) {
                            case 0:
                                key = 93;
                                break;
                            case 1:
                                key = 32;
                                break;
                            case 2:
                                key = 59;
                                break;
                            case 3:
                                key = 73;
                                break;
                            default:
                                key = 17;
                                break;
                        }
                        buf[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            // The length is non-zero here, so each trip through state 0 rewrites
                            // exactly one character before returning to the end check.
                            break;
                        }
                        buf = work;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    // Interning makes equal decoded texts share one String instance.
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

    /**
     * Fills the title, category and tooltip fields that BaseControl holds. Any exception is logged
     * and swallowed, so construction always completes.
     */
    public GainControl() {
        try {
            this.title = strings[2];
            this.category = strings[0];
            this.tooltip = strings[1];
            this.enabled = true;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public String getTitle() {
        // Returns slot 7, which is not the slot the constructor stores in title.
        return strings[7];
    }

    /**
     * Re-reads the field and broadcasts the change, the same as pressing Enter in the field.
     */
    public void onStateChanged(Object sender) {
        try {
            applyGain(true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            applyGain(true);
        } catch (Exception e2) {
            ErrorLog.log(e2);
        }
    }

    /**
     * Returns at once until createComponent has built the panel, since gainField is null before
     * then. Otherwise it parses the field and writes the result to the settings key that process
     * reads. With notify false, refresh can save the value without triggering notifyChanged.
     */
    protected void applyGain(boolean notify) {
        try {
            if (panel == null)
                return;
            float gain = (float) FieldParser.parseDouble(gainField, 20.0, 10.0, 200.0);
            Settings5.setDouble(strings[4], gain);
            if (notify)
                notifyChanged(this, strings[3]);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void refresh() {
        try {
            if (panel == null)
                return;
            applyGain(false);
        } catch (Exception e) {
            ErrorLog.log(e);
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
                panel = new FormPanel(Orientation.Vertical, 0, null);
                float gain = (float) Settings5.getDouble(strings[4], 20.0);
                gainField = new JTextField(Float.toString(gain));
                gainField.addActionListener(this);
                panel.addComponent(new JLabel(strings[8]), 0);
                panel.addComponent(gainField, 0);
                panel.addGap(10);
            }
            return panel;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * The gain is read from settings once per run. Each entry that has a source is read into
     * buffer, run through fft with that gain, and written back at full length. Entries without a
     * source are skipped. The halt flag is sampled once at entry; when it is set, only the first
     * entry is handled. A failure marks the control invalid and keeps the exception message.
     */
    protected void process(TraceSet inputModel) throws Exception {
        boolean halt = DebugFlags3.halt;
        try {
            model = inputModel;
            float gain = (float) Settings5.getDouble(strings[4], 20.0);
            for (int i = 0; i < inputModel.getCount(); i++) {
                TraceEntry ch = inputModel.get(i);
                if (ch.hasSource()) {
                    FrameSource fs = ch.getSource();
                    // The first trace allocates the buffer and a change in length reallocates it.
                    // For lengths 1024, 2048 and 2048, the buffer is allocated, then reallocated,
                    // then reused.
                    if (buffer == null)
                        buffer = new float[fs.getLength()];
                    if (buffer.length != fs.getLength())
                        buffer = new float[fs.getLength()];
                    fs.read(buffer);
                    fft.process(buffer, gain);
                    fs.write(buffer, buffer.length);
                }
                if (halt)
                    break;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
            this.valid = false;
            this.errorMessage = ex.getMessage();
        }
    }

    public int getType() {
        return 1;
    }

    /**
     * True only for channel 0, and only after process has stored a model.
     */
    public boolean hasModel(int channel) throws Exception {
        if (channel != 0) return false;
        return model != null;
    }

    public String getLabel(int channel) throws Exception {
        // Channel 0 gets the label in slot 6; every other channel gets slot 5.
        if (channel == 0)
            return strings[6];
        return strings[5];
    }

    @Override
    public TraceSet getModel(int channel) throws Exception {
        if (channel == 0)
            return model;
        return null;
    }

}
