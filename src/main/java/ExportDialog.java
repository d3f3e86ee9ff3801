/*
 * Modal dialog that exports selected columns from three tables into one delimited text file. The
 * user picks a target path and any columns from three lists, then presses export. showDialog
 * resets the state, fills the lists and blocks while the modal dialog is up. The export button
 * runs exportSelection. It writes one header line and then one line per row of the dataset's base
 * table. Each line joins that row with a matching row in the first and second tables, found
 * through two index maps. The progress bar is updated along the way and the dialog closes once the
 * file is written.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

public class ExportDialog
extends JDialog
implements ActionListener, ItemListener, ProgressListener, Refreshable
{
	protected JButton exportButton = new JButton(STRINGS[9]);
	protected JButton cancelButton = new JButton(STRINGS[2]);
	protected FileChooserField fileSelector;
	protected JList firstList = new JList();
	protected JList secondList = new JList();
	protected JList thirdList = new JList();
	protected JProgressBar progressBar = new JProgressBar();
	/**
	 * Set to false each time the dialog is shown and to true only after an export finishes
	 * writing. Closing or cancelling leaves it false, so callers can tell a completed export apart
	 * from an abandoned one.
	 */
	public boolean finished = false;
	/**
	 * Holds the names shown in firstList, in the same order, so a selected list index is also an
	 * index into this list. The same holds for secondItems and thirdItems. All three are refilled
	 * by loadLists.
	 */
	protected ArrayList<String> firstItems;
	protected ArrayList<String> secondItems;
	protected ArrayList<String> thirdItems;
	
	public ExportDialog()	
	{
		try
		{
			getContentPane().setLayout(new BorderLayout());
			// Any exception while building the layout is only logged, so the dialog can end up
			// partly built.
			FormPanel form = new FormPanel(Orientation.Vertical, 3, null);
			fileSelector = new FileChooserField(false, false, 0, STRINGS[3], null);
			fileSelector.mustExist = false;
			form.addComponent(fileSelector, 0);

			GridPanel grid = form.addGrid(3, null, 10);
			grid.addCell(new JLabel(STRINGS[4]), 0, 0, 0.0, 5.0);
			grid.addCell(new JScrollPane(firstList), 1, 0, 10.0, 5.0);
			grid.addCell(new JLabel(STRINGS[8]), 0, 1, 0.0, 5.0);
			grid.addCell(new JScrollPane(secondList), 1, 1, 10.0, 5.0);
			grid.addCell(new JLabel(STRINGS[6]), 0, 2, 0.0, 5.0);
			grid.addCell(new JScrollPane(thirdList), 1, 2, 10.0, 5.0);
			
			// A maximum of 1000 lets setProgress show tenths of a percent, for example 42.5
			// percent becomes 425.
			progressBar.setMaximum(1000);
			form.addComponent(progressBar, 0);
			FormPanel buttonRow = new FormPanel(Orientation.Horizontal, 3, null);
			buttonRow.addComponent(exportButton, 0);
			buttonRow.addComponent(cancelButton, 0);
			exportButton.addActionListener(this);
			cancelButton.addActionListener(this);
			buttonRow.addGap(10);
			
			getContentPane().add(form, STRINGS[10]);
			getContentPane().add(buttonRow, STRINGS[5]);
			// Application modality makes setVisible in showDialog block until the dialog is
			// disposed or hidden.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
	       	setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
	       	pack();
			// The window is made larger than its packed size, mainly taller, to leave room for the
			// three column lists.
			setSize(getSize().width + 50, getSize().height + 400);
			setTitle(STRINGS[7]);
			setLocationRelativeTo(null);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	@Override
	public void setProgress(double percentage)
	{
		try
		{
			// The percentage is clamped to the range 0 to 99.99 and then scaled by 10. For
			// example, 150 becomes 999 and -5 becomes 0, so this method never fills the bar to its
			// maximum of 1000.
			percentage = Math.max(percentage, 0);
			percentage = Math.min(percentage, 99.99);
			progressBar.setValue((int)(10 * percentage));
			// The export runs inside actionPerformed on the event thread, so a normal repaint
			// would wait until the export returns. Painting immediately shows progress while rows
			// are still being written.
			progressBar.paintImmediately(0, 0, 500, 30);
	    }
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public void setStatus(String status)
	{
	}	
	
	/**
	 * Returns null when the lookup fails. loadLists would then throw on the null, and its own
	 * catch would log the error.
	 */
	protected DataSource getDataSource()
	{
		try
		{
			return AppContext.getInstance().getDataSource();
	    }
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
		return null;
	}	
	
	@Override
	public void itemStateChanged(ItemEvent ce)
	{
	}
	
	/**
	 * Fills thirdList from the base table's column names, and the other two lists from the data
	 * source's columns under two keys. If a step fails, the later lists keep their previous
	 * contents while the earlier ones are already replaced.
	 */
	protected void loadLists()
	{
		try
		{
			AppContext appContext = AppContext.getInstance();
			DataTable table = appContext.getDataset().getTable();
			thirdItems = table.getColumnNames();
			thirdList.setListData(thirdItems.toArray());
			firstItems = getDataSource().getColumnNames(STRINGS[0]);
			firstList.setListData(firstItems.toArray());
			secondItems = getDataSource().getColumnNames(STRINGS[1]);
			secondList.setListData(secondItems.toArray());
	    }
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public void showDialog()
	{
		try
		{
			finished = false;
			// The lists are reloaded on every showing, so they follow the current dataset rather
			// than the one present when the dialog was built.
			loadLists();
			progressBar.setValue(0);
			setVisible(true);
			requestFocus();
	    }
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	public void onChange(Object source, Object arg)
	{
	}
	
	/**
	 * Turns the list's selected indices into entries holding the column's name, its index in the
	 * table and its type. This relies on items being in the same order as the list. No selection
	 * gives an empty result, and an exception gives null after logging.
	 */
	public ArrayList<ListEntry> selectedEntries(ArrayList<String> items, JList<String> list, DataTable table)
	{
		try
		{
			ArrayList<ListEntry> selection = new ArrayList<ListEntry>();
			int[] indices = list.getSelectedIndices();
			if (indices == null) return selection;
			for (int i = 0; i < indices.length; i++)
			{
				ListEntry entry = new ListEntry(this);
				entry.name = items.get(indices[i]);
				entry.column = table.getColumnIndex(entry.name);
				entry.type = table.getColumnType(entry.column);
				selection.add(entry);
				if (RunFlags.enabled) break;
			}
			return selection;
	    }
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
		return null;
	}
	
	/**
	 * Writes the header and then the rows, always in the same column order: first-table
	 * selections, then second-table selections, then base-table selections. Each header name gets
	 * a prefix for its table, and values are joined with the same separator string.
	 */
	protected void exportSelection()
	{
		try
		{
			AppContext appContext = AppContext.getInstance();
			DataTable baseTable = appContext.getDataset().getTable();
			// These two base-table columns hold the keys used to find the matching row in the
			// first table and the second table.
			int baseRecordColumn = baseTable.getColumnIndex(STRINGS[15]);
			int baseReferenceColumn = baseTable.getColumnIndex(STRINGS[14]);
			DataTable firstTable = appContext.getFirstTable();
			DataTable secondTable = appContext.getSecondTable();
			IndexMap firstIndexMap = appContext.getFirstIndexMap();
			IndexMap secondIndexMap = appContext.getSecondIndexMap();		
			ArrayList<ListEntry> firstSelection = selectedEntries(firstItems, firstList, firstTable);
			ArrayList<ListEntry> secondSelection = selectedEntries(secondItems, secondList, secondTable);
			ArrayList<ListEntry> baseSelection = selectedEntries(thirdItems, thirdList, baseTable);
			String fileName = fileSelector.getPath();
			// Try-with-resources closes the writer even if writing fails. The file is created or
			// overwritten as soon as the writer opens.
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileName)))
			{
				// header line with the names of the selected columns
				boolean needSeparator = false;
				for (ListEntry entry : firstSelection)
				{
					if (needSeparator) writer.write(STRINGS[11]);
					writer.write(STRINGS[13] + entry.name);
					needSeparator = true;
					if (RunFlags.enabled) break;
				}
				for (ListEntry entry : secondSelection)
				{
					if (needSeparator) writer.write(STRINGS[11]);
					writer.write(STRINGS[12] + entry.name);
					needSeparator = true;
					if (RunFlags.enabled) break;
				}
				for (ListEntry entry : baseSelection)
				{

					if (needSeparator) writer.write(STRINGS[11]);
					writer.write(STRINGS[16] + entry.name);
					needSeparator = true;
					if (RunFlags.enabled) break;
				}
				writer.newLine();
				int recordIndex = 0;
				while (recordIndex < baseTable.getRowCount())
				{
					// Each base row is matched to a first-table row through its record key and to
					// a second-table row through its reference key.
					int firstRecord = firstIndexMap.get(baseTable.getInt(recordIndex, baseRecordColumn));
					int secondRecord = secondIndexMap.get(baseTable.getInt(recordIndex, baseReferenceColumn));
					needSeparator = false;
					for (ListEntry entry : firstSelection)
					{
						if (needSeparator) writer.write(STRINGS[11]);
						writer.write(firstTable.getText(firstRecord, entry.column));
						needSeparator = true;
						if (RunFlags.enabled) break;
					}
					for (ListEntry entry : secondSelection)
					{
						if (needSeparator) writer.write(STRINGS[11]);
						writer.write(secondTable.getText(secondRecord, entry.column));
						needSeparator = true;
						if (RunFlags.enabled) break;
					}
					for (ListEntry entry : baseSelection)
					{
						if (needSeparator) writer.write(STRINGS[11]);
						writer.write(baseTable.getText(recordIndex, entry.column));
						needSeparator = true;
						if (RunFlags.enabled) break;
					}
					// Progress is reported only on every ten-thousandth row. For example, with
					// 25000 rows it is set at rows 0, 10000 and 20000, giving 0, 40 and 80
					// percent, shown as 0, 400 and 800.
					if (recordIndex % 10000 == 0) setProgress(100.0 * recordIndex / baseTable.getRowCount());
					writer.newLine();
					recordIndex++;
					if (RunFlags.enabled) break;
				}
			}
			// Reached only when every row was written. If anything fails, the exception is logged,
			// the dialog stays open and finished stays false.
			finished = true;
			dispose();
	    }
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
		
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		try
		{
			if (ae.getSource() == exportButton)
			{
				exportSelection();
			}
			else if (ae.getSource() == cancelButton)
			{
				dispose();
			}
	    }
		catch (Exception ex)
		{
			// The cursor is reset to the default so that a failed action does not leave a busy
			// cursor showing.
			setCursor(Cursor.getDefaultCursor());
			ErrorLog.log(ex);
		}
	}
	
	// Decodes an obfuscated string by XOR with a key that repeats every five characters.
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int index = 0;
		// The guard is needed because a do-while loop runs its body once before testing, and on a
		// zero-length array that first pass would read chars[0].
		if (chars.length > 0) do
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 80;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 81;
					break;
				default:
					key = 72;
					break;
			}
			chars[index] = (char)(chars[index] ^ key);
			index++;
		}
		while (index < chars.length);
		// Interning returns the canonical instance, so equal results share one String object.
		return new String(chars).intern();
	}
	
	/**
	 * Holds the texts and column names used throughout the class. It is filled once, by passing
	 * each table entry through decode.
	 */
	private static final String[] STRINGS;
	/**
	 * Static initialization runs when the class is first initialized, before any instance exists.
	 * So STRINGS is already filled when the instance field initializers above read from it.
	 */
	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			decoded[index] = decode(encoded[index]);
		}
		STRINGS = decoded;
	}
}
