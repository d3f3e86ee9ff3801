import java.awt.BorderLayout;

import javax.swing.JPanel;

/** Tab showing the text header of a trace file in the encoding the user picks. */
public class TextHeaderTab extends JPanel {

	protected final DataFile store;
	protected final CatalogModel catalog;

	public TextHeaderTab(DataFile store, CatalogModel catalog) {
		super(new BorderLayout());
		this.store = store;
		this.catalog = catalog;
		add(new EncodingPreviewPanel(store), BorderLayout.CENTER);
	}
}
