import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * The main window's menu of the table screens: one item per screen, labelled with the simple name of its class, which
 * creates it as its constructor asks. BulkEditDialog shows itself; DebugTabs (its settings file in the program's
 * folder), ValueFinderPanel (on the program's first table) and RecordPanel (with its navigation, not locked) open
 * in a frame on the desktop.
 */
public class TableMenu extends JMenu {

	protected final WidgetLauncher launcher;

	public TableMenu(WidgetLauncher launcher) {
		super(DataTable.class.getSimpleName());
		this.launcher = launcher;
		add(BulkEditDialog.class, () -> new BulkEditDialog());
		add(DebugTabs.class, () -> show(new DebugTabs(
				FileUtils.combine(AppContext.getBaseDir(), DebugTabs.class.getSimpleName())), DebugTabs.class));
		add(ValueFinderPanel.class, () -> {
			ValueFinderPanel panel = new ValueFinderPanel();
			panel.setModel(AppContext.getInstance().getFirstTable());
			return show(panel, ValueFinderPanel.class);
		});
		add(RecordPanel.class, () -> show(new RecordPanel(true, false), RecordPanel.class));
	}

	protected ComponentFrame show(JComponent screen, Class<?> type) throws Exception {
		return launcher.show(screen, type.getSimpleName(), type.getSimpleName(), true);
	}

	private void add(Class<?> screen, java.util.concurrent.Callable<?> create) {
		add(new AbstractAction(screen.getSimpleName()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					create.call();
				} catch (Exception ex) {
					ErrorLog.log(ex);
				}
			}
		});
	}
}
