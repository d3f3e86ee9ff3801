/*
 * A panel holds a two-button bar and a scrolling table backed by a TaskTableModel. One column of
 * that table is drawn by a button renderer and edited through a checkbox editor. The first button
 * executes a new ProfileAction, and the second runs the file index database. Pressing Delete
 * removes the selected rows from the model. reloadItems asks the model to refresh. Every handler
 * logs exceptions.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ItemsPanel extends JPanel implements ActionListener, ListSelectionListener, KeyListener
{
	private static final String[] strings =
		{ decode(""), decode(""), decode(""), decode(""), decode("") };
	
	// strings are stored XOR-encoded
	private static String decode(String s)
	{
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			// Same five-position repeating XOR key scheme, with its own key values.
			case 0: key = 45; break;
			case 1: key = 24; break;
			case 2: key = 74; break;
			case 3: key = 36; break;
			default: key = 123; break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
	
	public ItemsPanel ()
	{
		try {
			setLayout(new BorderLayout());

			buttonBar = new FormPanel(Orientation.Horizontal,0,null);
			addButton= buttonBar.addButton(strings[1], this, 1);
			runButton= buttonBar.addButton(strings[2], this, 1);
			add ( buttonBar, strings[3] );

			tableModel=new TaskTableModel();

			table=new JTable(tableModel);
			// With single-interval selection, getSelectedRows returns one contiguous block, so
			// removeRows receives consecutive indices.
			table.setSelectionMode ( ListSelectionModel.SINGLE_INTERVAL_SELECTION );
			table.getSelectionModel().addListSelectionListener ( this );
			table.addKeyListener ( this );
			
			// The column is looked up by its header identifier. JTable.getColumn throws
			// IllegalArgumentException when no column matches, and then the constructor stops
			// before the scroll pane is added.
			table.getColumn(strings[4]).setCellRenderer(new CellRendererButton());
			table.getColumn(strings[4]).setCellEditor(new CheckBoxCellEditor (new JCheckBox() ));
			
			add ( new JScrollPane ( table ), strings[0] );
		}
		catch (Exception e) {ErrorLog.log(e);}
	}


	void reloadItems()
	{
		try {
			// Re-reads the model's data; the table updates through the model.
			tableModel.refresh();
		}
		catch (Exception e) {ErrorLog.log(e);}
	}

	@Override
	public void actionPerformed ( ActionEvent e )
	{
		try {
			if ( e.getSource() == addButton)
			{
				final boolean b=true;
				if(b)
				{
					ProfileAction.execute(new ProfileAction());
				}
			}
			// This is a separate check rather than else-if, but any one event has only one source,
			// so at most one branch runs.
			if ( e.getSource() == runButton)
			{
				FileIndexManager.getInstance().getDatabase().run();
			}
			
		}
		catch (Exception ex) {ErrorLog.log(ex);}
	}
	
	
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		try {
			if(e.getSource() == this.table )
			{
 
			}
		}
		catch (Exception ex) {ErrorLog.log(ex);}
	}


	@Override
	public void keyTyped(KeyEvent e)
	{
	}

	
	
	
	@Override
	public void keyPressed(KeyEvent key) {
		try {
			// Only the Delete key removes rows; every other key is ignored.
			if(key.getKeyCode()==KeyEvent.VK_DELETE)
			{
				int[] rows=table.getSelectedRows();
				// With nothing selected, an empty array is passed.
				tableModel.removeRows(rows);
			}
		}
		catch (Exception e) {ErrorLog.log(e);}
	}


	@Override
	public void keyReleased(KeyEvent e) {
	}



	/**
	 * These are assigned in the constructor, so they stay null if it failed before reaching them.
	 */
	TaskTableModel tableModel;
	JTable table;
	FormPanel buttonBar;
	JButton addButton, runButton;

}
