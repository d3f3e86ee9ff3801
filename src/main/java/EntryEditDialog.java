/*
 * Shows a modal editor where the user names a new entry and edits its layers in a table backed by
 * a Project2 workspace that starts with a Free layer followed by a Base layer. The caller
 * constructs the dialog, calls display(), which blocks until OK or Cancel disposes it, then reads
 * getResult() and getEntryName(). OK runs validateName() and validateRows() in that order, then
 * writes a value and the name into the workspace; any failure shows an error and leaves the dialog
 * open.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

public class EntryEditDialog extends JDialog implements ActionListener, Refreshable {
	JTable table;
	Project2 workspace;
	RowTableModel rowModel;
	JButton okButton, cancelButton;
	JTextField nameField;

	FormPanel inputPanel, buttonPanel;
	/**
	 * Stays false unless the OK path finishes, so closing the window or Cancel both report false.
	 */
	Boolean result = false;
	
	public EntryEditDialog() {
		try {
			getContentPane().setLayout(new BorderLayout());
			// Application modality makes setVisible in display() block until the dialog is
			// disposed.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(HIDE_ON_CLOSE);
			setSize(850, 600);
	        setLocationRelativeTo(null); 
	        setTitle(strings[6]);
	        
	        workspace = new Project2();
	    	workspace.addItem(new ProjectLayer(LayerKind.Free, workspace));
	    	workspace.addItem(new ProjectLayer(LayerKind.Base, workspace));
	    	
	        rowModel = new RowTableModel(workspace);
	        table = new JTable(rowModel);
	        
	    	// Column 1 is edited with a drop-down offering every LayerKind constant in declaration
	    	// order.
	    	TableColumn modeColumn = table.getColumnModel().getColumn(1);
	    	JComboBox modeCombo = new JComboBox();
	    	for (LayerKind mode : LayerKind.values())
	    		modeCombo.addItem(mode);
	    	modeColumn.setCellEditor(new DefaultCellEditor(modeCombo));
	    	
			table.getColumn(RowTableModel.BUTTON_COLUMN).setCellRenderer(new CellRendererButton());
			table.getColumn(RowTableModel.BUTTON_COLUMN).setCellEditor(new ButtonCellEditor(new JCheckBox()));
	    	
	    	// These are preferred widths only, and the calls assume at least seven columns; a
	    	// missing column throws, and the catch below just logs it, leaving a partly built
	    	// dialog.
	    	table.getColumnModel().getColumn(0).setPreferredWidth(30);
	        table.getColumnModel().getColumn(1).setPreferredWidth(20);
	        table.getColumnModel().getColumn(2).setPreferredWidth(20);
	    	table.getColumnModel().getColumn(3).setPreferredWidth(20);
	    	table.getColumnModel().getColumn(4).setPreferredWidth(20);
	    	table.getColumnModel().getColumn(5).setPreferredWidth(20);
	    	table.getColumnModel().getColumn(6).setPreferredWidth(200);
	    	
	        JScrollPane scrollPane = new JScrollPane(table);	   
			getContentPane().add(scrollPane, strings[2]);
			
			// Both buttons route their clicks to this dialog's actionPerformed, which tells them
			// apart by source.
			buttonPanel = new FormPanel(Orientation.Horizontal, 3, null);
			
	    	okButton = buttonPanel.addButton(strings[1], this, 3);
	    	cancelButton = buttonPanel.addButton(strings[0], this, 3);

			inputPanel = new FormPanel(Orientation.Horizontal, 3, null);
			inputPanel.addLabel(strings[5], 0, 3);
			nameField = inputPanel.addTextField(null, strings[7], this);					
			
			getContentPane().add(buttonPanel, strings[4]);
			getContentPane().add(inputPanel, strings[3]);
			
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Constant result that the OK path passes to workspace.setValue.
	 */
	public double getValue() {
		return 0.0;
	}
	
	public void display() {
		try {
			
			setVisible(true);
			
			this.requestFocus();
		
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	
	}
	public Boolean getResult() {
		return result;
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, showing one message: null,
	 * shorter than 3 characters, CsvParser rules, reserved names, then an existing project name;
	 * "ab" fails at the length check before the others run. Null and short names share one
	 * message. Any exception is logged and counts as invalid.
	 */
	Boolean validateName() {
		try {
			String name = nameField.getText();
			if (name == null) {
				JOptionPane.showMessageDialog(null, strings[10], "", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (name.length() < 3) {
				JOptionPane.showMessageDialog(null, strings[10], "", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (!CsvParser.isValidName(name, true, false))
			{
				JOptionPane.showMessageDialog(null, strings[12], "", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (CsvParser.isReserved(name)) {
				JOptionPane.showMessageDialog(null, strings[9], "", JOptionPane.ERROR_MESSAGE);
				return false;			
			}
			if (Project2.exists(name)) {
				JOptionPane.showMessageDialog(null, strings[11], "", JOptionPane.ERROR_MESSAGE);
				return false;			
			}

			return true;
		}
		catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}
	
	/**
	 * Returns the raw, untrimmed field text; after a successful OK it equals the name given to the
	 * workspace.
	 */
	public String getEntryName() {
		return nameField.getText();
	}
	

	/**
	 * Scans every layer without stopping so the message names the last invalid one, shown 1-based;
	 * if rows 0 and 2 are invalid, the message ends with 3.
	 */
	Boolean validateRows() {
		try {
			Boolean valid = true;
			int invalidRow = -1;
			
			int layerCount = workspace.getLayerCount();
			// reports the last invalid row
			for (int r = 0; r < layerCount; r++) {
				if (!workspace.getItem(r).isValid()) {
					valid = false;
					invalidRow = r;
				}
			}
			if (!valid) {
				JOptionPane.showMessageDialog(null, strings[13] + Integer.toString(invalidRow + 1), "", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}
		catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}
	
	/**
	 * Intentionally empty; this dialog reacts to no change notifications.
	 */
	public void onChange(Object data, Object object) {

	}
	
	@Override
	public void actionPerformed(ActionEvent ae) 
	{
		try {
			if (ae.getSource() == okButton) {
				// The name is read before validation, so the text checked and the text stored are
				// the same.
				String name = nameField.getText();
				if (!validateName()) return;
				if (!validateRows()) return;
				
				// A failure here shows the exception message and returns before setName, leaving
				// the workspace name untouched and result false.
				try {
			    	workspace.setValue(getValue());			
				}
				catch (Exception e) {
					JOptionPane.showMessageDialog(null, strings[8] + e.getMessage(), "", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				workspace.setName(name);				 	
				result = true;
				this.dispose();				
			}
			if (ae.getSource() ==  cancelButton) {
				result = false;
				this.dispose();
			}
			
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
    /**
     * Built once at class load; each character is XORed with a mask picked by its position modulo
     * 5, so position 7 uses 7 % 5 = 2, mask 23. Callers index entries by fixed position.
     */
    private static final String[] strings;    
    static {
    	// each literal is XOR-masked with a repeating five-value key
    	String[] decoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    	for (int i = 0; i < decoded.length; i++) {
    		char[] chars = decoded[i].toCharArray();
    		for (int k = 0; k < chars.length; k++) {
    			int mask;
    			switch (k % 5) {
    			case 0: mask = 35; break;
    			case 1: mask = 27; break;
    			case 2: mask = 23; break;
    			case 3: mask = 100; break;
    			default: mask = 8; break;
    			}
    			chars[k] = (char) (chars[k] ^ mask);
    		}
    		decoded[i] = new String(chars).intern();
    	}
    	strings = decoded;
    }
}
