/*
 * Builds a modal Swing dialog that fills one chosen column of a data table by nearest-neighbour
 * lookup against query results from a data source table. The constructor picks the table from the
 * dialog kind and shows or hides input rows depending on which columns that table has. Pressing OK
 * calls runImputation, which picks one of three matching methods from those same column checks and
 * the checkbox. Each method queries the selected source table, matches every table row to the
 * closest lookup row, writes the matched value into the result column and stores that column back.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ImputeDialog extends JDialog implements Refreshable, ActionListener {
    /**
     * Filled by the static initializer, which runs before any instance exists, so the field
     * initializers below can already index it.
     */
    private static final String[] strings;
    protected String kind;
    protected AppContext session;
    protected JButton cancelButton = new JButton(strings[6]);
    protected JButton okButton = new JButton(strings[14]);
    protected LookupComboBox targetBox = new LookupComboBox();
    protected LookupComboBox featureBox = new LookupComboBox();
    protected LookupComboBox groupBox = new LookupComboBox();
    protected LookupComboBox weightBox = new LookupComboBox();
    protected LookupComboBox extraBox = new LookupComboBox();
    protected JCheckBox useExtraCheck = new JCheckBox(strings[16]);
    protected LookupComboBox resultBox = new LookupComboBox();
    protected DataTable table;
    protected boolean hasClass;
    /**
     * The two flags below record which columns the table has; they decide both which rows the form
     * shows and which matching method runImputation calls.
     */
    protected int count;
    protected boolean hasWeight;
    protected int index;

    public ImputeDialog(String kind) {
        try {
            this.kind = kind;
            this.session = AppContext.getInstance();
            this.getContentPane().setLayout(new BorderLayout());
            FormPanel form = new FormPanel(Orientation.Vertical, 3, null);

            // The kind is compared ignoring case; if it matches neither string, table stays null,
            // the call on it below throws, and the catch only logs, leaving the dialog partly
            // built.
            if (this.kind.equalsIgnoreCase(strings[15])) {
                this.table = this.session.getFirstTable();
            }

            if (this.kind.equalsIgnoreCase(strings[5])) {
                this.table = this.session.getSecondTable();
            }

            form.addPanel(Orientation.Vertical, 3, strings[12], 0).addComponent(this.resultBox, 0);
            this.resultBox.setItems(this.table.getColumnNames());
            this.hasWeight = this.table.hasColumn(strings[7]);
            this.hasClass = this.table.hasColumn(strings[8]);
            GridPanel grid = form.addGrid(3, strings[10], 0);
            int row = 0;

            grid.addRow(row++, new JLabel(strings[13]), this.targetBox);
            grid.addRow(row++, new JLabel(strings[0]), this.groupBox);
            // The weight box is offered only when the table lacks the column tested for hasClass,
            // and the extra box and its checkbox only when it lacks the column tested for
            // hasWeight, matching the inputs each imputation method reads.
            if (!this.hasClass) {
                grid.addRow(row++, new JLabel(strings[4]), this.weightBox);
            }

            if (!this.hasWeight) {
                grid.addRow(row++, new JLabel(strings[11]), this.extraBox);
                grid.addRow(row++, new JLabel(" "), this.useExtraCheck);
                this.useExtraCheck.addActionListener(this);
            }

            grid.addRow(row++, new JLabel(strings[1]), this.featureBox);
            // Changing the source table selection reaches onChange, which reloads the column lists
            // of the boxes below.
            this.targetBox.getHandler().addListener(this);
            this.targetBox.setItems(this.session.getDataSource().getTableNames());
            String selected = this.targetBox.getSelection();
            this.session.getDataSource().getColumnNames(selected);
            FormPanel buttons = new FormPanel(Orientation.Horizontal, 3, null);
            buttons.addGap(10);
            buttons.addComponent(this.okButton, 0);
            buttons.addComponent(this.cancelButton, 0);
            buttons.addGap(10);
            this.okButton.addActionListener(this);
            this.cancelButton.addActionListener(this);
            this.getContentPane().add(form, strings[2]);
            this.getContentPane().add(buttons, strings[9]);
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            this.pack();
            // Widens the packed dialog by 200 pixels and keeps the packed height.
            this.setSize(this.getSize().width + 200, this.getSize().height);
            this.setTitle(strings[3]);
            this.setLocationRelativeTo(null);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }

    /**
     * Refills the table names and column lists on every show, so the choices follow the current
     * data source; the two try blocks let the dialog still open if reloading fails.
     */
    public void showDialog() {
        try {
            try {
                this.targetBox.setItems(this.session.getDataSource().getTableNames());
                this.reloadLists();
            } catch (Exception ex) {
                ErrorLog.log(ex);
            }

            // Because the dialog is application modal, setVisible blocks until it is disposed.
            this.setVisible(true);
            this.requestFocus();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }

    /**
     * All four column boxes get the same list of columns from the selected source table.
     */
    protected void reloadLists() {
        try {
            String selected = this.targetBox.getSelection();
            ArrayList list = this.session.getDataSource().getColumnNames(selected);
            this.featureBox.setItems(list);
            this.weightBox.setItems(list);
            this.groupBox.setItems(list);
            this.extraBox.setItems(list);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }

    protected DataSource getDataSource() {
        try {
            return AppContext.getInstance().getDataSource();
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }

    /**
     * Only a change on targetBox triggers a reload; changes from other sources are ignored.
     */
    public void onChange(Object source, Object value) {
        try {
            if (source == this.targetBox) {
                this.reloadLists();
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }

    /**
     * Matches on the key column alone. For a table key of 3.2 and lookup keys 3.0, 3.4 and 5.0,
     * distances are 0.2, 0.2 and 1.8; the strict less-than keeps the first 0.2, so the value from
     * the 3.0 row is used.
     */
    protected boolean imputeByAbsDiff() {
        int flags = DebugFlags4.flags;

        try {
            String resultColumn = this.resultBox.getSelection();
            String source = this.targetBox.getSelection();
            String keyColumn = this.groupBox.getSelection();
            String valueColumn = this.featureBox.getSelection();
            String query = String.format(strings[17], keyColumn, valueColumn, source);
            DataSource workspace = this.session.getDataSource();
            DataTable lookup = workspace.query(source, query, Defaults.queryOptions);
            int keyIndex = lookup.getColumnIndex(keyColumn);
            int valueIndex = lookup.getColumnIndex(valueColumn);
            int tableKeyIndex = this.table.getColumnIndex(strings[18]);
            int resultIndex = this.table.getColumnIndex(resultColumn);

            // each row takes the value of the nearest lookup row closer than 0.5
            for(int row = 0; row < this.table.getRowCount(); ++row) {
                // Starting at 0.5 makes 0.5 an exclusive cutoff: a row with no lookup key closer
                // than that keeps its current result value.
                double bestDistance = 0.5D;
                double bestValue = 0.0D;
                double key = this.table.getDouble(row, tableKeyIndex);
                boolean found = false;

                for(int other = 0; other < lookup.getRowCount(); ++other) {
                    double distance = Math.abs(key - lookup.getDouble(other, keyIndex));
                    if (distance < bestDistance) {
                        found = true;
                        bestDistance = distance;
                        bestValue = lookup.getDouble(other, valueIndex);
                    }

                    // A nonzero flag value stops this loop after its first pass.
                    if (flags != 0) {
                        break;
                    }
                }

                if (found) {
                    this.table.setDouble(row, resultIndex, bestValue);
                }

                if (flags != 0) {
                    break;
                }
            }

            // The result column is stored only after every row is processed; an exception midway
            // leaves earlier rows changed in memory, skips the store and returns false.
            this.session.getDataSource().storeColumn(this.table, resultColumn);
            return true;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return false;
        }
    }

    /**
     * Used when the table has the column tested for hasClass and the extra column is not skipped;
     * the distance adds the key and extra differences.
     */
    protected boolean imputeByWeighted() {
        int flags = DebugFlags4.flags;

        try {
            String resultColumn = this.resultBox.getSelection();
            String source = this.targetBox.getSelection();
            String keyColumn = this.groupBox.getSelection();
            String extraColumn = this.extraBox.getSelection();
            String valueColumn = this.featureBox.getSelection();
            String query = String.format(strings[22], keyColumn, extraColumn, valueColumn, source);
            DataSource workspace = this.session.getDataSource();
            DataTable lookup = workspace.query(source, query, Defaults.queryOptions);
            int keyIndex = lookup.getColumnIndex(keyColumn);
            int extraIndex = lookup.getColumnIndex(extraColumn);
            int valueIndex = lookup.getColumnIndex(valueColumn);
            int tableKeyIndex = this.table.getColumnIndex(strings[18]);
            int tableExtraIndex = this.table.getColumnIndex(strings[8]);
            int resultIndex = this.table.getColumnIndex(resultColumn);

            // each row takes the value of the lookup row with the smallest summed distance below 0.5
            for(int row = 0; row < this.table.getRowCount(); ++row) {
                double bestDistance = 0.5D;
                double bestValue = 0.0D;
                boolean found = false;
                double key = this.table.getDouble(row, tableKeyIndex);
                // The row's extra value comes from the table column tested for hasClass, while the
                // lookup side uses the column chosen in extraBox.
                double extra = this.table.getDouble(row, tableExtraIndex);

                for(int other = 0; other < lookup.getRowCount(); ++other) {
                    double keyDiff = key - lookup.getDouble(other, keyIndex);
                    // Both differences share one 0.5 budget: a key difference of 0.2 with an extra
                    // difference of 0.25 gives 0.45 and matches, but with 0.4 it gives 0.6 and is
                    // rejected.
                    double distance = Math.abs(extra - lookup.getDouble(other, extraIndex)) + Math.abs(keyDiff);
                    if (distance < bestDistance) {
                        found = true;
                        bestDistance = distance;
                        bestValue = lookup.getDouble(other, valueIndex);
                    }

                    if (flags != 0) {
                        break;
                    }
                }

                if (found) {
                    this.table.setDouble(row, resultIndex, bestValue);
                }

                if (flags != 0) {
                    break;
                }
            }

            this.session.getDataSource().storeColumn(this.table, resultColumn);
            return true;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return false;
        }
    }

    /**
     * Used when the table lacks the column tested for hasClass and the extra input is skipped; it
     * pairs the weightBox column in the lookup with the table column tested for hasWeight.
     */
    protected boolean imputeByL1() {
        int flags = DebugFlags4.flags;

        try {
            String resultColumn = this.resultBox.getSelection();
            String source = this.targetBox.getSelection();
            String keyColumn = this.groupBox.getSelection();
            String weightColumn = this.weightBox.getSelection();
            String valueColumn = this.featureBox.getSelection();
            String query = String.format(strings[22], keyColumn, weightColumn, valueColumn, source);
            DataSource workspace = this.session.getDataSource();
            DataTable lookup = workspace.query(source, query, Defaults.queryOptions);
            int keyIndex = lookup.getColumnIndex(keyColumn);
            int weightIndex = lookup.getColumnIndex(weightColumn);
            int valueIndex = lookup.getColumnIndex(valueColumn);
            int tableKeyIndex = this.table.getColumnIndex(strings[18]);
            int tableWeightIndex = this.table.getColumnIndex(strings[7]);
            int resultIndex = this.table.getColumnIndex(resultColumn);

            // each row takes the value of the lookup row with the smallest L1 distance below 0.5
            for(int row = 0; row < this.table.getRowCount(); ++row) {
                double bestDistance = 0.5D;
                double bestValue = 0.0D;
                boolean found = false;
                double key = this.table.getDouble(row, tableKeyIndex);
                // Reading this column needs the table to have it; when hasWeight is false this
                // only runs if the checkbox is selected, and a missing column index makes the read
                // fail into the catch.
                double weight = this.table.getDouble(row, tableWeightIndex);

                for(int other = 0; other < lookup.getRowCount(); ++other) {
                    double keyDiff = key - lookup.getDouble(other, keyIndex);
                    double weightDiff = weight - lookup.getDouble(other, weightIndex);
                    double distance = Math.abs(keyDiff) + Math.abs(weightDiff);
                    if (distance < bestDistance) {
                        found = true;
                        bestDistance = distance;
                        bestValue = lookup.getDouble(other, valueIndex);
                    }

                    if (flags != 0) {
                        break;
                    }
                }

                if (found) {
                    this.table.setDouble(row, resultIndex, bestValue);
                }

                if (flags != 0) {
                    break;
                }
            }

            this.session.getDataSource().storeColumn(this.table, resultColumn);
            return true;
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return false;
        }
    }

    /**
     * Returns true only when an imputation method ran and stored its result, so actionPerformed
     * keeps the dialog open on every other outcome.
     */
    protected boolean runImputation() {
        try {
            String resultColumn = this.resultBox.getSelection();

            // the result may not overwrite one of the reserved columns
            boolean reserved = resultColumn.equalsIgnoreCase(strings[7])
                    || resultColumn.equalsIgnoreCase(strings[18])
                    || resultColumn.equalsIgnoreCase(strings[8])
                    || resultColumn.equalsIgnoreCase(strings[21])
                    || resultColumn.equalsIgnoreCase(strings[20]);
            // The error message is modal and the false return keeps the dialog open so another
            // result column can be chosen.
            if (reserved) {
                JOptionPane.showMessageDialog(null, strings[19], " ", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // The extra input counts as skipped when the user ticks the checkbox or when the table
            // has the column tested for hasWeight, since the extra box is then not shown.
            boolean skipExtra = this.useExtraCheck.isSelected() || this.hasWeight;

            if (skipExtra && this.hasClass) {
                return this.imputeByAbsDiff();
            }

            if (!skipExtra && this.hasClass) {
                return this.imputeByWeighted();
            }

            // Reached only when hasClass is false: with the extra input not skipped there is no
            // matching method, so it returns false and the dialog stays open with no message;
            // otherwise the L1 method runs.
            if (!skipExtra || this.hasClass) {
                return false;
            }

            return this.imputeByL1();
        } catch (Exception ex) {
            ErrorLog.log(ex);
            return false;
        }
    }

    /**
     * OK closes the dialog only after a successful imputation, the checkbox switches the extra box
     * off while it is ticked, Cancel closes, and events from any other source are ignored.
     */
    public void actionPerformed(ActionEvent event) {
        try {
            if (event.getSource() == this.okButton) {
                if (!this.runImputation()) {
                    return;
                }

                this.dispose();
            } else if (event.getSource() == this.useExtraCheck) {
                this.extraBox.setEnabled(!this.useExtraCheck.isSelected());
            } else {
                if (event.getSource() != this.cancelButton) {
                    return;
                }

                this.dispose();
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }

    static {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        // Sized 23 to hold one result for each encoded entry, in the same order, so the indexes
        // used across the class refer to the same positions.
        String[] decoded = new String[23];

        // each character is XOR-ed with a key cycling over five values
        for (int entry = 0; entry < encoded.length; entry++) {
            char[] chars = encoded[entry].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 76;
                        break;
                    case 1:
                        key = 71;
                        break;
                    case 2:
                        key = 101;
                        break;
                    case 3:
                        key = 107;
                        break;
                    default:
                        key = 15;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Each decoded string is interned before the array is published to the strings field.
            decoded[entry] = new String(chars).intern();
        }

        strings = decoded;
    }
}
