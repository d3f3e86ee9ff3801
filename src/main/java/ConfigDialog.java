/*
 * Edits a list of column specifications (name, label, width, type) held in rows, shows them in a
 * fixed grid of RowWidgets, and keeps them in a CSV file whose path is shown in pathText. The
 * constructor builds the form, restores the stored CSV and output paths from Settings5, and calls
 * loadCsv, which fills rows from the file and pushes them into the widgets through writeRows.
 * reload fetches the lookup lists from the data source, refills the label combos and shows the
 * modal dialog. Edits arrive through onChange and actionPerformed, which update rows and rewrite
 * the CSV at once. The run button passes rows to CsvExporter, with this dialog as progress
 * listener, and then disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class ConfigDialog extends JDialog
		implements Refreshable, ActionListener, ProgressListener {
	/**
	 * Decoded once in the static initializer; every label, settings key and format string below is
	 * taken from this array by position.
	 */
	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			decoded[n] = decode(encoded[n]);
		strings = decoded;
	}

	// XORs each character with a key that repeats every five positions
	private static String decode(String text) {
		char[] str = text.toCharArray();
		for (int i = 0; i < str.length; i++) {
			switch (i % 5) {
			case 0:
				str[i] = (char) (str[i] ^ 17);
				break;
			case 1:
				str[i] = (char) (str[i] ^ 108);
				break;
			case 2:
				str[i] = (char) (str[i] ^ 34);
				break;
			case 3:
				str[i] = (char) (str[i] ^ 126);
				break;
			default:
				str[i] = (char) (str[i] ^ 116);
				break;
			}
		}
		return new String(str).intern();
	}

	protected AppContext context;

	/**
	 * Row i of this list is always shown by rowWidgets entry i, so readRows, writeRows and
	 * onChange index both lists with the same position.
	 */
	public ArrayList<FieldSpec> rows = new ArrayList<FieldSpec>();
	protected ArrayList<RowWidgets> rowWidgets = new ArrayList<RowWidgets>();

	/**
	 * Lookup lists filled by reload; populateCombos picks one of the three for a label combo
	 * depending on the name combo's selection.
	 */
	protected ArrayList<String> typeNames;
	protected ArrayList<String> typeLabels;
	protected ArrayList<String> defaultNames;

	protected JTextField pathText = new JTextField("");

	protected JButton addRowButton = new JButton(strings[17]);
	protected JButton cancelButton = new JButton(strings[19]);
	protected JButton runButton = new JButton(strings[18]);
	protected FileChooserField fileField;
	protected JButton saveAsButton;
	protected JButton saveButton;
	protected JButton openButton;

	public ConfigDialog() {
		super();
		try {
			context = AppContext.getInstance();

			getContentPane().setLayout(new BorderLayout());

			FormPanel form = new FormPanel(Orientation.Vertical, 3, null);

			fileField = new FileChooserField(true, false, 0, strings[22], this);
			form.addComponent(fileField, 0);

			FormPanel section = form.addPanel(0, strings[4], 0);

			section.addComponent(pathText, 10);
			pathText.setEditable(false);

			saveAsButton = section.addButton(strings[10], this, 0);
			saveButton = section.addButton(strings[9], this, 0);
			openButton = section.addButton(strings[7], this, 0);

			// The stored setting wins; this data-directory path is used only when no CSV path has
			// been saved yet.
			String defaultPath = AppContext.getInstance().getDataDir() + "" + strings[8];
			pathText.setText(Settings5.getString(strings[1], defaultPath));

			// Restores the last export target stored by submit; an empty default leaves the field
			// blank on first use.
			fileField.setPath(Settings5.getString(strings[3], ""));

			FormPanel bottomSection = form.addPanel(3, null, 0);

			// Reassigns the button fields so that actionPerformed compares event sources against
			// the buttons actually placed in the form.
			addRowButton = bottomSection.addButton(strings[17], this, 0);
			bottomSection.addGap(10);
			cancelButton = bottomSection.addButton(strings[19], this, 0);
			runButton = bottomSection.addButton(strings[12], this, 0);

			GridPanel grid = form.addGrid(0, "", 0);

			// This local list shadows the typeNames field and only fills the type combos; the
			// field itself is set later by reload.
			ArrayList<String> typeNames = new ArrayList<>();
			typeNames.add(ColumnType.Int.Description);
			typeNames.add(ColumnType.Short.Description);
			typeNames.add(ColumnType.Float.Description);

			ArrayList<String> labels = new ArrayList<>();
			// These three choices fill every name combo; populateCombos matches the first two by
			// value to decide which list the label combo shows.
			labels.add(strings[14]);
			labels.add(strings[16]);
			labels.add(strings[13]);

			int row = 0;

			// Relative column weights: the label column gets three times the share of the name,
			// width and type columns.
			double nameWeight = 1;
			double labelWeight = 3;
			double widthWeight = 1;
			double typeWeight = 1;

			// Row 0 of the grid holds the headers; widget rows start at 1.
			grid.addCell(new JLabel(" "), row, 0, 0.0, 0.0);
			grid.addCell(new JLabel(strings[20]), row, 1, 0.0, nameWeight);
			grid.addCell(new JLabel(strings[15]), row, 2, 0.0, labelWeight);
			grid.addCell(new JLabel(strings[11]), row, 3, 0.0, widthWeight);
			grid.addCell(new JLabel(strings[5]), row, 4, 0.0, typeWeight);
			row++;

			// All widget rows are created up front; rows in use are enabled later by
			// updateRowStates instead of adding widgets. When FieldSpec.trackCreations is true the
			// loop stops after the first row.
			for (int i = 0; i < 25; i++) {
				RowWidgets rw = new RowWidgets(this);
				rowWidgets.add(rw);

				grid.addCell(rw.removeButton, row, 0, 0.0, 0.0);
				grid.addCell(rw.nameCombo, row, 1, 0.0, nameWeight);
				grid.addCell(rw.labelCombo, row, 2, 0.0, labelWeight);
				grid.addCell(rw.widthField, row, 3, 0.0, widthWeight);
				grid.addCell(rw.typeCombo, row, 4, 0.0, typeWeight);

				// Width fields and remove buttons report to actionPerformed, while the three
				// combos report through their handlers to onChange.
				rw.widthField.addActionListener(this);
				rw.removeButton.addActionListener(this);
				rw.nameCombo.getHandler().addListener(this);
				rw.labelCombo.getHandler().addListener(this);
				rw.typeCombo.getHandler().addListener(this);

				rw.nameCombo.setItems(labels);
				rw.typeCombo.setItems(typeNames);
				row++;

				if (FieldSpec.trackCreations)
					break;
			}

			form.addPanel(3, null, 10);

			getContentPane().add(form, strings[21]);

			LayoutUtil.configure(form, -2, null, true);

			setModalityType(
					Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

			pack();
			// Widens the packed size by 300 pixels and fixes the height at 600.
			setSize(getWidth() + 300, 600);

			setTitle(strings[6]);
			setLocationRelativeTo(null);

			// Runs last because writeRows needs the widget rows created above.
			loadCsv();

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void reload() {
		try {
			context = AppContext.getInstance();
			// Without the required table the dialog shows an error and stays hidden.
			if (!context.getDataSource().hasTable(strings[27])) {
				JOptionPane.showMessageDialog(null, strings[26], "", JOptionPane.ERROR_MESSAGE);
				return;
			}

			this.typeLabels = getSettings().getColumnNames(strings[16]);
			this.typeNames = getSettings().getColumnNames(strings[14]);
			this.defaultNames = context.getDataSource().getTableNames();

			// Refills the label combos before writeRows so that the stored labels can be selected
			// from the right list.
			this.refreshTypes();
			this.writeRows();

			this.setVisible(true);
			this.requestFocus();

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void setProgress(double progress) {
		try {
			System.out.println(strings[23] + progress);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void onText(String text) {
	}

	/**
	 * Enables exactly the first rows.size() widget rows: with 3 rows, widgets 0 to 2 are active
	 * and 3 to 24 inactive.
	 */
	public void updateRowStates() {
		try {
			int validCount = rows.size();
			for (int i = 0; i < rowWidgets.size(); i++) {
				RowWidgets rw = rowWidgets.get(i);
				rw.setActive(i < validCount);

				if (FieldSpec.trackCreations)
					break;
			}

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	protected void refreshTypes() {
		try {
			for (RowWidgets rw : rowWidgets) {
				populateCombos(rw.nameCombo, rw.labelCombo);

				if (FieldSpec.trackCreations)
					break;
			}

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	protected void populateCombos(LookupComboBox nameCombo, LookupComboBox labelCombo) {
		try {
			String val = nameCombo.getSelection();
			// Case-insensitive match on the name selection; any other value, the third choice
			// included, falls back to the table names in defaultNames.
			if (val.equalsIgnoreCase(strings[14]))
				labelCombo.setItems(typeNames);
			else if (val.equalsIgnoreCase(strings[16]))
				labelCombo.setItems(typeLabels);
			else
				labelCombo.setItems(defaultNames);

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Logs and returns null if the context or data source cannot be obtained.
	 */
	protected DataSource getSettings() {
		try {
			return AppContext.getInstance().getDataSource();

		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	protected void readRows() {
		try {
			for (int i = 0; i < rows.size(); i++) {
				RowWidgets rw = rowWidgets.get(i);
				FieldSpec row = rows.get(i);

				row.name = rw.nameCombo.getSelection();
				row.label = rw.labelCombo.getSelection();

				try {
					// A width that does not parse is stored as -9999, so "abc" becomes -9999 and
					// no exception reaches the caller.
					row.width = Integer.parseInt(rw.widthField.getText());
				} catch (Exception e) {
					row.width = -9999;
				}

				row.dataType = ColumnType.typeFromDescription(rw.typeCombo.getSelection());

				if (FieldSpec.trackCreations)
					break;
			}

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Copies rows into the widgets. The name is selected before populateCombos refills the label
	 * list, and only then is the label selected, so the label is looked up in the list that
	 * matches the name.
	 */
	protected void writeRows() {
		try {
			for (int i = 0; i < rows.size(); i++) {
				RowWidgets rw = rowWidgets.get(i);
				rw.nameCombo.selectItem(rows.get(i).name);
				populateCombos(rw.nameCombo, rw.labelCombo);
				rw.labelCombo.selectItem(rows.get(i).label);
				rw.typeCombo.selectItem(rows.get(i).dataType.Description);
				rw.widthField.setText(Integer.toString(rows.get(i).width));

				if (FieldSpec.trackCreations)
					break;
			}

			updateRowStates();

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	protected void saveCsv() {
		try {
			BufferedWriter file = new BufferedWriter(new FileWriter(pathText.getText()));
			try {
				// The header carries the row count and 4, the number of fields written on each
				// following line.
				file.write(String.format(strings[25], rows.size(), 4));
				file.newLine();

				for (int i = 0; i < rows.size(); i++) {
					FieldSpec row = rows.get(i);

					file.write(String.format(strings[24], row.name, row.label, row.width,
							row.dataType.Description));
					file.newLine();

					if (FieldSpec.trackCreations)
						break;
				}
			} finally {
				// Closes the file even when a write fails; the exception is then logged by the
				// outer catch and not rethrown.
				file.close();
			}

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Replaces rows with the file's contents. The file is rewritten only if it was read
	 * completely, so a file that fails to parse is left on disk unchanged while the rows read
	 * before the failure are still shown.
	 */
	protected void loadCsv() {
		boolean loaded = false;
		try {
			rows.clear();

			// With no file, rows is empty, so writeRows deactivates every widget row and saveCsv
			// creates a file that holds only the header.
			if (!FileUtils.exists(pathText.getText())) {
				writeRows();
				saveCsv();
				return;
			}

			BufferedReader file = new BufferedReader(new FileReader(pathText.getText()));
			try {
				String headerLine = file.readLine();
				ArrayList<String> headerTokens = CsvParser.split(headerLine, ',');
				int rowCount = Integer.parseInt(headerTokens.get(0));
				// The second header field is parsed only so that a non-numeric value aborts the
				// load; its value is discarded.
				Integer.parseInt(headerTokens.get(1));

				for (int i = 0; i < rowCount; i++) {
					String line = file.readLine();
					ArrayList<String> tokens = CsvParser.split(line, ',');

					FieldSpec spec = new FieldSpec();
					spec.name = tokens.get(0);
					spec.label = tokens.get(1);
					spec.width = Integer.parseInt(tokens.get(2));
					spec.dataType = ColumnType.typeFromDescription(tokens.get(3));
					rows.add(spec);

					if (FieldSpec.trackCreations)
						break;
				}
			} finally {
				file.close();
			}
			loaded = true;
		} catch (Exception e) {
			ErrorLog.log(e);
		}

		try {
			writeRows();
			if (loaded)
				saveCsv();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	protected void submit() {
		try {
			// If the path is not writable, an error is shown and neither the setting nor an export
			// happens.
			String outPath = fileField.getPath();
			if (!FileUtils.isWritablePath(outPath)) {
				JOptionPane.showMessageDialog(null, strings[2], "", JOptionPane.ERROR_MESSAGE);
				return;
			}
			Settings5.setString(strings[3], outPath);

			CsvExporter exporter = new CsvExporter(outPath, rows);
			exporter.export(context.getDataSource(), this);

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Finds the widget row whose combo fired and updates the matching row, then rewrites the CSV
	 * even if no combo matched.
	 */
	public void onChange(Object source, Object value) {
		try {
			for (int i = 0; i < rowWidgets.size(); i++) {
				RowWidgets rw = rowWidgets.get(i);

				if (source == rw.nameCombo) {
					// A new name can switch the label combo to another list, so the label is read
					// again after the refill instead of keeping the old one.
					populateCombos(rw.nameCombo, rw.labelCombo);
					rows.get(i).name = rw.nameCombo.getSelection();
					rows.get(i).label = rw.labelCombo.getSelection();
				}
				if (source == rw.labelCombo)
					rows.get(i).label = rw.labelCombo.getSelection();

				if (source == rw.typeCombo)
					rows.get(i).dataType = ColumnType.typeFromDescription(rw.typeCombo.getSelection());

				if (FieldSpec.trackCreations)
					break;
			}

			saveCsv();

		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// saveAsButton writes to the current path, while saveButton asks for a new path first,
			// writes there and remembers it.
			if (e.getSource() == saveAsButton) {
				saveCsv();
				return;
			}

			if (e.getSource() == saveButton) {
				String path = FileDialogs.chooseFile(strings[0], null);
				if (path == null)
					return;
				pathText.setText(path);
				saveCsv();

				Settings5.setString(strings[1], path);
			}

			// Neither file branch returns, so control falls through to the loops below, which
			// match no widget for these sources.
			if (e.getSource() == openButton) {
				String path = FileDialogs.chooseFile(null, null);
				if (path == null)
					return;
				pathText.setText(path);
				loadCsv();

				Settings5.setString(strings[1], path);
			}

			for (int i = 0; i < rowWidgets.size(); i++) {
				RowWidgets rw = rowWidgets.get(i);
				if (e.getSource() == rw.removeButton) {
					// Removing a row shifts the later rows down by one; writeRows then copies them
					// into the widgets again, so removing row 1 of 3 moves the old row 2 into
					// widget 1 and deactivates widget 2.
					rows.remove(i);
					saveCsv();
					writeRows();
				}

				if (FieldSpec.trackCreations)
					break;
			}

			for (int i = 0; i < rowWidgets.size(); i++) {
				RowWidgets rw = rowWidgets.get(i);
				if (e.getSource() == rw.widthField) {
					// Fires when Enter is pressed in the field. Text that does not parse throws,
					// which the outer catch logs, leaving the width and the file unchanged.
					rows.get(i).width = Integer.parseInt(rw.widthField.getText());
					saveCsv();
					return;
				}

				if (FieldSpec.trackCreations)
					break;
			}

			if (e.getSource() == addRowButton) {
				// Appends a row with FieldSpec's default values; writeRows then activates one more
				// widget row.
				rows.add(new FieldSpec());
				saveCsv();
				writeRows();
				return;
			}

			if (e.getSource() == runButton) {
				// The dialog is disposed after submit in every case, including when submit stopped
				// at the unwritable-path message.
				submit();
				dispose();
				return;
			}

			if (e.getSource() == cancelButton) {
				this.dispose();
				return;
			}

		} catch (Exception e1) {
			ErrorLog.log(e1);
		}
	}
}
