/*
 * A modal dialog shows a ResultsTableModel in a single-selection table, and the user closes it
 * with OK or Cancel. The constructor calls setVisible(true) on an application-modal dialog, so
 * construction blocks until the dialog is disposed. Callers read confirmed and selectedIndex after
 * the constructor returns. Table rows map onto the item list in reverse order.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectionDialog extends JDialog  implements ActionListener, ListSelectionListener
{
	public SelectionDialog(ResultsTableModel model, ArrayList<Item> items)
	{
		try {
			this.model=model;
			this.items=items;
			
			getContentPane().setLayout(new BorderLayout());

			table=new JTable();
			table.setModel(model);
			
			getContentPane().add ( new JScrollPane ( table ), strings[1] );
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.getSelectionModel().addListSelectionListener(this);

			buttonBar.addComponent( okButton, 0 );
			buttonBar.addComponent( cancelButton, 0 );
			buttonBar.setMargin ( 12 );
	
			okButton.addActionListener ( this );
			cancelButton.addActionListener ( this );
			
			getContentPane().add ( buttonBar, strings[2] );
	
			setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
			pack ( );
			// setSize after pack replaces the packed size with a fixed 1200 by 500.
			setSize(1200, 500);
			
			setModalityType ( Dialog.ModalityType.APPLICATION_MODAL );
			setLocationRelativeTo(null);
			// This call blocks until dispose, so it must remain the last step.
			setVisible(true);
		}
		catch (Exception e) { ErrorLog.log(e); }
	}
	
	
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		try {
			if(e.getSource() == this.table.getSelectionModel())
			{
				int tableIndex=table.getSelectedRow();
				// Row indexes count from the end of the list: with 5 items, row 0 maps to index 4
				// and row 4 to index 0. With no row selected, the index is -1.
				selectedIndex=tableIndex<0 ? -1 : items.size()-1-tableIndex;
			}
		}
		catch (Exception ex) { ErrorLog.log(ex); }
	}

	public void onItemChanged ( ItemEvent e )
	{
	} 

	@Override
	public void actionPerformed ( ActionEvent e )
	{
		try {
		
			if ( e.getSource() == okButton )
			{
				// Only OK sets confirmed. Cancel or closing the window leaves it false, while
				// selectedIndex keeps the last selection, so callers must check confirmed first.
				confirmed=true;
				dispose();
			}
			else if ( e.getSource() == cancelButton )
			{
				dispose();
			}
		}
		catch (Exception ex) { ErrorLog.log(ex); }
	}

	
	/**
	 * Field initializers run before the constructor body, so the bar and buttons exist when it
	 * adds them; strings is static and already decoded.
	 */
	protected FormPanel buttonBar = new FormPanel(Orientation.Horizontal,3,null);
	protected JButton okButton = new JButton(strings[0]);
	protected JButton cancelButton = new JButton(strings[3]);

	protected ResultsTableModel model;
	protected JTable table;
	protected ArrayList<Item> items;

	public int selectedIndex=-1;
	public boolean confirmed=false;
	
	private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };
	
	// strings are stored XOR-encoded
	private static String decode(String s)
	{
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			// Same five-position repeating XOR key scheme, with its own key values.
			case 0: key = 68; break;
			case 1: key = 7; break;
			case 2: key = 53; break;
			case 3: key = 52; break;
			default: key = 22; break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
	
}
