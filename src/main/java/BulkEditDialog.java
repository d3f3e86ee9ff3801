import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class BulkEditDialog extends JDialog
	implements ActionListener, Refreshable {


	// Object
	protected AppContext session;
	
	// Gui 
	protected JButton editAllButton, editSelectedButton;
	protected JButton cancelButton, saveButton;
	protected JTable table = new JTable();

	// Data
	protected DataTable data;
	
   /* ---------------------------------------
	*  Initialize class
	* -------------------------------------*/

	/**
	 * Create a new BulkEditDialog. 
	 */
	
	public BulkEditDialog() { try {
		
		// Get the session
		this.session = AppContext.getInstance();
		
		// Open table
		this.data = TableImpl.open(session.getDataSource(), strings[3]);
		
		// Initialize controls
		getContentPane().setLayout(new BorderLayout());
		
		FormPanel mainPanel = new FormPanel(Orientation.Vertical, 3, null);
			FormPanel topPanel = mainPanel.addPanel(Orientation.Horizontal, 3, null, 0);
			editAllButton = topPanel.addButton(strings[16], this, 0);
			editSelectedButton = topPanel.addButton(strings[14], this, 0);
			topPanel.addGap(10);
			
			mainPanel.addComponent(new JScrollPane(table), 10);
				table.setGridColor(Color.LIGHT_GRAY);
				table.setShowGrid(true);
			
			FormPanel bottomPanel = new FormPanel(Orientation.Horizontal, 3, null);
				bottomPanel.addGap(10);
				saveButton = bottomPanel.addButton(strings[15], this, 0);
				cancelButton = bottomPanel.addButton(strings[12], this, 0);
				bottomPanel.addGap(10);
				
		getContentPane().add(mainPanel, strings[11]);
		getContentPane().add(bottomPanel, strings[13]);
					
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		if (data == null) { this.dispose(); return; }
		
		refreshTable();
			
		// Show dialog
		this.setSize(750, 450);
		this.setTitle(strings[17]);
		this.setLocationRelativeTo(null);
		this.setVisible(true);
		this.requestFocus();
		
	} 
	catch (Exception e) { ErrorLog.log(e); } }
	

   /* ---------------------------------------
	*  Control functions
	* -------------------------------------*/
		
	/**
	 * Update contents of table.   */
	
	protected void refreshTable() { try {
		
		// Add column with file status
		data.getColumnIndex(strings[9]);
		int fileCol = data.getColumnIndex(strings[7]);
		int storeCol = data.getColumnIndex(strings[1]);
		int statusCol = data.addColumn(strings[6], ColumnType.Text);
		for (int r = 0; r < data.getRowCount(); r++) {
			String shortFile = data.getText(r, fileCol);
			String storeName = data.getText(r, storeCol);
			String fullFile = storeName + "" + shortFile;
			String fullCsv = fullFile + strings[8];
			if (FileUtils.exists(fullFile))   data.setText(r, statusCol, strings[5]);
			else if (FileUtils.exists(fullCsv)) data.setText(r, statusCol, strings[10]);
			else 								data.setText(r, statusCol, strings[4]);
			
			if (FieldSpec.trackCreations) break;
		}		
		
		// Set model to table
		table.setModel(new DataTableModel(data));
		
	return; } catch (Exception e) { ErrorLog.log(e); }	}	
	
	
	/**
	 * Indicate that a value in the table has changed.  */
	
	public void onChange(Object source, Object value) {
	}


	/**
	 * Respond to button clicks or other action events.  */
	
	@Override
	public void actionPerformed(ActionEvent e) { try {
		
		// Process edits of a selected group
		if (e.getSource() == editSelectedButton) {
			
			// Get selected rows
			int[] rows = table.getSelectedRows();
			if (rows == null) return;
			if (rows.length < 1) return;

			// Prompt for new name/location
			String location = FileDialogs.chooseFile(strings[0], null);
			if (location == null) return;
			
			// Update selected rows
			int storeCol = data.getColumnIndex(strings[1]);
			for (int r = 0; r < rows.length; r++) {
				data.setText(rows[r], storeCol, location);
				if (FieldSpec.trackCreations) break;
			}
			
			// Update table
			refreshTable();
		}
		
		// Process edits of all items
		if (e.getSource() == editAllButton) {
			
			// Prompt for new name/location
			String location = FileDialogs.chooseFile(strings[2], null);
			if (location == null) return;
					
			// Update all rows
			int storeCol = data.getColumnIndex(strings[1]);
			for (int r = 0; r < data.getRowCount(); r++) {
				data.setText(r, storeCol, location);
				if (FieldSpec.trackCreations) break;
			}
				
			// Update table
			refreshTable();
		}
		
		// Detect button clicks
		if (e.getSource() == saveButton) {
			
			// Reopen the stored table
			DataTable newTable = TableImpl.open(session.getDataSource(), strings[3]);
			int storeCol = newTable.getColumnIndex(strings[1]);
			
			// Save values from this table to it
			int oldLocCol = data.getColumnIndex(strings[1]);
			for (int r = 0; r < data.getRowCount(); r++) {
				newTable.setText(r, storeCol, data.getText(r, oldLocCol));
				if (FieldSpec.trackCreations) break;
			}
			
			// Save this table
			newTable.save(session.getDataSource());
			session.setModified(false);
			this.dispose();
		}
		
		// Detect button clicks
		if (e.getSource() == cancelButton) {
			this.dispose();
		}
		
	return; } catch (Exception ex) { ErrorLog.log(ex); }	}

	
	private static final String[] strings;

	static {
		// Encoded literals, decoded with a repeating five-character key
		String[] encoded = new String[]{
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		char[] key = { 18, 43, 17, 88, 97 };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) chars[i] ^= key[i % key.length];
			strings[n] = new String(chars).intern();
		}
	}
		
}
