/*
 * Shows the header metadata of a JavaSeis dataset, chosen through a file field, inside a tabbed
 * Swing widget. When the file field reports a change, onChange first calls loadFileInfo and then
 * refreshSummary. loadFileInfo opens the dataset through Seisio, fills the grid, axis and
 * trace-property tables, and refills the hypercube, volume and frame combo boxes. refreshSummary
 * loads a header summary and, for five-dimensional data, shows the entry picked by the three combo
 * boxes. After a load, combo selections reach refreshSummary through itemStateChanged; the
 * suppressEvents flag keeps the refilling of the boxes from triggering it. All visible text is
 * read by index from the strings table built in the static block.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;

/**
 * The widget is its own item listener for the three combo boxes and is handed to the file field,
 * so both kinds of change are routed back into this class.
 */
public class JavaSeisViewerWidget extends JTabbedPane
   implements ItemListener, Refreshable, ChangeSource {

   // Graphical controls
   protected FileChooserField fileChooser;
   protected JTable traceTable = new JTable();
   protected JTable gridTable = new JTable();
   protected JTable axisTable = new JTable();
   protected JTable summaryTable = new JTable();
   /**
    * All three labels start with the same placeholder entry; loadFileInfo replaces each one either
    * with an axis label or with a fixed entry, depending on how many dimensions the dataset has.
    */
   protected JLabel hypercubeLabel = new JLabel(strings[34], JLabel.RIGHT);
   protected JLabel volumeLabel = new JLabel(strings[34], JLabel.RIGHT);
   protected JLabel frameLabel = new JLabel(strings[34], JLabel.RIGHT);
   protected JComboBox<String> hypercubeCombo = new JComboBox<>();
   protected JComboBox<String> volumeCombo = new JComboBox<>();
   protected JComboBox<String> frameCombo = new JComboBox<>();

   // Metadata
   protected HeaderSummary headerSummary = new HeaderSummary();

   // State flags
   protected boolean suppressEvents = true;
   /**
    * Read only once, at the start of loadFileInfo, where any nonzero value makes each filling loop
    * stop early. A change made while a load is already running is not seen by that load.
    */
   public static int abortRequested;


   /**
    * Title, description and help key are all plain lookups into the strings table; the description
    * and the help key use the same entry.
    */
   @Override
   public String getTitle() {
      return strings[33];
   }
   @Override
   public String getDescription() {
      return strings[29];
   }
   @Override
   public String getHelpKey() {
      return strings[29];
   }
   /**
    * Returns true with no check, so the widget reports itself as supported in every environment.
    */
   @Override
   public boolean isSupported() {
      return true;
   }

   /**
    * Builds the whole layout as a single tab. An exception is logged rather than thrown, so
    * construction still finishes, possibly with that tab missing.
    */
   public JavaSeisViewerWidget() {
      super();

      try {
         // Create GUI
         JComponent mainSplit = buildSplitPane();
         addTab(strings[35], mainSplit);

      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   /**
    * <p>
    * Build the split pane which contains the table and summary panels.
    * </p>
    * @return The split pane.
    */
   protected JComponent buildSplitPane() {
      JSplitPane splitPane;
      FormPanel tableSplit;
      JTabbedPane traceTabs;

      try {
         // The left side stacks the file field above an inner tabbed pane, which holds the
         // grid/axis panel and the trace-property table; the right side holds the selectors and
         // the summary table.
         splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
         tableSplit = FormPanel.create(0, null);
         splitPane.setLeftComponent(tableSplit);

         // The field is given this widget, and onChange compares its source against this same
         // field reference before reloading anything.
         fileChooser =
            new FileChooserField(true, false, 0, strings[1], this);
         tableSplit.addComponent(fileChooser, 0);

         traceTabs = new JTabbedPane();
         tableSplit.addComponent(traceTabs, 10);
         traceTabs.addTab(strings[2], buildTracePanel());
         traceTabs.addTab(strings[0], new JScrollPane(traceTable));

         splitPane.setRightComponent(buildAxisPanel());
         return splitPane;

      } catch (Exception e) {
         ErrorLog.log(e);
         return null;
      }
   }

   /**
    * <p>
    * Build the right-hand panel with the hypercube, volume and frame
    * selectors and the summary table.
    * </p>
    * @return A reference to the root panel.
    */
   protected JComponent buildAxisPanel() {
      FormPanel rootPanel;
      FormPanel oneLine;
      FormPanel twoLine;
      try {
         rootPanel = FormPanel.create(5, null);
         // Builds three rows, hypercube, volume and frame in that order, each holding a label
         // followed by its combo box.
         twoLine = rootPanel.addPanel(3, null, 0);

         oneLine = twoLine.addPanel(3, strings[32], 10);
         oneLine.addComponent(hypercubeLabel, 0);
         oneLine.addComponent(hypercubeCombo, 4);

         oneLine = twoLine.addPanel(3, strings[31], 10);
         oneLine.addComponent(volumeLabel, 0);
         oneLine.addComponent(volumeCombo, 4);

         oneLine = twoLine.addPanel(3, strings[30], 10);
         oneLine.addComponent(frameLabel, 0);
         oneLine.addComponent(frameCombo, 4);

         // Listeners are attached at build time, but suppressEvents starts out true, so
         // itemStateChanged ignores every event until loadFileInfo has finished filling the boxes
         // once.
         hypercubeCombo.addItemListener(this);
         volumeCombo.addItemListener(this);
         frameCombo.addItemListener(this);

         rootPanel.addComponent(new JScrollPane(summaryTable), 10);

         return rootPanel;
      } catch (Exception e) {
         ErrorLog.log(e);
         return null;
      }
   }

   /**
    * <p>
    * Build the panel holding the grid and axis tables.
    * </p>
    * @return A reference to the root panel.
    */
   protected JComponent buildTracePanel() {
      try {
         FormPanel rootPanel = FormPanel.create(5, null);
         rootPanel.addComponent(new JScrollPane(gridTable), 10);
         rootPanel.addComponent(new JScrollPane(axisTable), 10);
         return rootPanel;
      } catch (Exception e) {
         ErrorLog.log(e);
         return null;
      }
   }

   /**
    * <p>
    * Load header information for a JavaSeis dataset into tables
    * and text areas.
    * </p>
    */
   protected void loadFileInfo() {
      // The abort flag is copied once here, so every loop below tests the same value for the whole
      // load.
      int abort = abortRequested;
      Seisio dataset = null;
      GridDefinition grid;
      DataDefinition data;
      long nAxis;
      DataTable table;
      int propertyColumn;
      int valueColumn;
      DataTable axisInfo;
      int axisPropertyColumn;
      int[] axisColumns;
      int i, r;
      AxisDefinition axis;
      String item;
      long axisIndex;
      long logicalValue;
      double physicalValue;

      PropertyDescription[] propDefs;
      int countColumn;
      int descriptionColumn;
      int formatColumn;
      int labelColumn;
      int offsetColumn;

      try {
         // Clears the grid table before the format check, so a path that is not JavaSeis leaves
         // that table empty; dataset is still null at that point, so the finally block does
         // nothing.
         clearGridTable();
         if (!Seisio.isJavaSeis(fileChooser.getPath())) {
            return;
         }
         // The dataset stays open while all the tables are read and is closed in the finally
         // block, whether the load succeeds or fails.
         dataset = new Seisio(fileChooser.getPath());
         dataset.open("");
         grid = dataset.getGridDefinition();
         data = dataset.getDataDefinition();
         nAxis = grid.getNumDimensions();

         // Dump grid description to table
         table = new TableImpl();
         propertyColumn = table.addColumn(strings[9], ColumnType.Text);
         valueColumn = table.addColumn(strings[18], ColumnType.Text);
         // The row for volumes per hypercube is added only when there are at least four
         // dimensions. The frames, traces, samples, dimension count, byte order, data type and
         // trace format rows are always added.
         if (nAxis >= 4) {
            r = table.addRow();
            table.setText(r, propertyColumn, strings[3]);
            table.setText(r, valueColumn, Long.toString(grid.getNumVolumesPerHypercube()));
         }
         r = table.addRow();
         table.setText(r, propertyColumn, strings[10]);
         table.setText(r, valueColumn, Long.toString(grid.getNumFramesPerVolume()));
         r = table.addRow();
         table.setText(r, propertyColumn, strings[24]);
         table.setText(r, valueColumn, Long.toString(grid.getNumTracesPerFrame()));
         r = table.addRow();
         table.setText(r, propertyColumn, strings[15]);
         table.setText(r, valueColumn, Long.toString(grid.getNumSamplesPerTrace()));
         r = table.addRow();
         table.setText(r, propertyColumn, strings[7]);
         table.setText(r, valueColumn, Long.toString(grid.getNumDimensions()));
         r = table.addRow();
         table.setText(r, propertyColumn, strings[20]);
         table.setText(r, valueColumn, data.getByteOrderString());
         r = table.addRow();
         table.setText(r, propertyColumn, strings[4]);
         table.setText(r, valueColumn, data.getDataTypeString());
         r = table.addRow();
         table.setText(r, propertyColumn, strings[12]);
         table.setText(r, valueColumn, data.getTraceFormatString());
         gridTable.setModel(new DataTableModel(table));

         // Dump axis descriptions to table
         axisInfo = new TableImpl();
         axisPropertyColumn = axisInfo.addColumn(strings[9], ColumnType.Text);
         // One text column per axis, labelled with a shared prefix plus the axis index, so a
         // three-axis grid gets columns 0, 1 and 2 after the property column.
         axisColumns = new int[(int)nAxis];
         for (i = 0; i < (int)nAxis; ++i) {
            axisColumns[i] = axisInfo.addColumn(strings[28] + Integer.toString(i),
               ColumnType.Text);
            if (abort != 0) {
               break;
            }
         }
         // Each of the following rows pairs one property label with one value per axis, taken from
         // the grid in axis order: domain, label, units, length, logical delta and origin,
         // physical delta and origin.
         r = axisInfo.addRow();
         axisInfo.setText(r, axisPropertyColumn, strings[22]);
         for (i = 0; i < (int)nAxis; ++i) {
            axisInfo.setText(r, axisColumns[i], grid.getAxisDomainString(i));
            if (abort != 0) {
               break;
            }
         }
         r = axisInfo.addRow();
         axisInfo.setText(r, axisPropertyColumn, strings[26]);
         for (i = 0; i < (int)nAxis; ++i) {
            axisInfo.setText(r, axisColumns[i], grid.getAxisLabelString(i));
            if (abort != 0) {
               break;
            }
         }
         r = axisInfo.addRow();
         axisInfo.setText(r, axisPropertyColumn, strings[19]);
         for (i = 0; i < (int)nAxis; ++i) {
            axisInfo.setText(r, axisColumns[i], grid.getAxisUnitsString(i));
            if (abort != 0) {
               break;
            }
         }
         r = axisInfo.addRow();
         axisInfo.setText(r, axisPropertyColumn, strings[25]);
         for (i = 0; i < (int)nAxis; ++i) {
            axisInfo.setText(r, axisColumns[i], Long.toString(grid.getAxisLength(i)));
            if (abort != 0) {
               break;
            }
         }
         r = axisInfo.addRow();
         axisInfo.setText(r, axisPropertyColumn, strings[27]);
         for (i = 0; i < (int)nAxis; ++i) {
            axisInfo.setText(r, axisColumns[i], Long.toString(grid.getAxisLogicalDelta(i)));
            if (abort != 0) {
               break;
            }
         }
         r = axisInfo.addRow();
         axisInfo.setText(r, axisPropertyColumn, strings[13]);
         for (i = 0; i < (int)nAxis; ++i) {
            axisInfo.setText(r, axisColumns[i], Long.toString(grid.getAxisLogicalOrigin(i)));
            if (abort != 0) {
               break;
            }
         }
         r = axisInfo.addRow();
         axisInfo.setText(r, axisPropertyColumn, strings[14]);
         for (i = 0; i < (int)nAxis; ++i) {
            axisInfo.setText(r, axisColumns[i], Double.toString(grid.getAxisPhysicalDelta(i)));
            if (abort != 0) {
               break;
            }
         }
         r = axisInfo.addRow();
         axisInfo.setText(r, axisPropertyColumn, strings[21]);
         for (i = 0; i < (int)nAxis; ++i) {
            axisInfo.setText(r, axisColumns[i], Double.toString(grid.getAxisPhysicalOrigin(i)));
            if (abort != 0) {
               break;
            }
         }
         axisTable.setModel(new DataTableModel(axisInfo));

         // Reset values in hypercube, volume and frame boxes and labels
         suppressEvents = true;
         // Adding items to an empty combo box and calling setSelectedIndex both fire item events;
         // the flag set just above makes itemStateChanged ignore them until the refill is done.
         hypercubeCombo.removeAllItems();
         volumeCombo.removeAllItems();
         frameCombo.removeAllItems();

         // The hypercube box is filled from axis index 4 only when there are five or more
         // dimensions; otherwise it gets a fixed label and is disabled.
         if (nAxis < 5) {
            hypercubeLabel.setText(strings[5]);
            hypercubeCombo.setEnabled(false);
         }
         if (nAxis >= 5) {
            axis = grid.getAxis(4);
            for (axisIndex = 0; axisIndex < axis.getLength(); ++axisIndex) {
               // Each entry is origin plus index times delta, on both the logical and the physical
               // scale. For example, logical origin 1, delta 2 and index 3 give 7, and physical
               // origin 0.0, delta 12.5 and index 3 give 37.5. Both values are then passed to the
               // format pattern as an int and a float.
               logicalValue = axis.getLogicalOrigin()
                  + axisIndex * axis.getLogicalDelta();
               physicalValue = axis.getPhysicalOrigin()
                  + axisIndex * axis.getPhysicalDelta();
               item = String.format(strings[6],
                  (int)logicalValue, (float)physicalValue);
               hypercubeCombo.addItem(item);
               if (abort != 0) {
                  break;
               }
            }
            // The first entry is selected and the box is enabled, so refreshSummary later reads
            // index 0 for this axis.
            hypercubeCombo.setSelectedIndex(0);
            hypercubeLabel.setText(grid.getAxisLabelString(4));
            hypercubeCombo.setEnabled(true);
         }

         // Same scheme as the hypercube box, but for the volume axis: axis index 3, needing four
         // or more dimensions.
         if (nAxis < 4) {
            volumeLabel.setText(strings[5]);
            volumeCombo.setEnabled(false);
         }
         if (nAxis >= 4) {
            axis = grid.getAxis(3);
            for (axisIndex = 0; axisIndex < axis.getLength(); ++axisIndex) {
               logicalValue = axis.getLogicalOrigin()
                  + axisIndex * axis.getLogicalDelta();
               physicalValue = axis.getPhysicalOrigin()
                  + axisIndex * axis.getPhysicalDelta();
               item = String.format(strings[6],
                  (int)logicalValue, (float)physicalValue);
               volumeCombo.addItem(item);
               if (abort != 0) {
                  break;
               }
            }
            volumeCombo.setSelectedIndex(0);
            volumeLabel.setText(grid.getAxisLabelString(3));
            volumeCombo.setEnabled(true);
         }

         // Same scheme for the frame axis: axis index 2, needing three or more dimensions.
         if (nAxis < 3) {
            frameLabel.setText(strings[5]);
            frameCombo.setEnabled(false);
         }
         if (nAxis >= 3) {
            axis = grid.getAxis(2);
            for (axisIndex = 0; axisIndex < axis.getLength(); ++axisIndex) {
               logicalValue = axis.getLogicalOrigin()
                  + axisIndex * axis.getLogicalDelta();
               physicalValue = axis.getPhysicalOrigin()
                  + axisIndex * axis.getPhysicalDelta();
               item = String.format(strings[6],
                  (int)logicalValue, (float)physicalValue);
               frameCombo.addItem(item);
               if (abort != 0) {
                  break;
               }
            }
            frameCombo.setSelectedIndex(0);
            frameLabel.setText(grid.getAxisLabelString(2));
            frameCombo.setEnabled(true);
         }
         // Only from here on do combo changes reach refreshSummary.
         suppressEvents = false;

         // Dump trace properties to table
         propDefs = dataset.getTraceProperties().getTraceProperties();
         // One row per trace property descriptor, in the order the dataset returns them; count and
         // offset are stored as integers, and the other columns as text.
         table = new TableImpl();
         countColumn = table.addColumn(strings[17], ColumnType.Text);
         descriptionColumn = table.addColumn(strings[16], ColumnType.Text);
         formatColumn = table.addColumn(strings[11], ColumnType.Text);
         labelColumn = table.addColumn(strings[23], ColumnType.Text);
         offsetColumn = table.addColumn(strings[8], ColumnType.Text);
         for (i = 0; i < propDefs.length; ++i) {
            r = table.addRow();
            table.setInt(r, countColumn, propDefs[i].getCount());
            table.setText(r, descriptionColumn, propDefs[i].getDescription());
            table.setText(r, formatColumn, propDefs[i].getFormatString());
            table.setText(r, labelColumn, propDefs[i].getLabel());
            table.setInt(r, offsetColumn, propDefs[i].getOffset());
            if (abort != 0) {
               break;
            }
         }
         traceTable.setModel(new DataTableModel(table));
      } catch (Exception e) {
         ErrorLog.log(e);
      } finally {
         // Closes only a dataset that was actually constructed; if the path check failed, or the
         // constructor threw, dataset is still null.
         if (dataset != null) {
            dataset.close();
         }
      }
   }

   /**
    * Reload the header summary and, for five-dimensional data, show the
    * summary of the selected hypercube, volume and frame.
    */
   protected void refreshSummary() {
      int iHypercube;
      int iVolume;
      int iFrame;

      try {
         // Set table to default
         summaryTable.setModel(new DefaultTableModel());

         // Refresh the header summary file
         headerSummary.load(fileChooser.getPath());
         // A summary that could not be loaded leaves the empty model in place.
         if (!headerSummary.isLoaded()) {
            return;
         }

         // Selection applies only to exactly five dimensions; any other count keeps the empty
         // table.
         if (headerSummary.getNumDimensions() == 5) {
            // getSelectedIndex returns -1 for a box with no selection, and that value is passed on
            // unchanged to select.
            iHypercube = hypercubeCombo.getSelectedIndex();
            iVolume = volumeCombo.getSelectedIndex();
            iFrame = frameCombo.getSelectedIndex();
            headerSummary.select(iHypercube, iVolume, iFrame);
            summaryTable.setModel(new DataTableModel(headerSummary.getTable()));
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   /**
    * Event for changes to the comboboxes.
    */
   @Override
   public void itemStateChanged(ItemEvent event) {
      // The event's state change is not checked, so both the deselect event and the select event
      // of one change pass through to refreshSummary.
      try {
         // Ignore changes while the combo boxes are being refilled.
         if (suppressEvents)
            return;

         refreshSummary();
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   /**
    * Swaps in an empty default model; the axis, trace and summary tables are left as they are.
    */
   protected void clearGridTable() {
      try {
         gridTable.setModel(new DefaultTableModel());
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   public void onChange(Object src, Object details) {
      try {
         // Order matters here: loadFileInfo refills the combo boxes with events suppressed, so the
         // summary is refreshed explicitly afterwards, using the new selections at index 0.
         if (src == fileChooser) {
            loadFileInfo();
            refreshSummary();
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   /**
    * Filled exactly once by the static block; every label, column heading, format pattern and
    * title in the class is read from it by index.
    */
   private static final String[] strings;

   static {
      // Each entry is decoded in place by XOR with a five-character key
      String[] encoded = {
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", ""
      };
      // Holds 36 entries; the highest index used anywhere in the class is 35.
      String[] strs = new String[36];
      char[] chars;
      int s0;
      for (int i = 0; i < strs.length; ++i) {
         chars = encoded[i].toCharArray();
         s0 = 0;
         // The guard skips entries with no characters, because the do-while would otherwise touch
         // index 0 of an empty array.
         if (chars.length > 0) do {
            // Each character is XORed with one of five key characters, chosen by its position
            // modulo 5. For example, position 7 gives 7 % 5 = 2 and so uses the third key
            // character; position 10 starts the cycle again.
            chars[s0] ^=
               ((s0 % 5) == 0) ? '=' :
               ((s0 % 5) == 1) ? '&' :
               ((s0 % 5) == 2) ? 'C' :
               ((s0 % 5) == 3) ? 'a' : 'j';
            ++s0;
         } while (s0 < chars.length);
         // intern returns the pooled instance of each decoded string, so equal texts share a
         // single object.
         strs[i] = new String(chars).intern();
      }
      // Published only after every entry has been built, so no instance ever sees a partly filled
      // table.
      strings = strs;
   }
}
