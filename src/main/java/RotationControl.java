/*
 * Defines a view-rotation control: two angle sliders set a viewing direction, which is then
 * attached to a trace model. The slider values are stored in Settings5 under two keys, strings[1]
 * and strings[0]. process reads both keys back, converts them from degrees to radians, points the
 * shared Projector that way, and installs it on the incoming model. createComponent must run
 * before the sliders exist, so every path that reads them depends on it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;

/**
 * Like the gain control, it exposes one output channel, channel 0, holding the last processed
 * model.
 */
public class RotationControl extends BaseControl implements Refreshable, ActionListener, Configurable, ItemListener {

    /**
     * Assigned by process before the projector is applied, so it is set even when that step fails.
     */
    protected TraceSet model = null;
    protected FormPanel panel;
    protected AngleSlider azimuthSlider;
    protected AngleSlider elevationSlider;
    /**
     * One Projector is created per control and reused on each run, so each model processed by this
     * control receives the same instance.
     */
    protected Projector view3d = new Projector();

    /**
     * Filled once by the static block; the keys, titles and labels below are indices into it.
     */
    private static final String[] strings;

    // Decodes the string table (XOR with a 5-byte repeating key)
    static {
        // Nine slots, 0 to 8. The default branch fills slot 0, case k fills slot k+1, and case 7
        // fills the last slot and assigns the finished table to strings.
        String[] table = new String[9];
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
            // A length of one goes straight to the rewrite step; any other length checks first
            // whether pos has already reached the end.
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
                        // The key cycles every five positions, so position 9 gives 9 % 5 = 4 and
                        // takes the default key.
                        switch (pos % 5) {
                            case 0:
                                key = 88;
                                break;
                            case 1:
                                key = 62;
                                break;
                            case 2:
                                key = 4;
                                break;
                            case 3:
                                key = 45;
                                break;
                            default:
                                key = 59;
                                break;
                        }
                        buf[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            // Because the length is non-zero, the loop leaves after one character,
                            // and the end check then decides whether another pass is needed.
                            break;
                        }
                        buf = work;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    // Interned, so equal texts share one String instance.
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
     * Title and category both come from slot 6. Any exception is logged, so the object is still
     * constructed.
     */
    public RotationControl() {
        try {
            this.title = strings[6];
            this.category = strings[6];
            this.tooltip = strings[7];
            this.enabled = true;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public String getTitle() {
        // Returns slot 2, which is a different slot from the title field set in the constructor.
        return strings[2];
    }

    public void onStateChanged(Object sender) {
        try {
            applyAngles(true);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Copies both slider values into settings, slot 1 from the first slider and slot 0 from the
     * second, and notifies listeners when asked. It reads the sliders directly, so it depends on
     * createComponent having built them. refresh ensures this with its panel check; any resulting
     * exception is caught and logged here.
     */
    protected void applyAngles(boolean notify) {
        try {
            Settings5.setDouble(strings[1], azimuthSlider.getValue());
            Settings5.setDouble(strings[0], elevationSlider.getValue());
            if (notify)
                notifyChanged(this, strings[8]);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void onChange(Object sender, Object arg) {
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            applyAngles(true);
        } catch (Exception e2) {
            ErrorLog.log(e2);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            applyAngles(true);
        } catch (Exception e2) {
            ErrorLog.log(e2);
        }
    }

    @Override
    public void refresh() {
        try {
            if (panel == null)
                return;
            applyAngles(false);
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
                double azVal = Settings5.getDouble(strings[1], 0.0);
                double elVal = Settings5.getDouble(strings[0], 45.0);
                azimuthSlider = new AngleSlider(this, null, strings[5], 0, azVal, 0.0, 360.0);
                azimuthSlider.setSigned(false);
                elevationSlider = new AngleSlider(this, null, strings[5], 0, elVal, 0.0, 180.0);
                elevationSlider.setSigned(true);
                panel.addComponent(azimuthSlider, 0);
                panel.addComponent(elevationSlider, 0);
                panel.addGap(10);
                LayoutUtil.configure(panel, -2, null, true);
            }
            return panel;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    /**
     * Both stored angles are in degrees and are turned into radians as π·d/180. For example, 45
     * gives about 0.785 and 360 gives 2π. The model is stored first, then given the shared
     * projector. A failure marks the control invalid with the exception's message.
     */
    protected void process(TraceSet inputModel) throws Exception {
        try {
            this.model = inputModel;
            double az = Math.PI * Settings5.getDouble(strings[1], 0.0) / 180.0;
            double el = Math.PI * Settings5.getDouble(strings[0], 45.0) / 180.0;
            this.view3d.setDirection(az, el, true);
            this.model.setProjector(this.view3d);
        } catch (Exception ex) {
            ErrorLog.log(ex);
            this.valid = false;
            this.errorMessage = ex.getMessage();
        }
    }

    public int getType() {
        return 1;
    }

    public boolean hasModel(int channel) throws Exception {
        // Reports a model only on channel 0, and only once process has run.
        if (channel != 0) return false;
        return model != null;
    }

    public String getLabel(int channel) throws Exception {
        // Channel 0 uses slot 4 as its label; all other channels use slot 3.
        if (channel == 0)
            return strings[4];
        return strings[3];
    }

    @Override
    public TraceSet getModel(int channel) throws Exception {
        if (channel == 0)
            return model;
        return null;
    }

}
