import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * The main window's menu of dialogs: one item per dialog, labelled with the simple name of its class, which creates
 * the dialog as its constructor asks (a dialog that does not show itself is opened). FitDialog and ComputeDialog
 * work on a table chosen among the database's tables. SelectionDialog picks one of the database's tables;
 * ShapeEditDialog edits a new shape; ConfirmDialog opens on the navigation point of id 0; ProjectDialog's parent is
 * the main window.
 */
public class DialogMenu extends JMenu {

	public DialogMenu() {
		super(JDialog.class.getSimpleName());
		add(FitDialog.class, () -> {
			String table = chooseTable();
			if (table != null) new FitDialog(table).open();
		});
		add(ImputeDialog.class, () -> new ImputeDialog("").showDialog());
		add(ComputeDialog.class, () -> {
			String table = chooseTable();
			if (table != null) new ComputeDialog(table).open();
		});
		add(ExportDialog.class, () -> new ExportDialog().showDialog());
		add(ConfigDialog.class, () -> new ConfigDialog().reload());
		add(ConfirmDialog.class, () -> new ConfirmDialog().open(0));
		add(SelectionDialog.class, () -> {
			ArrayList<Item> items = new ArrayList<Item>();
			for (String table : AppContext.getInstance().getDataSource().getTableNames()) items.add(new Item(table));
			new SelectionDialog(new ResultsTableModel(items), items);
		});
		add(TableSelectionDialog.class, () -> new TableSelectionDialog().open());
		add(CategorySelectionDialog.class, () -> new CategorySelectionDialog().showDialog());
		add(ProjectDialog.class, () -> new ProjectDialog(AppContext.getInstance().getFrame()));
		add(ShapeEditDialog.class, () -> {
			Projection shape = new Projection();
			new ShapeEditDialog(shape, shape.getAngle(), shape.getPositionX(), shape.getPositionY());
		});
	}

	/** One of the database's tables, asked for in a list; null when none is chosen. */
	static String chooseTable() throws Exception {
		Object table = JOptionPane.showInputDialog(AppContext.getInstance().getFrame(), null, null,
				JOptionPane.QUESTION_MESSAGE, null, AppContext.getInstance().getDataSource().getTableNames().toArray(), null);
		return table == null ? null : table.toString();
	}

	/** Creates a dialog. */
	interface Opener {
		void open() throws Exception;
	}

	private void add(Class<?> dialog, Opener create) {
		add(new AbstractAction(dialog.getSimpleName()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					create.open();
				} catch (Exception ex) {
					ErrorLog.log(ex);
				}
			}
		});
	}
}
