import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** Edits a file list (DebugConfig) in a table, a row per file; it shows the list's changes until released. */
public class EditorPanel extends JPanel implements Refreshable {
	protected final DebugConfig list;
	protected final JTable table;

	public EditorPanel(DebugConfig list, JFrame parent) {
		super(new BorderLayout());
		this.list = list;
		table = new JTable(new AbstractTableModel() {
			public int getRowCount() {
				return list.entries.size();
			}

			public int getColumnCount() {
				return 1;
			}

			public Object getValueAt(int row, int column) {
				return list.entries.get(row);
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				return true;
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				list.entries.set(row, value.toString());
				list.notifier.notifyListeners(list, null);
			}
		});
		add(new JScrollPane(table), BorderLayout.CENTER);
		list.addListener(this);
	}

	@Override
	public void onChange(Object source, Object arg) {
		refresh();
	}

	public void refresh() {
		((AbstractTableModel) table.getModel()).fireTableDataChanged();
	}

	/** Keeps the edit of the cell being edited. */
	public void stopEditing() {
		if (table.isEditing()) table.getCellEditor().stopCellEditing();
	}

	/** Stops showing the list's changes. */
	public void release() {
		list.notifier.listeners.remove(this);
	}
}
