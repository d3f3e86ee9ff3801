/*
 * Shows a table of buckets produced by a histogram generator from a chosen count and a sign-split
 * option, and fills a TraceSet from the bucket in the selected row. The suppressEvents flag starts
 * true, so selection changes are ignored until generate has filled the table and selected row 0.
 * Previous and next move the selection with events suppressed and then load explicitly when asked.
 * In locked mode, selection changes only notify listeners and never fill the record.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RecordPanel extends FormPanel implements ActionListener, ListSelectionListener, ProgressListener {
  protected RecordTableModel tableModel = new RecordTableModel(this);
  protected JTextField countField = new JTextField(strings[6]);
  protected JCheckBox splitBySignCheck = new JCheckBox(strings[5]);
  protected JButton generateButton = new JButton(strings[8]);
  protected JProgressBar progressBar = new JProgressBar();
  protected JButton nextButton = new JButton(strings[11]);
  protected JButton previousButton = new JButton(strings[9]);
  /**
   * The flag is true while selection changes come from code, so valueChanged ignores them; it
   * stays true until the first successful generate.
   */
  protected boolean suppressEvents = true;
  /**
   * When true, loadCurrent never fills the record; selection changes only notify listeners.
   */
  protected boolean locked = false;
  protected TableScrollPanel table = new TableScrollPanel();
  /**
   * This is the record that loadCurrent fills and that getRecord exposes to listeners of events.
   */
  protected TraceSet record = new TraceSet();
  protected Notifier events = new Notifier();
  
  private static final String[] strings = {
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
  };


  // Strings are stored XOR-encoded; this restores them.
  private static String decode(String encoded) {
    // Each character is XORed with one of five keys chosen by its position modulo 5, and the
    // result is interned.
    char[] chars = encoded.toCharArray();
    int index = 0;
    if (chars.length > 0) do {
      int key;
      switch (index % 5) {
        case 0: key = 14; break;
        case 1: key = 33; break;
        case 2: key = 88; break;
        case 3: key = 71; break;
        default: key = 127; break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  public TraceSet getRecord() { return record; }
  public Notifier getEvents() { return events; }


  public RecordPanel(boolean includeNavigation, boolean locked) {
    super(Orientation.Vertical, 0, null);
    try {
      this.locked = locked;
      GridPanel gridPanel = addGrid(0, strings[7], 0);
      int rowNumber = 0;
      gridPanel.addRow(rowNumber++, new JLabel(strings[3]), countField);
      gridPanel.addRow(rowNumber++, splitBySignCheck, new JLabel(strings[10]));
      gridPanel.addRow(rowNumber++, generateButton, progressBar);
      progressBar.setMaximum(100);

      if (includeNavigation) {
        GridPanel navigationGrid = addGrid(0, strings[4], 0);
        rowNumber = 0;
        navigationGrid.addRow(rowNumber++, previousButton, nextButton);
        nextButton.addActionListener(this);
        previousButton.addActionListener(this);
      }
      generateButton.addActionListener(this);

      // Single selection makes getSelectedRow identify one bucket.
      table.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.getTable().getSelectionModel().addListSelectionListener(this);
      table.getTable().setModel(tableModel);
      addComponent(table, 10);
      LayoutUtil.configure(this, -2, null, true);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }


  @Override
  public void valueChanged(ListSelectionEvent event) {
    try {
      if (suppressEvents) return;
      if (event.getSource() != table.getTable().getSelectionModel()) return;
      if (suppressEvents) return;
      if (locked) {
        events.notifyListeners(this, null);
        // In locked mode, listeners are told of the selection; when ControlState.mode is 0 the
        // method returns there, and otherwise it goes on to loadCurrent, which returns at once
        // because the panel is locked.
        if (ControlState.mode == 0) return;
      }
      loadCurrent();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }


  public void loadCurrent() {
    try {
      if (locked) return;
      loadRecord(record, true);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }


  /** Fills the given record from the bucket of the selected table row. */
  public void loadRecord(TraceSet record, boolean fireEvents) {
    try {
      int index = table.getTable().getSelectedRow();
      int bucketCount = tableModel.generator.buckets.size();
      // The record is cleared before the range check, so if no row is selected (index -1) or the
      // index is out of range, it is left empty.
      record.reset(false);
      if (index < 0 || index >= bucketCount) {
        return;
      }
      Bucket bucket = tableModel.generator.buckets.get(index);
      // The bucket's entries fill the record, which is then sorted using fixed string arguments.
      AppContext.getInstance().fillRecord(record, bucket.entries, true);
      record.sort(0, strings[0], strings[2], strings[0], strings[1]);
      if (fireEvents) events.notifyListeners(this, null);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }


  @Override
  public void setProgress(double progress) {
    try {
      // The cast truncates, so a progress of 37.9 shows as 37; the bar's maximum is 100.
      progressBar.setValue((int)progress);
      // Paints at once instead of queuing a repaint, so the bar moves while the histogram is still
      // being computed.
      progressBar.paintImmediately(0, 0, 600, 30);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }


  public void onMessage(String message) {
  }


  public void generate() {
    try {
      suppressEvents = true;
      int bucketSize = FieldParser.parseInt(countField, 50, 10, 1000);
      tableModel.generator.splitBySign = splitBySignCheck.isSelected();
      // This panel is passed as the progress listener, so the generator reports through
      // setProgress.
      tableModel.generator.computeHistogram(this, bucketSize);
      progressBar.setValue(0);
      tableModel.fireTableStructureChanged();
      progressBar.setValue(0);
      tableModel.fireTableStructureChanged();
      // Row 0 is selected while events are suppressed, and then loadCurrent fills the record once.
      table.getTable().setRowSelectionInterval(0, 0);
      suppressEvents = false;
      loadCurrent();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }


  public void next(boolean doLoad) {
    try {
      int bucketCount = tableModel.generator.buckets.size();
      if (bucketCount < 1) return;
      int currentRow = table.getTable().getSelectedRow();
      // On the last row nothing happens; with 5 buckets and row 4 selected, next returns.
      if (currentRow >= bucketCount - 1) return;
      suppressEvents = true;
      // The selection change is suppressed, so even locked-mode listeners are not notified;
      // loading depends only on doLoad.
      table.getTable().setRowSelectionInterval(currentRow + 1, currentRow + 1);
      suppressEvents = false;
      if (doLoad) loadCurrent();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }


  public void previous(boolean doLoad) {
    try {
      int bucketCount = tableModel.generator.buckets.size();
      if (bucketCount < 1) return;
      int currentRow = table.getTable().getSelectedRow();
      // Row 0, or no selection (-1), stops the move.
      if (currentRow < 1) return;
      suppressEvents = true;
      table.getTable().setRowSelectionInterval(currentRow - 1, currentRow - 1);
      suppressEvents = false;
      if (doLoad) loadCurrent();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }


  @Override
  public void actionPerformed(ActionEvent event) {
    try {
      // Buttons are matched by identity, and the navigation buttons only have listeners when
      // navigation was requested in the constructor.
      if (event.getSource() == generateButton) {
        generate();
        return;
      }
      if (event.getSource() == previousButton) {
        previous(true);
        return;
      }
      if (event.getSource() == nextButton) {
        next(true);
        return;
      }
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }
}
