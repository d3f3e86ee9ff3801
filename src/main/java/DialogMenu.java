import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JMenu;

/**
 * The main window's menu of dialogs: one item per dialog, labelled with the simple name of its class, which creates
 * the dialog as its constructor asks (a dialog that does not show itself is opened).
 */
public class DialogMenu extends JMenu {

	public DialogMenu() {
		super(JDialog.class.getSimpleName());
		add(FitDialog.class, () -> new FitDialog("").open());
		add(ImputeDialog.class, () -> new ImputeDialog("").showDialog());
		add(ComputeDialog.class, () -> new ComputeDialog("").open());
		add(ExportDialog.class, () -> new ExportDialog().showDialog());
		add(ExportSelectionDialog.class, () -> new ExportSelectionDialog());
	}

	private void add(Class<?> dialog, Runnable create) {
		add(new AbstractAction(dialog.getSimpleName()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					create.run();
				} catch (Exception ex) {
					ErrorLog.log(ex);
				}
			}
		});
	}
}
