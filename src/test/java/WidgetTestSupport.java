import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Opens the main window on a temporary folder (its database there) and widgets from its menus; catches the error log. */
class WidgetTestSupport {

	static ProjectWindow window;

	static ProjectWindow openWindow(File dir) throws Exception {
		System.setProperty("user.dir", dir.getPath());
		System.setProperty(Settings5.class.getName(), new File(dir, "settings").getPath());
		Settings5.setString(DataSource.class.getName(), new File(dir, "db").getPath());
		SwingUtilities.invokeAndWait(() -> window = (ProjectWindow) StartupLauncher.openProjectFrame("p"));
		return window;
	}

	/** The main window's menu item labelled text. */
	static JMenuItem menuItem(String text) {
		JMenuBar bar = window.getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++)
			for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
				JMenuItem item = bar.getMenu(m).getItem(i);
				if (item != null && text.equals(item.getText())) return item;
			}
		throw new IllegalStateException(text);
	}

	/** Opens the widget from the main window's menu item labelled with its simple name; returns the widget. */
	@SuppressWarnings("unchecked")
	static <T extends JComponent> T open(Class<T> widget) throws Exception {
		JComponent[] opened = new JComponent[1];
		SwingUtilities.invokeAndWait(() -> {
			menuItem(widget.getSimpleName()).doClick();
			opened[0] = ((ComponentFrame) window.getDesktop().getSelectedFrame()).getContent();
		});
		return (T) opened[0];
	}

	/** Clicks the menu item labelled text later on the event thread (it may open a modal dialog). */
	static void clickLater(String text) {
		SwingUtilities.invokeLater(() -> menuItem(text).doClick());
	}

	/** Answers the option pane that shows next with the choice, as if chosen and confirmed. */
	static void answer(Object choice) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w.isShowing() && w instanceof javax.swing.JDialog
						&& ((javax.swing.JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					JOptionPane pane = (JOptionPane) ((javax.swing.JDialog) w).getContentPane().getComponent(0);
					SwingUtilities.invokeAndWait(() -> {
						pane.setInputValue(choice);
						pane.setValue(JOptionPane.OK_OPTION);
					});
					return;
				}
			}
			Thread.sleep(25);
		}
		throw new IllegalStateException("no option pane");
	}

	/** Empties the program's first and second tables and their id maps. */
	static void emptyTables() {
		AppContext app = AppContext.getInstance();
		app.getFirstTable().removeAll();
		app.getSecondTable().removeAll();
		app.getFirstIndexMap().map.clear();
		app.getSecondIndexMap().map.clear();
	}

	static void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> window.dispose());
	}

	/** Runs the job on the event thread and returns what it wrote to the error log. */
	static String errors(Runnable job) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try {
			SwingUtilities.invokeAndWait(job);
		} finally {
			System.setErr(err);
		}
		return out.toString();
	}

	/** The first component of the type inside c. */
	static <T> T find(java.awt.Container c, Class<T> type) {
		for (java.awt.Component child : c.getComponents()) {
			if (type.isInstance(child)) return type.cast(child);
			if (child instanceof java.awt.Container) {
				T found = find((java.awt.Container) child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The window of the type once it shows. */
	static <T extends java.awt.Window> T showing(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++, Thread.sleep(25))
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
		throw new IllegalStateException(type.getName());
	}
}
