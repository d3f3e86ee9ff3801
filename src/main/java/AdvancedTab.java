/*
 * Shows a data file's header as a table in a scrolling panel; setFile swaps in another file's
 * header model.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** Tab showing the binary header of a trace file. */
public class AdvancedTab extends JPanel {

	protected DataFile store;
	protected final CatalogModel catalog;
	protected final JTable headerTable = new JTable();

	public AdvancedTab(DataFile store, CatalogModel catalog) {
		super(new BorderLayout());
		this.catalog = catalog;
		add(new JScrollPane(headerTable), BorderLayout.CENTER);
		// The constructor goes through setFile, so store must not be null here.
		setFile(store);
	}

	public void setFile(DataFile store) {
		this.store = store;
		headerTable.setModel(store.getHeader());
	}
}
