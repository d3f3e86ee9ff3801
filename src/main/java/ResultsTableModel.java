import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/** A table of results, the newest (the last of the list) first: one row per item, showing its name. */
public class ResultsTableModel extends AbstractTableModel {

	protected final ArrayList<Item> items;

	public ResultsTableModel(ArrayList<Item> items) {
		this.items = items;
	}

	@Override
	public int getRowCount() {
		return items.size();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return items.get(items.size() - 1 - row).name;
	}
}
