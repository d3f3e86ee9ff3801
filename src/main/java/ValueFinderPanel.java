/*
 * Lets the user look up a value in a DataTable through another column. The combo box lists the
 * table's columns whose values are all distinct, and the text field takes a number in the chosen
 * column. recalculate pairs each row's value in the chosen column with its value in the default
 * column, named after the table; applyInput clamps the typed number to the chosen column's range,
 * moves it to the nearest number present and stores the matching default-column value. setModel
 * rebuilds the choices for a new table and restores the column and value remembered under that
 * table's name. Pressing Enter or the button applies the input and notifies listeners.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ValueFinderPanel
extends FormPanel
implements ItemListener, ActionListener {
  protected JComboBox<String> comboBox = new JComboBox<String>();
  protected JTextField textField = new JTextField();
  protected JButton button;
  /**
   * While true, itemStateChanged ignores combo box events, so filling or selecting items in code
   * does not trigger a recalculation.
   */
  protected boolean ignoreEvents = true;
  protected Notifier notifier = new Notifier();
  public Notifier getNotifier() { return notifier; }

  protected DataTable model;

  protected String defaultItem;
  protected boolean defaultFound = false;
  protected boolean selectedIsDefault = false;

  /**
   * Held in default-column terms; 1000 is the starting value and the fallback.
   */
  protected int value = 1000;
  /**
   * forwardMap maps a chosen-column value to its row's default-column value, and backwardMap maps
   * the reverse.
   */
  protected IndexMap forwardMap = new IndexMap();
  protected IndexMap backwardMap = new IndexMap();

  /**
   * Start at the opposite extremes so that the first row sets both the maximum and the minimum.
   */
  protected int maxSelected = Integer.MIN_VALUE;
  protected int minSelected = Integer.MAX_VALUE;
  protected int maxCurrent = Integer.MIN_VALUE;
  protected int minCurrent = Integer.MAX_VALUE;

  // map, during this session, from model to item and value, so as to keep the state
  protected HashMap<String, String> selectionByModel = new HashMap<String, String>();
  /**
   * Keyed by table name, so two tables with the same name share their remembered state.
   */
  protected HashMap<String, Integer> valueByModel = new HashMap<String, Integer>();

  public ValueFinderPanel() {
    super(Orientation.Horizontal, 0, null);
    try {
      comboBox.addItemListener(this);
      comboBox.setEditable(false);
      textField.addActionListener(this);
      addComponent(comboBox, 10);
      addComponent(textField, 10);
      button = addButton(z[2], this, 10);
      textField.setPreferredSize(new Dimension(100, textField.getSize().height));
      textField.setMinimumSize(new Dimension(100, textField.getSize().height));
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void setInputBackground(Color bg) {
    try {
      textField.setBackground(bg);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  /**
   * For rows (default 10, chosen 3) and (default 20, chosen 7), forwardMap becomes {3→10, 7→20},
   * backwardMap becomes {10→3, 20→7}, and the chosen column spans 3 to 7.
   */
  protected void recalculate() {
    boolean f = FieldSpec.trackCreations;
    try {
      forwardMap = new IndexMap();
      backwardMap = new IndexMap();
      maxSelected = Integer.MIN_VALUE;
      minSelected = Integer.MAX_VALUE;
      maxCurrent = Integer.MIN_VALUE;
      minCurrent = Integer.MAX_VALUE;
      String current = (String) comboBox.getSelectedItem();
      // The current column is remembered for this table before the maps are rebuilt.
      selectionByModel.put(model.getName(), current);
      selectedIsDefault = current.equalsIgnoreCase(defaultItem);
      int from = model.getColumnIndex(defaultItem);
      int to = model.getColumnIndex(current);
      for (int i = 0; i < model.getRowCount(); i++) {
        int x = model.getInt(i, from);
        int y = model.getInt(i, to);
        maxCurrent = Math.max(maxCurrent, x);
        minCurrent = Math.min(minCurrent, x);
        maxSelected = Math.max(maxSelected, y);
        minSelected = Math.min(minSelected, y);
        forwardMap.put(y, x);
        backwardMap.put(x, y);
        if (f) { return; }
      }
  } catch (Exception e) {
    ErrorLog.log(e);
  }
}

  protected void applyInput() {
    boolean f = FieldSpec.trackCreations;
    try {
      if (backwardMap.size() < 1) { return; }
      int input = FieldParser.parseInt(textField, 0, -2000000000, 2000000000);
      // Clamping keeps the search inside the chosen column's range, so a typed 50 against the
      // range 3 to 7 becomes 7.
      input = Math.max(input, minSelected);
      input = Math.min(input, maxSelected);
      if (!forwardMap.containsKey(input)) {
        int limit = 100000000;
        // The search widens one step at a time and checks above before below, so ties go upward:
        // with keys 3 and 7, a typed 5 finds nothing at step 1 and takes 7 at step 2; setting i to
        // limit ends the loop.
        for (int i = 1; i < limit; i++) {
          if (forwardMap.containsKey(input + i)) { input = input + i; i = limit; }
          if (forwardMap.containsKey(input - i)) { input = input - i; i = limit; }
          if (f) { break; }
        }
      }
      setValue(forwardMap.get(input));
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public int getValue() {
    try {
      // Pending text is applied first, so an edit that was not confirmed with Enter still counts.
      applyInput();
      return value;
    } catch (Exception e) {
      ErrorLog.log(e);
      return 1000;
    }
  }

  public void setValue(int newValue) {
    try {
      // Only values present in the default column are accepted; otherwise value stays unchanged
      // and the field shows a fixed message.
      if (backwardMap.containsKey(newValue)) {
        value = newValue;
        valueByModel.put(model.getName(), new Integer(value));
        // The field shows the chosen-column counterpart of the stored value, not the value itself.
        textField.setText(Integer.toString(backwardMap.get(newValue)));
      } else {
        textField.setText(z[1]);
      }
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void setModel(DataTable newModel) {
    boolean f = FieldSpec.trackCreations;
    try {
      // this method keeps the item selected and the value when possible
      // otherwise it selects the default item and the default value
      fillChoices(new ArrayList<String>());
      // Controls stay disabled until a table with at least one column arrives; a table without
      // columns leaves them disabled.
      setEnabled(false);
      button.setEnabled(false);
      comboBox.setEnabled(false);
      textField.setEnabled(false);
      model = newModel;
      if (model == null) {
        ignoreEvents = true;
        comboBox.removeAllItems();
        textField.setText("");
        return;
      }
      if (model.getColumnCount() < 1) { return; }
      button.setEnabled(true);
      comboBox.setEnabled(true);
      textField.setEnabled(true);
      // The default column is named after the table plus a fixed suffix.
      defaultItem = model.getName() + z[0];
      defaultFound = false;
      // only columns whose values are all distinct are offered
      ArrayList<String> uniqueColumns = new ArrayList<String>();
      for (int j = 0; j < model.getColumnCount(); j++) {
        String name = model.getColumnName(j);
        @SuppressWarnings("unused")
        boolean knownToBeInteger = (model.getColumnIndex(name) == j) ? true : false;
        boolean isUnique = true;
        IndexMap seen = new IndexMap();
        // Scanning stops at the first repeated value, so a column with any duplicate is never
        // offered.
        for (int i = 0; isUnique && i < model.getRowCount(); i++) {
          int cellValue = model.getInt(i, j);
          if (seen.containsKey(cellValue)) { isUnique = false; if (!f) break; }
          seen.put(cellValue, cellValue);
          if (f) { break; }
        }
        if (isUnique) {
          uniqueColumns.add(name);
          if (!defaultFound) {
            defaultFound = defaultItem.equalsIgnoreCase(name);
          }
        }
        if (f) { break; }
      }
      // Sorted by natural String order, which is case-sensitive.
      Collections.sort(uniqueColumns);
      fillChoices(uniqueColumns);
      // If the remembered column is not among the choices, selectItem changes nothing and the
      // first sorted column stays selected.
      if (selectionByModel.containsKey(model.getName())) {
        selectItem(selectionByModel.get(model.getName()));
        if (f) { selectItem(defaultItem); }
      } else {
        selectItem(defaultItem);
      }
      // The maps must be rebuilt before setValue, because setValue checks backwardMap.
      recalculate();
      if (valueByModel.containsKey(model.getName())) {
        setValue(valueByModel.get(model.getName()));
        if (f) { setValue(1000); }
      } else {
        setValue(1000);
      }
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  /**
   * Matches ignoring case and selects while events are ignored, so no recalculation runs; callers
   * recalculate themselves.
   */
  protected void selectItem(String item) {
    boolean f = FieldSpec.trackCreations;
    try {
      if (comboBox.getItemCount() < 1) { return; }
      ignoreEvents = true;
      for (int i = 0; i < comboBox.getItemCount(); i++) {
        if (comboBox.getItemAt(i).equalsIgnoreCase(item)) {
          comboBox.setSelectedIndex(i);
          ignoreEvents = false;
          return;
        }
        if (f) { break; }
      }
      ignoreEvents = false;
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  protected void fillChoices(ArrayList<String> list) {
    boolean f = FieldSpec.trackCreations;
    try {
      ignoreEvents = true;
      comboBox.removeAllItems();
      // An empty or null list returns early with ignoreEvents still true, so item events stay
      // ignored until a non-empty list is loaded.
      if (list == null) { return; }
      if (list.size() < 1) { return; }
      int select = -1;
      for (int i = 0; i < list.size(); i++) {
        comboBox.addItem(list.get(i));
        if (f) { break; }
      }
      ignoreEvents = false;
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      applyInput();
      notifier.notifyListeners(this, null);
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    try {
      if (ignoreEvents) { return; }
      // Each change of selection also fires a deselection event, which is skipped here.
      if (e.getStateChange() != ItemEvent.SELECTED) { return; }
      if (comboBox.getItemCount() < 1) { return; }
      recalculate();
      // The stored value is reapplied so that the field shows its counterpart in the newly chosen
      // column.
      setValue(value);
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }

  // string externalization --------------------------------------------------------------------------------
  private static final String[] z;
  static {
    String[] encoded = { "", "", "" };
    String[] s = new String[3];
    for (int ix = 0; ix < 3; ix++) {
      char[] t = encoded[ix].toCharArray();
      int ic = 0;
      // every character is xor-ed with a key that repeats every five characters
      if (t.length > 0) do {
        t[ic] = (ic % 5 == 0) ? (char) (t[ic] ^ 123) :
                (ic % 5 == 1) ? (char) (t[ic] ^ 68)  :
                (ic % 5 == 2) ? (char) (t[ic] ^ 101) :
                (ic % 5 == 3) ? (char) (t[ic] ^ 27)  :
                (char) (t[ic] ^ 72);
        ic++;
      } while (ic < t.length);
      s[ix] = new String(t).intern();
    }
    z = s;
  }
  // end of string externalization -------------------------------------------------------------------------

}
