import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list of the entries of a RowSource beside the detail of the selected entry (its values in a table). The
 * listeners of getModel() are told when the selection changes; getValue() is the selected entry. As a container it
 * holds both parts itself; otherwise its user places getListComponent() and getDetailComponent(). Blank entries are
 * left out when ignoreBlanks is set.
 */
public class ListSelector extends JPanel implements ListSelectionListener {
	protected RowSource rowSource = new RowSource(AppContext.getInstance().getFirstTable());
	protected DefaultListModel<String> names = new DefaultListModel<String>();
	protected JList<String> list = new JList<String>(names);
	protected JScrollPane listComponent = new JScrollPane(list);
	protected TableScrollPanel detail = new TableScrollPanel();
	protected Notifier model = new Notifier();
	protected boolean ignoreBlanks;

	public ListSelector(boolean container, boolean ignoreBlanks, String selection) {
		super(new GridLayout(1, 2));
		this.ignoreBlanks = ignoreBlanks;
		fill();
		list.setSelectedValue(selection, true);
		list.addListSelectionListener(this);
		setContainer(container);
		showDetail();
	}

	protected void fill() {
		String selected = list.getSelectedValue();
		names.clear();
		ArrayList<String> entries = rowSource.getNames();
		for (String name : entries)
			if (!(ignoreBlanks && name.trim().isEmpty())) names.addElement(name);
		list.setSelectedValue(selected, true);
	}

	protected void showDetail() {
		DataTable table = new TableImpl();
		if (getValue() != null && rowSource.prepare(table)) rowSource.addEntry(table, getValue(), 0);
		detail.getTable().setModel(new DataTableModel(table));
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) return;
		showDetail();
		model.notifyListeners(this, getValue());
	}

	public RowSource getRowSource() { return rowSource; }
	public ListSelector getSelector() { return this; }
	public Notifier getModel() { return model; }
	public String getValue() { return list.getSelectedValue(); }
	public JComponent getListComponent() { return listComponent; }
	public JComponent getDetailComponent() { return detail; }
	public void setListState(boolean shown) { listComponent.setVisible(shown); }
	public void setDetailState(boolean shown) { detail.setVisible(shown); }

	public void setIgnoreBlanks(boolean ignoreBlanks) {
		this.ignoreBlanks = ignoreBlanks;
		fill();
	}

	public void setContainer(boolean container) {
		removeAll();
		if (container) {
			add(listComponent);
			add(detail);
		}
		revalidate();
	}
}
