import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ExportSelectionDialog extends JDialog 
	 implements ActionListener, Refreshable, ListSelectionListener {

	// Components	
	protected JButton okButton = new JButton(strings[5]);
	protected JButton cancelButton = new JButton(strings[4]);
	protected JCheckBox checkBox = new JCheckBox(strings[7]);
	protected NameInputPanel selectorPanel = new NameInputPanel(3);
	protected JList<String> itemList = new JList<String>();
	protected DefaultListModel<String> listModel = new DefaultListModel<String>();

	// Data
	protected ArrayList<String> allItems = new ArrayList<String>();
	
	// Result
	protected ProjectBuilder result = null;
  

	// _____________________________ INITIALIZATION _____________________________
	
	// ** CONSTRUCTOR
	/**
	 * Create a new Gui Frame with all required dialog elements. 
 
	 */
	
	public ExportSelectionDialog() {
		
	try {			
			// Create layout
			this.getContentPane().setLayout(new BorderLayout());
			FormPanel mainPanel = new FormPanel(Orientation.Vertical, 3, null);
				JLabel nameLabel = new JLabel(strings[2]);
				nameLabel.setBorder(BorderFactory.createRaisedBevelBorder());
				mainPanel.addComponent(nameLabel, 0);
				
				mainPanel.addGap(12);
				mainPanel.addComponent(selectorPanel, 0);
				mainPanel.addComponent(new JLabel(strings[6]), 0);
				mainPanel.addComponent(new JScrollPane(itemList), 10);
				itemList.addListSelectionListener(this);
				
			FormPanel buttons = new FormPanel(Orientation.Horizontal, 3, null);
				buttons.addComponent(okButton, 0);
				buttons.addComponent(cancelButton, 0);
				
				okButton.addActionListener(this);
				cancelButton.addActionListener(this);
		
				buttons.addGap(10);
				buttons.addComponent(checkBox, 0);
				checkBox.setSelected(true);
				
			this.getContentPane().add(mainPanel, strings[8]);
			this.getContentPane().add(buttons, strings[3]);
			this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			this.setSize(350, 600);
			this.setTitle(strings[1]);
			this.setLocationRelativeTo(null);
			
			refreshList();
			this.setVisible(true);
			this.requestFocus();
				
	  }
	  	catch (Exception e) { ErrorLog.log(e); }
	}

	
	/**
	 * Load the files of the base directory into the list  */
	
	protected void refreshList() {
		
	try {
		listModel.clear();
		allItems.clear();
		String path = AppContext.getBaseDir();
		ArrayList<String> files = FileUtils.listFiles(path, false);
		Collections.sort(files);
		for (String file : files) {
			String filePath = path + "" + file;
			if (FileUtils.fileExists(filePath)) {
				listModel.addElement(file);
				allItems.add(file);
			}
			if (ControlFlags.state != 0) break;
		}
		itemList.setModel(listModel);
		
		// Enable/disable OK button
		updateButtons();
	}
	 catch (Exception ex) { ErrorLog.log(ex); }
	}
	
	
	@Override
	public void valueChanged(ListSelectionEvent e)  { try {
		
		// Enable/disable OK button
		updateButtons();

	return; } catch (Exception ex) { ErrorLog.log(ex); }	}
	
	
	/**
	 * Refresh the list and show the dialog
	   */
	
	public void display() { try {
		
		refreshList();
		this.setVisible(true);
		this.requestFocus();		
        updateButtons();
		
	return; } catch (Exception e) { ErrorLog.log(e); }	}

	
	/**
	 * Enable/disable OK button based on whether name is provided 
 
	   */

	protected boolean updateButtons() { try {
		
		okButton.setEnabled(false);
		
		// Make sure that a name is provided
		if (!selectorPanel.checkName()) return false;
			
		// Make sure that one or more rows is selected
		int[] rows = itemList.getSelectedIndices();
		if (rows == null) return false;
		if (rows.length < 1) return false;
		
		// Activate OK button
		okButton.setEnabled(true);
		return true;

	}
	
	catch (Exception ex) { ErrorLog.log(ex); }
	return false; }
	
	
	/**
	 * Respond to a change in the SelectorPanel */
	
	public void onChange(Object sender, Object oldValue) { try {
		
		updateButtons();
		
	} catch (Exception e) { ErrorLog.log(e); }	}
	
	
	/**
	 *  Return the result of the dialog  */
	
	public ProjectBuilder getResult() {
		return result;
	}
	
	
	/**
	 *  Return the name of the item entered  */
	
	public String getInput() { try {
		return selectorPanel.getText();

	} catch (Exception e) { ErrorLog.log(e); }
	return strings[0]; }


	/**
	 * Overrides method to respond to events.  * 
	 * @param e The object that fired the event.
	   */
	
	@Override
	public void actionPerformed(ActionEvent e) { try {
		
		// Collect the selection
		if (e.getSource() == okButton) { try {
			if (!updateButtons()) return;
		
			// Create a new ProjectBuilder
			result = new ProjectBuilder();
			
			// Add selected items
			ArrayList<String> items = new ArrayList<String>();
			int[] rows = itemList.getSelectedIndices();
			for (int i = 0; i < rows.length; i++) {
				items.add(allItems.get(rows[i]));
				if (ControlFlags.state != 0) break;
			}
		
			// Create a ParameterBag
			ParameterBag bag = new ParameterBag();	
			bag.values.put(strings[11], AppContext.getBaseDir());
			bag.values.put(strings[10], selectorPanel.getText());
			bag.values.put(strings[9], items);
			bag.values.put(strings[12], checkBox.isSelected());
			result.add(bag);
			this.dispose();
		} catch (Exception ex) { ErrorLog.log(ex); } }
				
		// Close the dialog
		if (e.getSource() == cancelButton) { try {
			this.dispose();
		} catch (Exception ex) { ErrorLog.log(ex); } }
		
	return; } catch (Exception ex) { ErrorLog.log(ex); }	}
	
	
	private static final String[] strings;

	static {
		// Encoded literals, decoded with a repeating five-character key
		String[] encoded = new String[]{
			"", "", "", "", "", "", "", "", "",
			"", "", "", ""
		};
		char[] key = { 76, 98, 17, 86, 115 };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) chars[i] ^= key[i % key.length];
			strings[n] = new String(chars).intern();
		}
	}
	
	
}
