/*
 * Builds a vertical form that picks one layer from the current EikonalModel and shows it on a
 * zoomable, pannable map, with two optional overlay layers. The first row holds a type combo, a
 * value combo and a value field, and the second row holds two overlay checkboxes and an apply
 * button. refreshValues fills the value combo with sample positions from the model. applySelection
 * rebuilds the map's layers from the current inputs. itemStateChanged and actionPerformed first
 * enable only the inputs the chosen type needs, then call applySelection. The suppressEvents flag
 * lets callers silence the item events.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ContourOptionsPanel extends FormPanel
  implements ActionListener, ItemListener
{
  /**
   * Holds the map whose chart layers applySelection clears and rebuilds on every call.
   */
  public MapPanel mapView;
  /**
   * The position of each entry is what counts: index 0 shows the surface layer, 1 a layer by
   * index, 2 an interval layer by index, and 3 a constant-value layer.
   */
  public JComboBox<String> typeCombo = new JComboBox<String>();
  /**
   * Entries are text, but applySelection passes only the selected index to the model, so entry
   * order must match the model's sample order.
   */
  public JComboBox<String> valueCombo = new JComboBox<String>();
  public JTextField valueField = new JTextField("");
  public JCheckBox layerCheckOne = new JCheckBox(strings[5]);
  public JCheckBox layerCheckTwo = new JCheckBox(strings[2]);
  public JButton applyButton;
  /**
   * While true, itemStateChanged returns at once, so combo updates neither change the enable
   * states nor redraw the map.
   */
  public boolean suppressEvents = false;
  private static final String[] strings;
  final TomoEikonal3DWidget owner;
  
  /**
   * Runs when the class is first initialized, before any instance is built, so strings is filled
   * before the field initializers and the constructor read it.
   */
  static
  {
    // Decodes the obfuscated string table; each entry is XOR-ed with a repeating five-value key.
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      int pos = 0;
      if (chars.length > 0) do
      {
        int key;
        switch (pos % 5)
        {
        case 0: 
          key = 40;
          break;
        case 1: 
          key = 78;
          break;
        case 2: 
          key = 14;
          break;
        case 3: 
          key = 30;
          break;
        default: 
          key = 17;
        }
        chars[pos] = ((char)(chars[pos] ^ key));
        pos++;
      } while (pos < chars.length);
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
  }
  
  public ContourOptionsPanel(TomoEikonal3DWidget owner, boolean flag)
  {
    // The arguments to super come first; everything after it is wrapped so that a failure is
    // logged and leaves a partly built panel rather than throwing.
    super(Orientation.Vertical, 0, null);
	
    this.owner = owner;
    try
    {
      FormPanel valueRow = addPanel(0, null, 0);
      boolean fieldEnabled;
      valueRow.addComponent(this.typeCombo, 0);
      valueRow.addComponent(new JLabel(strings[4]), 0);
      valueRow.addComponent(this.valueCombo, 2);
      valueRow.addComponent(new JLabel(strings[3]), 0);
      valueRow.addComponent(this.valueField, 2);
      // This order fixes the index meanings used by applySelection and by both enable rules.
      this.typeCombo.addItem(strings[8]);this.typeCombo.addItem(strings[7]);this.typeCombo.addItem(strings[9]);this.typeCombo.addItem(strings[10]);
      // The selection is set before the listeners are attached, so no event fires applySelection
      // while the panel is still being built.
      this.typeCombo.setSelectedIndex(0);
      this.typeCombo.addItemListener(this);
      this.valueCombo.addItemListener(this);
      this.valueField.addActionListener(this);
      
      // This matches the rule in itemStateChanged: with index 0 selected at start, both the field
      // and the value combo begin disabled.
      fieldEnabled = this.typeCombo.getSelectedIndex() == 3;
      this.valueField.setEnabled(fieldEnabled);
      boolean comboEnabled = this.typeCombo.getSelectedIndex() == 1
          || this.typeCombo.getSelectedIndex() == 2;
      this.valueCombo.setEnabled(comboEnabled);
      
      FormPanel optionsRow = addPanel(0, null, 0);
      optionsRow.addComponent(this.layerCheckTwo, 0);
      this.layerCheckTwo.addActionListener(this);
      optionsRow.addComponent(this.layerCheckOne, 0);
      this.layerCheckOne.addActionListener(this);
      // The button and both checkboxes all report to actionPerformed, so clicking any of them
      // rebuilds the map.
      this.applyButton = optionsRow.addButton(strings[6], this, 0);
      optionsRow.addGap(10);
      
      LayoutUtil.configure(valueRow, -2, null, true);
      LayoutUtil.configure(optionsRow, -2, null, true);
      
      this.mapView = new MapPanel(true);
      this.mapView.setZoomable(true, true);
      this.mapView.setPannable(true, true);
      
      addComponent(this.mapView, 10);
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
    }
  }
  
  /**
   * Entry i is first position plus i times spacing; for example first 100 and spacing 25 give
   * "100.0", "125.0", "150.0". A null model leaves the combo empty.
   */
  public void refreshValues()
  {
    int loopGuard = TomoEikonal3DWidget.loopGuard;
	
    try
    {
      EikonalModel model = AppContext.getInstance().getEikonalModel();
      

      this.valueCombo.removeAllItems();
      if (model == null) {
        return;
      }
      for (int i = 0; i < model.getSampleCount(); i++)
      {
        double d = model.getFirstSamplePosition() + i * model.getSpacing();
        this.valueCombo.addItem(Double.toString(d));
        if (loopGuard != 0) {
          break;
        }
      }
      // If the model has no samples, the combo is empty and this call throws
      // IllegalArgumentException, which is caught and logged below.
      this.valueCombo.setSelectedIndex(0);
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
    }
  }
  
  public void applySelection() {
    try
    {
      EikonalModel model = AppContext.getInstance().getEikonalModel();
      ChartPanel layers = this.mapView.getMap();
      
      layers.clearLayers();
      // With no model, the map is redrawn with its layers already cleared, so it shows as empty.
      if (model == null)
      {
        layers.redraw();
        return;
      }
      Layer layer = null;
      if (this.typeCombo.getSelectedIndex() == 0)
      {
          layer = model.getSurfaceLayer();
      }
      if (this.typeCombo.getSelectedIndex() == 1)
      {
          layer = model.getLayerAt(this.valueCombo.getSelectedIndex());
      } 
      if (this.typeCombo.getSelectedIndex() == 2) {
        layer = model.getIntervalLayerAt(this.valueCombo.getSelectedIndex());
      } 
      if (this.typeCombo.getSelectedIndex() == 3) {
        // The field text is parsed with a default of 0 and bounds 0 to 100000 as arguments, and
        // the result is narrowed to float for the model.
        layer = model.getConstantLayer((float)FieldParser.parseDouble(this.valueField, 0.0D, 0.0D, 100000.0D));
      }
      
	  // The model may return null for an index, so the map may end up with only the overlays.
	  if (layer != null)
	  {
		layer.visible = true;
	    layers.addLayer(layer, 0);
	  }
      // Each overlay is loaded in its own try block, so if one fails to load, the other layers are
      // still drawn.
      if (this.layerCheckOne.isSelected()) {
        try
        {
          layers.addLayer(ChartUtils.loadLayer(strings[0]), 0);
        }
        catch (Exception exception)
        {
          exception.printStackTrace();
        }
      }
      if (this.layerCheckTwo.isSelected()) {
        try
        {
          layers.addLayer(ChartUtils.loadLayer(strings[1]), 0);
        }
        catch (Exception exception)
        {
          exception.printStackTrace();
        }
      }
      layers.getSettings().setBasemap(BasemapType.Basemap);
      layers.redraw();
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
    }
  }
  
  @Override
  public void itemStateChanged(ItemEvent event)
  {
    try
    {
      if (this.suppressEvents) {
        return;
      }
      boolean fieldEnabled = this.typeCombo.getSelectedIndex() == 3;
      this.valueField.setEnabled(fieldEnabled);
	    
      boolean comboEnabled = this.typeCombo.getSelectedIndex() == 1
          || this.typeCombo.getSelectedIndex() == 2;
      this.valueCombo.setEnabled(comboEnabled);
	  
      // Only events from the two combos redraw the map; item events from other sources just update
      // the enable states.
      if (event.getSource() == this.typeCombo) {
        applySelection();
      }
      if (event.getSource() == this.valueCombo) {
        applySelection();
      }
    }
    catch (Exception exception)
    {
      ErrorLog.log(exception);
    }
  }
  
  @Override
  public void actionPerformed(ActionEvent event)
  {
    try {
        applySelection();
    }
    catch (Exception exception)
    {
        ErrorLog.log(exception);
    }
  }
}
