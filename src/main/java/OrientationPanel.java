import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * OrientationPanel lets the user pick an azimuth and an elevation and marks
 * the items of a record that fall inside that orientation.
 *
 */
public class OrientationPanel extends FormPanel implements ComponentListener,
        ActionListener, ChangeListener, Refreshable {
    protected Notifier changeNotifier = new Notifier();
    protected JCheckBox enableBox = new JCheckBox(OrientationPanel.strings[6]);

    protected JCheckBox invertBox = new JCheckBox(OrientationPanel.strings[3]);
    protected JSlider azimuthSlider = new JSlider();
    protected JSlider elevationSlider = new JSlider();
    protected JTextField azimuthField = new JTextField("");
    protected JTextField elevationField = new JTextField(strings[5]);

    protected ArcGaugePanel dial = new ArcGaugePanel(this);

    protected FormPanel azimuthRow;

    protected FormPanel elevationRow;
    protected Projector orientation = new Projector();
    protected boolean updating = false;

    /**
     * Return notifier that notifies any listeners whenever the settings change.
     *
     */
    public Notifier getChangeNotifier() {
        return changeNotifier;
    }

    private static final String[] strings;

    static {
        // Encrypted literals, decoded once at class load.
        String[] encoded = {"", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            if (chars.length > 0) do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 0x58;
                        break;
                    case 1:
                        key = 0x4a;
                        break;
                    case 2:
                        key = 0x63;
                        break;
                    case 3:
                        key = 0x74;
                        break;
                    default:
                        key = 0x74;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            strings[index] = new String(chars).intern();
        }
    }   // End of string literals.

    public OrientationPanel() {
        super(Orientation.Vertical, 3, strings[4]);
        try {
            FormPanel group = addPanel(3, null, 0);
            group.addComponent(this.enableBox, 1);
            group.addComponent(invertBox, 1);

            group = addPanel(3, null, 10);

            azimuthRow = group.addPanel(0, "", 5);
            azimuthRow.addComponent(new JLabel(strings[2]), 0);
            azimuthRow.addComponent(azimuthField, 0);
            azimuthRow.addComponent(azimuthSlider, 0);
            azimuthRow.addGap(10);

            elevationRow = group.addPanel(0, "", 5);
            elevationRow.addComponent(new JLabel(strings[7]), 0);
            elevationRow.addComponent(elevationField, 0);
            elevationRow.addComponent(elevationSlider, 0);
            elevationRow.addGap(10);

            JLabel label = new JLabel("");
            dial.backgroundColor = label.getBackground();
            group.addComponent(dial, 5);
            dial.setMinimumSize(new Dimension(70, 70));
            dial.setPreferredSize(new Dimension(70, 70));

            // Set the range of the sliders and their initial values.
            this.azimuthSlider.setMinimum(0);
            this.azimuthSlider.setMaximum(359);
            this.azimuthSlider.setValue(0);

            this.elevationSlider.setMinimum(0);
            this.elevationSlider.setMaximum(180);
            this.elevationSlider.setValue(45);

            this.azimuthSlider.addChangeListener(this);
            this.elevationSlider.addChangeListener(this);

            // UI events.
            this.enableBox.addActionListener(this);
            invertBox.addActionListener(this);

            this.azimuthField.addActionListener(this);
            this.elevationField.addActionListener(this);

            this.enableBox.setSelected(false);
            this.azimuthField.setEnabled(enableBox.isSelected());
            this.azimuthSlider.setEnabled(enableBox.isSelected());
            this.elevationField.setEnabled(enableBox.isSelected());
            this.elevationSlider.setEnabled(enableBox.isSelected());

            addComponentListener(this);

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }          // End OrientationPanel

    /**
     * Marks every item of the record as included, then, if the filter is
     * enabled, includes only the items whose azimuth lies inside the chosen
     * orientation.
     *
     * @param items TraceSet whose items are filtered
     * @param combine True if the item state should also be combined with the
     * result
     */
    public void applyToItems(TraceSet items, boolean combine) {
        int loopCheck = Config4.loopMode;
        try {
            if (items == null) {
                return;
            }

            // Reset every item first.
            for (int i = 0; i < items.getCount(); i++) {
                TraceEntry item = items.get(i);
                item.included = true;
                if (loopCheck != 0) {
                    break;
                }
            }

            if (!enableBox.isSelected()) {
                return;
            }

            if (!items.getHeader().contains(strings[0], strings[1])) {
                return;
            }

            // Get the orientation
            double az = Math.PI * FieldParser.parseDouble(this.azimuthField, 0.0, -2 * 360.0, 2 * 360.0) / 180.0;
            double el = Math.PI * FieldParser.parseDouble(this.elevationField, 45.0, 0.0, 180.0) / 180.0;
            orientation.setDirection(az, el, invertBox.isSelected());

            this.dial.sweepAngle = 180.0 * el / Math.PI;
            this.dial.startAngle = 180.0 * az / Math.PI;
            this.dial.doubleSided = invertBox.isSelected();
            this.dial.repaint();

            // Find the index of the column that holds the angle.
            int col = items.getHeader().indexOf(strings[0], strings[1]);

            // Apply filter to every item...
            for (int i = 0; i < items.getCount(); i++) {
                TraceEntry item = items.get(i);
                double angle = item.getValues().getDouble(col);
                item.included = orientation.accepts(angle);
                if (combine) {
                    item.state.enabled = item.state.enabled && item.included;
                }
                if (loopCheck != 0) {
                    break;
                }
            }	// next item
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }                       // End applyToItems

    /**
     * Respond to changes in slider position by copying the slider value into
     * the corresponding field.
     *
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        try {
            // Set while a field pushes its value into a slider, to avoid a loop.
            if (updating) {
                return;
            }

            // Reflect changes on the current slider in the corresponding field
            if (e.getSource() == azimuthSlider) {
                azimuthField.setText(Integer.toString(azimuthSlider.getValue()));
            }
            if (e.getSource() == elevationSlider) {
                elevationField.setText(Integer.toString(elevationSlider.getValue()));
            }

            changeNotifier.notifyListeners(this, null);

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }                   // End stateChanged

    /**
     * Enable or disable the filter.
     *
     */
    public void setActive(boolean selected) {
        enableBox.setSelected(selected);
        actionPerformed(new ActionEvent(enableBox, ActionEvent.ACTION_PERFORMED, null));
    }

    /**
     * Return true if the filter is enabled.
     *
     */
    public boolean isActive() {
        return enableBox.isSelected();
    }

    /**
     * Return azimuth angle in radians.
     *
     */
    public double getAzimuth() {
        return Math.PI * FieldParser.parseDouble(this.azimuthField, 0, -360, 360) / 180.0;
    }

    /**
     * Assign the azimuth angle in radians.
     *
     */
    public void setAzimuth(double val) {
        try {
            int v = (int) (val * 180.0 / Math.PI);
            azimuthField.setText(Integer.toString(v));
            updating = true;
            azimuthSlider.setValue(v);
            updating = false;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Return elevation angle in radians.
     *
     */
    public double getElevation() {
        return Math.PI * FieldParser.parseDouble(this.elevationField, 45, 0, 180) / 180.0;
    }

    /**
     * Assign elevation angle in radians.
     *
     */
    public void setElevation(double val) {
        try {
            int v = (int) (val * 180.0 / Math.PI);
            elevationField.setText(Integer.toString(v));
            updating = true;
            elevationSlider.setValue(v);
            updating = false;
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Respond to UI events from the check boxes and the value fields. A value
     * entered in a field is moved into the corresponding slider.
     *
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        int loopCheck = Config4.loopMode;
        try {

            if (this.elevationField == e.getSource()) {
                double val = FieldParser.parseDouble(this.elevationField, 45.0, 0.0, 180.0);
                int v = (int) val;
                v = Math.min(Math.max(v, 0), 180);
                updating = true;
                elevationSlider.setValue(v);
                updating = false;
            }
            if (this.azimuthField == e.getSource()) {
                double val = FieldParser.parseDouble(this.azimuthField, 0.0, -2.0 * 360.0, 2.0 * 360.0);
                int v = (int) val;
                // Wrap the angle into the range 0-359.
                while (v < 0) {
                    v += 360;
                    if (loopCheck != 0) {
                        break;
                    }
                }
                while (v >= 360) {
                    v -= 360;
                    if (loopCheck != 0) {
                        break;
                    }
                }
                azimuthField.setText(Integer.toString(v));
                updating = true;
                azimuthSlider.setValue(v);
                updating = false;
            }
            // Update fields and sliders to reflect status of the enable checkbox
            azimuthField.setEnabled(enableBox.isSelected());
            azimuthSlider.setEnabled(enableBox.isSelected());
            elevationField.setEnabled(enableBox.isSelected());
            elevationSlider.setEnabled(enableBox.isSelected());

            changeNotifier.notifyListeners(this, null);

        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }              // End actionPerformed

    /**
     * Notify listeners that the settings changed.
     *
     */
    public void onChange(Object source, Object arg) {
        try {
            changeNotifier.notifyListeners(this, null);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    //part of unused ComponentListener interface
    @Override
    public void componentHidden(ComponentEvent e) {
    }

    //part of unused ComponentListener interface
    @Override
    public void componentMoved(ComponentEvent e) {
    }

    //part of unused ComponentListener interface
    @Override
    public void componentResized(ComponentEvent e) {
    }

    //part of unused ComponentListener interface
    @Override
    public void componentShown(ComponentEvent e) {
    }
}        // End OrientationPanel
