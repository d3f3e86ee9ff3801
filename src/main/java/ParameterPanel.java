/*
 * Provides a processing control with two sliders and a window-size field, whose values are stored
 * through Settings5 and then applied to trace data. createComponent builds the controls once.
 * Slider state changes and Enter in the field call savePreferences, which writes all three values
 * and notifies listeners, while refresh writes them without notifying. process reads the same keys
 * back, configures configModel and statsModel, and then runs statsModel over the samples of each
 * record that has a source, writing them back in place. Output index 0 is that TraceSet, and it
 * reports ready once process has stored it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParameterPanel extends BaseControl
                            implements Configurable, ActionListener
{
   /**
    * Links statsModel to configModel through setThresholds before any processing, so later
    * settings on configModel are made on the object that statsModel was given.
    */
   public ParameterPanel()
   {
      try
      {
         title = strings[2];
         category = strings[0];
         tooltip = strings[1];

         statsModel.setThresholds(configModel);

         enabled = true;
      }
      catch(Exception e)
      {
         ErrorLog.log(e);
      }
   }

   /**
    * Returns strings[9], not the title field set in the constructor.
    */
   @Override
   public String getTitle()
   {
      return strings[9];
   }

   /**
    * Persists all three values and notifies listeners, whatever store is passed.
    */
   public void onStateChanged(Object store)
   {
      try
      {
         savePreferences(true);
      }
      catch(Exception e)
      {
         ErrorLog.log(e);
      }
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {
      try
      {
         // Only Enter in the size field saves here; the sliders save through onStateChanged.
         if(event.getSource() == sizeField)
         {
            savePreferences(true);
         }
      }
      catch(Exception e)
      {
         ErrorLog.log(e);
      }
   }


   /**
    * Writes the window size, angle and spacing under the keys that process and createComponent
    * read. The size is parsed with 41 as the fallback and 11 and 121 as the bounds given to the
    * parser. Before createComponent has run, sizeField is null, so the call throws at once and the
    * exception is logged with nothing saved.
    */
   protected void savePreferences(boolean notifyChange)
   {
      try
      {
         int windowSize;
         windowSize = FieldParser.parseInt(sizeField, 41, 11, 121);
         Settings5.setInt(strings[4], windowSize);

         double angle = firstSlider.getValue();
         Settings5.setDouble(strings[3], angle);

         double zSpacing = secondSlider.getValue();
         Settings5.setDouble(strings[6], zSpacing);

         // refresh passes false to store the values without sending a change notice.
         if(notifyChange)
         {
            notifyChanged(this, strings[5]);
         }

      }
      catch(Exception e)
      {
         ErrorLog.log(e);
      }
   }


   @Override
   public void refresh()
   {
      try
      {
         // Without this guard, savePreferences would reach the null field and slider references.
         if(panel == null) return; //panel has not been created yet

         savePreferences(false);
      }
      catch(Exception e)
      {
         ErrorLog.log(e);
      }
   }

         /**
          * Always reports true, whatever value the enabled field holds.
          */
         @Override
         public boolean isEnabled()
         {
            return true;
         }

   @Override
   public JComponent createComponent()
      throws Exception
   {
      try
      {
         // Built only once; later calls return the same panel, so the controls keep their values.
         if(panel == null)
         {
            panel = new FormPanel(Orientation.Vertical, 0, null);

            // The stored angle, 60.0 if none, sets the slider's starting value; 1.0 and 120.0 are
            // its last two arguments.
            double angle = Settings5.getDouble(strings[3], 60.0);

            firstSlider =
                          new AngleSlider(this, null,
                                          strings[11],
                                          0, angle, 1.0, 120.0);
            firstSlider.setSigned(false);

            LayoutUtil.configure(firstSlider, -1, null, true);

            panel.addComponent(firstSlider, 0);

            double zSpacing = Settings5.getDouble(strings[6], 2.0);

            secondSlider =
                          new AngleSlider(this, null,
                                          strings[10],
                                          0, zSpacing, 1.0, 20.0);
            secondSlider.setSigned(false);

            LayoutUtil.configure(secondSlider, -1, null, true);

            panel.addComponent(secondSlider, 0);

            //======================================================

            GridPanel grid = panel.addGrid(3, null, 0);

            // The default of 41 is the same one used by savePreferences and process.
            int windowSize = Settings5.getInt(strings[4], 41);
            sizeField = new JTextField(Integer.toString(windowSize));
            sizeField.addActionListener(this);
            grid.addRow(0, new JLabel(strings[12]), sizeField);

            //======================================================

            panel.addGap(10);
         }

         return panel;

      }
      catch(Exception e)
      {
         ErrorLog.log(e);
         // Rethrown after logging so the caller sees the failure.
         throw e;
      }
   }

//========================================= setDataSource()
//
   protected void process(TraceSet source)
                 throws Exception
   {
      boolean loopFlag = ControlFlags.loopFlag;

      try
      {
         // Stored before any work, so isReady reports true even if a later step fails.
         dataSource = source;

         int windowSize = Settings5.getInt(strings[4], 41);
         double angle = Settings5.getDouble(strings[3], 60.0);
         double zStep = Settings5.getDouble(strings[6], 2.0);

         configModel.setAngle((float) angle);
         configModel.setInterval((float) zStep);

         statsModel.setWindowSize(windowSize);

         int index = 0;
         while(index < source.getCount())
         {
            TraceEntry record = source.get(index);
            if(record.hasSource())
            {
               FrameSource frame = record.getSource();
               // The buffer is reused across records and reallocated only when a frame's length
               // differs; for example, frame lengths 500, 500 and 750 cause two allocations.
               if(values == null)
               {
                  values = new float[frame.getLength()];
               }

               if(values.length != frame.getLength())
               {
                  values = new float[frame.getLength()];
               }

               frame.read(values);
               // Each frame's own interval is set before its samples are processed.
               statsModel.setInterval(frame.getInterval());
               statsModel.process(values, values.length);
               frame.write(values, values.length);
            }

            index++;

            if(loopFlag) break;

         }
      }
      catch(Exception e)
      {
         ErrorLog.log(e);
         // On failure the control is marked invalid and the exception's message is kept.
         valid = false;
         errorMessage = e.getMessage();
      }

      if(AppContext.mode != 0)
      {
         ControlFlags.loopFlag = !loopFlag;
      }
   }

//============================================= getObjectType()
//
   public int getType()
   {
      return 1;
   }

//======================================================== isReady()
//
   public boolean
      isReady(int index)
      throws Exception
   {
      // Only index 0 exists; it is ready once process has stored a source.
      if(index != 0) return false;

      return (dataSource != null);

   }

//======================================================== getLabel()
//
   public String getLabel(int index)
          throws Exception
   {
      if(index == 0) return strings[8];
      return strings[7];
   }

//======================================================= getSource()
//
   @Override
   public TraceSet getModel(int index)
          throws Exception
   {
      // Index 0 returns the stored TraceSet, and every other index returns null.
      switch (index)
      {
         case 0: return dataSource;
      }
      return null;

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
            case 0: key = 44; break;
            case 1: key = 87; break;
            case 2: key = 96; break;
            case 3: key = 31; break;
            default: key = 113; break;
         }
         chars[k] = (char) (chars[k] ^ key);
      }
      // Interning makes equal results share a single String instance.
      return new String(chars).intern();
   }

//=== Members ========================================================

   protected RunStatistics statsModel = new RunStatistics();

   protected ConfigModel configModel = new ConfigModel();

   protected TraceSet dataSource = null;

   /**
    * Sample buffer shared by every record in process and resized to fit each frame length.
    */
   protected float[] values = null;

   /**
    * Stays null until createComponent runs, which refresh checks for.
    */
   protected FormPanel panel;

   protected AngleSlider firstSlider;
   protected AngleSlider secondSlider;

   protected JTextField sizeField;

   private static final String[] strings = {
decode(""), decode(""), decode(""), decode(""),
decode(""), decode(""), decode(""), decode(""), decode(""),
decode(""),
decode(""),
decode(""),
decode("")};

}
