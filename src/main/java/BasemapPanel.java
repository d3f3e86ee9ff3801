/*
 * Builds a vertical form with two rows of controls above a zoomable, pannable map and redraws the
 * map's layers from what those controls select. The index of sourceCombo picks the model layer: 0
 * a surface layer, 1 and 2 a layer or interval layer at the position chosen in valueCombo, and 3 a
 * constant layer at the value typed in valueField. refreshValues fills valueCombo from the model
 * that AppContext currently holds, and applyLayers rebuilds the chart. Combo changes, check box
 * toggles, the apply button and Enter in the field all end in applyLayers, and suppressEvents lets
 * callers mute the combo handler.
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

public class BasemapPanel extends FormPanel
   implements ActionListener, ItemListener
{
   /**
    * Stores the widget and lays out both rows and the map; an exception part way through is
    * logged, leaving the panel partly built.
    */
   public BasemapPanel(TomoEikonal3DWidget widget, boolean hasParentPanel)
   {
      super(Orientation.Vertical, 0, null);

      this.widget = widget;

      try
      {
         FormPanel firstRow = addPanel(0, null, 0);  // Row 1

         firstRow.addComponent(sourceCombo, 0);
         firstRow.addComponent(new JLabel(strings[10]), 0);
         firstRow.addComponent(valueCombo, 2);
         firstRow.addComponent(new JLabel(strings[9]), 0);
         firstRow.addComponent(valueField, 2);

         // The order of these four entries fixes the meaning of the indexes 0 to 3 tested in
         // applyLayers and itemStateChanged.
         sourceCombo.addItem(strings[2]);
         sourceCombo.addItem(strings[4]);
         sourceCombo.addItem(strings[8]);
         sourceCombo.addItem(strings[6]);

         // The item listeners are attached only after this selection, so building the panel does
         // not run applyLayers.
         sourceCombo.setSelectedIndex(0);
         sourceCombo.addItemListener(this);
         valueCombo.addItemListener(this);
         valueField.addActionListener(this);

         // Sets the same enabled state that itemStateChanged keeps: the field only for index 3,
         // and the value combo only for indexes 1 and 2.
         valueField.setEnabled(sourceCombo.getSelectedIndex() == 3);

         valueCombo.setEnabled((sourceCombo.getSelectedIndex() == 1)
                            || (sourceCombo.getSelectedIndex() == 2));

         FormPanel secondRow = addPanel(0, null, 0);  // Row 2

         secondRow.addComponent(secondOptionBox, 0);
         secondOptionBox.addActionListener(this);

         secondRow.addComponent(firstOptionBox, 0);
         firstOptionBox.addActionListener(this);

         // addButton is given this as the listener, so a press runs actionPerformed and redraws
         // the map.
         applyButton = secondRow.addButton(strings[7], this, 0);

         secondRow.addGap(10);

         LayoutUtil.configure(firstRow, -2, null, true);
         LayoutUtil.configure(secondRow, -2, null, true);

         mapView = new MapPanel(true);

         mapView.setZoomable(true, true);
         mapView.setPannable(true, true);

         addComponent(mapView, 10);
      }
      catch(Exception e)
      {
         ErrorLog.log(e);
      }
   }


   /**
    * Refills valueCombo with one text entry per sample position, first + k * spacing; for example
    * a first position of 100 and a spacing of 25 give "100.0", "125.0", "150.0". A combo position
    * therefore equals the sample index k that applyLayers passes to the model. Clearing and adding
    * items can fire item events, which run applyLayers unless suppressEvents is set.
    */
   public void refreshValues()
   {
      int loopFlag = ModelKind.loopFlag;

      try
      {
         EikonalModel model = AppContext.getInstance().getEikonalModel();

         valueCombo.removeAllItems();

         if(model == null)
         {
            return;
         }

         for(int k=0; k<model.getSampleCount(); k++)
         {
            double z = model.getFirstSamplePosition() + k * model.getSpacing();

            valueCombo.addItem(Double.toString(z));

            // When ModelKind.loopFlag is nonzero the loop stops after the first position, leaving
            // a single entry.
            if(loopFlag != 0) break;
         }

         // With zero samples the combo is empty, so this call throws; the exception is caught and
         // logged below.
         valueCombo.setSelectedIndex(0);

      }
      catch(Exception e)
      {
         ErrorLog.log(e);
      }
   }

   /**
    * Clears the chart and then adds at most one model layer and up to two loaded overlays before
    * setting the basemap type and redrawing. With no model it redraws an empty chart.
    */
   public void applyLayers()
   {
      try
      {
         EikonalModel model = AppContext.getInstance().getEikonalModel();

         ChartPanel chart = mapView.getMap();
         chart.clearLayers();

         if(model == null)
         {
            chart.redraw();
            return;
         }

         Layer layer = null;

         // Index 0 is not part of the else-if chain below, but none of that chain's tests match 0,
         // so the surface layer is kept.
         if(sourceCombo.getSelectedIndex() == 0)
         {
            layer = model.getSurfaceLayer();
         }

         if(sourceCombo.getSelectedIndex() == 1)
         {
            layer = model.getLayerAt(valueCombo.getSelectedIndex());
         }
         else if(sourceCombo.getSelectedIndex() == 2)
         {
            layer = model.getIntervalLayerAt(valueCombo.getSelectedIndex());
         }
         else if(sourceCombo.getSelectedIndex() == 3)
         {
            // The text is parsed with 0.0 as the fallback and 0.0 and 100000.0 as the bounds given
            // to the parser, then narrowed to float.
            float z = (float) FieldParser.parseDouble(valueField,
                                                        0.0, 0.0, 100000.0);
            layer = model.getConstantLayer(z);
         }

         if(layer != null)
         {
            layer.visible = true;

            // Each layer goes in at index 0, so when both boxes are ticked the list ends up
            // ordered: second overlay, first overlay, model layer.
            chart.addLayer(layer, 0);
         }

         if(firstOptionBox.isSelected())
         {
            // A failed overlay load is printed and skipped, so the other layers are still drawn.
            try
            {
               chart.addLayer(ChartUtils.loadLayer(strings[0]), 0);
            }
            catch(Exception e)
            {
               e.printStackTrace();
            }
         }

         if(secondOptionBox.isSelected())
         {
            try
            {
               chart.addLayer(ChartUtils.loadLayer(strings[1]), 0);
            }
            catch(Exception e)
            {
               e.printStackTrace();
            }
         }

         chart.getSettings().setBasemap(BasemapType.Basemap);

         chart.redraw();

      }
      catch(Exception e)
      {
         ErrorLog.log(e);
      }
   }

   @Override
   public void itemStateChanged(ItemEvent event )
   {
      try
      {
         // When suppressed, neither the enabled states nor the map are updated.
         if(suppressEvents) return;

         valueField.setEnabled(sourceCombo.getSelectedIndex() == 3);

         valueCombo.setEnabled((sourceCombo.getSelectedIndex() == 1)
                            || (sourceCombo.getSelectedIndex() == 2));

         // A JComboBox fires one event for the deselected item and one for the selected item, so a
         // single change runs applyLayers twice.
         if(event.getSource() == sourceCombo)
         {
            applyLayers();
         }

         if(event.getSource() == valueCombo)
         {
            applyLayers();
         }
      }
      catch(Exception e)
      {
         ErrorLog.log(e);
      }
   }

   /**
    * Shared by both check boxes, the apply button and Enter in valueField.
    */
   @Override
   public void actionPerformed(ActionEvent event)
   {
      try
      {
         applyLayers();
      }
      catch(Exception e)
      {
         ErrorLog.log(e);
      }
   }

   // XOR-decodes an obfuscated literal with a 5-character key.
   private static String decode(String text)
   {
      char[] chars = text.toCharArray();
      for(int k=0; k<chars.length; k++)
      {
         int key;
         switch(k % 5)
         {
            case 0: key = 73; break;
            case 1: key = 106; break;
            case 2: key = 89; break;
            case 3: key = 92; break;
            default: key = 41; break;
         }
         chars[k] = (char) (chars[k] ^ key);
      }
      // Interning makes equal results share a single String instance.
      return new String(chars).intern();
   }


//===Members ==================================================

   private static final String[] strings = {
      decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""),
      decode("")};

   final TomoEikonal3DWidget widget;

   public JComboBox<String> sourceCombo = new JComboBox<String>();
   public JComboBox<String> valueCombo = new JComboBox<String>();

   public JTextField valueField = new JTextField("");

   public JCheckBox firstOptionBox = new JCheckBox(strings[3]);
   public JCheckBox secondOptionBox = new JCheckBox(strings[5]);

   public JButton applyButton;

   /**
    * Public so that code filling the combos can set it and stop their item events from redrawing
    * the map.
    */
   public boolean suppressEvents = false;

   public MapPanel mapView;

}
