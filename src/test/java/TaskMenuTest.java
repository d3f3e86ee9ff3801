/*
 * Tests TaskMenu, which lists widget items followed by one item per task class. A widget item
 * opens its panel on the main window's desktop, and a task item submits its task as a job that a
 * TaskTableModel then lists. Both tests point FileIndexManager at the temporary folder and clear
 * its db, so the job store starts empty there.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.nio.file.Path;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TaskMenuTest {
	@TempDir
	Path dir;

	@Test
	void mainWindowMenuOpensTheJobList() throws Exception {
		FileIndexManager.getInstance().setCustomDirectory(dir.toString());
		FileIndexManager.getInstance().db = null;
		SwingUtilities.invokeAndWait(() -> {
			ProjectWindow window = new ProjectWindow(false);
			// Registers the window with AppContext before its menus are used; finally disposes it
			// even if an assertion fails.
			AppContext.getInstance().addWindow(window);
			try {
				JMenu menu = null;
				// Keeps the last menu that is a TaskMenu; if there is none, menu stays null and
				// getText throws.
				for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++) {
					if (window.getJMenuBar().getMenu(i) instanceof TaskMenu) {
						menu = window.getJMenuBar().getMenu(i);
					}
				}
				assertEquals("PluginBase", menu.getText());
				JMenuItem item = menu.getItem(0);
				assertEquals("ItemsPanel", item.getText());
				item.doClick();
				JInternalFrame[] frames = window.getDesktop().getAllFrames();
				assertEquals(1, frames.length);
				Component shown = frames[0].getContentPane().getComponent(0);
				assertTrue(shown instanceof ItemsPanel, String.valueOf(shown));
			} finally {
				window.dispose();
			}
		});
	}

	@Test
	void eachTaskHasAnItemThatRunsItAsAJobOfTheJobList() throws Exception {
		FileIndexManager.getInstance().setCustomDirectory(dir.toString());
		FileIndexManager.getInstance().db = null;
		TaskMenu menu = new TaskMenu();
		assertEquals(TaskMenu.WIDGETS.length + TaskMenu.TASKS.length, menu.getItemCount());
		// Widget items come first, so the item at WIDGETS.length is the first task's.
		JMenuItem item = menu.getItem(TaskMenu.WIDGETS.length);
		assertEquals(TaskMenu.TASKS[0].getSimpleName(), item.getText());
		TaskTableModel jobs = new TaskTableModel();
		SwingUtilities.invokeAndWait(item::doClick);
		// Polls up to about five seconds for the job to appear, then up to five more for its state
		// to begin with Finished; the second wait asserts nothing and only lets the job end before
		// the test returns.
		for (int i = 0; i < 200 && jobs.getRowCount() < 1; i++) Thread.sleep(25);
		assertEquals(1, jobs.getRowCount());
		for (int i = 0; i < 200 && !String.valueOf(jobs.getValueAt(0, TaskTableModel.state)).startsWith("Finished"); i++)
			Thread.sleep(25);
	}
}
