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

	protected final DesktopPane desktop;

	public TableMenu(DesktopPane desktop) {
		super(DataTable.class.getSimpleName());
		this.desktop = desktop;
		add(BulkEditDialog.class, () -> new BulkEditDialog());
		add(DebugTabs.class, () -> show(new DebugTabs(
				FileUtils.combine(AppContext3.getBaseDir(), DebugTabs.class.getSimpleName())), DebugTabs.class));
		add(ValueFinderPanel.class, () -> {
			ValueFinderPanel panel = new ValueFinderPanel();
			panel.setModel(AppContext3.getInstance().getFirstTable());
			show(panel, ValueFinderPanel.class);
		});
		add(RecordPanel.class, () -> show(new RecordPanel(true, false), RecordPanel.class));
	}

	protected void show(JComponent screen, Class<?> type) {
		ComponentFrame frame = new ComponentFrame(screen, type.getSimpleName());
		desktop.add(frame);
		frame.setVisible(true);
		frame.moveToFront();
	}

	private void add(Class<?> screen, Runnable create) {
		add(new AbstractAction(screen.getSimpleName()) {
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
