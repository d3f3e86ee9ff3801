/*
 * Opens a project window for project p through StartupLauncher, with user.dir pointed at a
 * temporary folder, and drives its menus on the event thread. Menu items are found by the class of
 * their action listener rather than by text or position. After each click, the test reads which
 * widget class the new internal frame holds. Other tests cover the settings pane reading a SEG-Y
 * file, restoring open widgets when the project reopens, the window menu's cascade and tile, and
 * the memory monitor in the status line.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The main window's menus, on the window the launcher opens for a project. */
class MainWindowMenusTest {

	@TempDir
	Path dir;

	ProjectWindow window;

	@BeforeEach
	void open() throws Exception {
		// user.dir is set before the window opens, so any project files land in the temporary
		// folder.
		System.setProperty("user.dir", dir.toString());
		SwingUtilities.invokeAndWait(() -> window = (ProjectWindow) StartupLauncher.openProjectFrame("p"));
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> window.dispose());
	}

	/** The items of the bar whose listener is of the given menu class. */
	static List<JMenuItem> items(JMenuBar bar, Class<?> menuClass) {
		List<JMenuItem> found = new ArrayList<>();
		for (int m = 0; m < bar.getMenuCount(); m++) {
			for (Component c : bar.getMenu(m).getMenuComponents()) {
				if (c instanceof JMenuItem) {
					// An item is added once for each matching listener, so an item with two such
					// listeners would appear twice.
					for (ActionListener l : ((JMenuItem) c).getActionListeners()) {
						if (menuClass.isInstance(l)) found.add((JMenuItem) c);
					}
				}
			}
		}
		return found;
	}

	static Class<?> contentClass(JInternalFrame frame) {
		// The internal frames here are ComponentFrames, and the class of their content tells which
		// widget is shown.
		return ((ComponentFrame) frame).getContent().getClass();
	}

	@Test
	void widgetMenuListenerItemsOpenTheirWidgetsOnTheDesktop() throws Exception {
		List<Class<?>> opened = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			for (JMenuItem item : items(window.getJMenuBar(), WidgetMenuListener.class)) {
				item.doClick();
				// Each click leaves the newly opened frame selected, so the selected frame is the
				// one just created.
				opened.add(contentClass(window.getDesktop().getSelectedFrame()));
			}
		});
		assertEquals(Arrays.asList(TomoEikonal3DWidget.class, SolutionStacksWidget_Tomo3D.class,
				TomoInteractiveModelWidget_DT.class), opened);
		// Three items and three frames: each click opened a frame of its own.
		assertEquals(3, window.getDesktop().getAllFrames().length);
	}

	@Test
	void widgetMenuItemsOpenTheirWidgetsOnTheDesktop() throws Exception {
		List<Class<?>> opened = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			// The first item with a WidgetMenu listener yields the WidgetMenu object itself, whose
			// item fields are then clicked directly.
			WidgetMenu menu = (WidgetMenu) items(window.getJMenuBar(), WidgetMenu.class).get(0).getActionListeners()[0];
			for (JMenuItem item : new JMenuItem[] { menu.velocityPickerItem, menu.stackProfileItem,
					menu.snapshotViewerItem, menu.volumeWellItem, menu.lwrsItem, menu.wellViewerItem }) {
				item.doClick();
				opened.add(contentClass(window.getDesktop().getSelectedFrame()));
			}
		});
		assertEquals(Arrays.asList(StackingVelocityPickerWidget.class, StackProfileCompositeWidget.class,
				Java2D_EnsembleSnapshotViewerWidget.class, VolumeWellTopManagerWidget.class, LwrsWidget.class,
				VolumeWellViewer.class), opened);
	}

	@Test
	void settingsPaneShowsTheHeadersOfTheChosenFile() throws Exception {
		File file = ImportJobsTest.segy(dir, "a.sgy");
		// invokeLater is used because the click brings up a file chooser, which choose then
		// answers from this thread.
		SwingUtilities.invokeLater(() -> {
			for (JMenuItem item : items(window.getJMenuBar(), WidgetMenu.class))
				if (item.getText().equals(TabbedSettingsPane.class.getSimpleName())) item.doClick();
		});
		ImportJobsTest.choose(file);
		// Polls for up to 5 seconds until a frame is selected on the desktop.
		for (int i = 0; i < 100 && ImportJobsTest.onEdt(() -> window.getDesktop().getSelectedFrame()) == null; i++)
			Thread.sleep(50);
		TabbedSettingsPane pane = (TabbedSettingsPane) ((ComponentFrame) window.getDesktop().getSelectedFrame()).getContent();
		// Two records, matching the two traces of the SEG-Y file that segy writes.
		assertEquals(2, pane.store.getRecordCount());
		// The advanced tab's header table must use the store's own header as its model.
		assertSame(pane.store.getHeader(), pane.advancedTab.headerTable.getModel());
	}

	@Test
	void reopeningTheProjectOpensTheWidgetsItsWindowHadOpen() throws Exception {
		// The project folder is made first; the reopened window is then expected to restore the
		// one widget opened before closing.
		assertTrue(new File(dir.toFile(), "p").mkdir());
		SwingUtilities.invokeAndWait(() -> {
			items(window.getJMenuBar(), WidgetMenuListener.class).get(0).doClick();
			window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			// A new ProjectWindow built right after the closing event must restore exactly that
			// widget.
			ProjectWindow again = new ProjectWindow(true);
			try {
				JInternalFrame[] frames = again.getDesktop().getAllFrames();
				assertEquals(1, frames.length);
				assertEquals(TomoEikonal3DWidget.class, contentClass(frames[0]));
			} finally {
				again.dispose();
			}
		});
	}

	/** FilterDialog reads its reference series under an emptied name and never shows (FilterDialog.java:72). */
	@Test
	void mainMenuBarItemCreatesTheFilterDialog() throws Exception {
		SwingUtilities.invokeAndWait(() -> items(window.getJMenuBar(), MainMenuBar.class).get(0).doClick());
		// The dialog must exist as a window but must not be showing.
		assertTrue(Arrays.stream(java.awt.Window.getWindows()).anyMatch(w -> w instanceof FilterDialog && !w.isShowing()));
	}

	@Test
	void windowMenuCascadesTilesAndBringsAFrameToTheFront() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (JMenuItem item : items(window.getJMenuBar(), WidgetMenuListener.class).subList(0, 2))
				item.doClick();
			JMenu menu = window.getJMenuBar().getMenu(0);
			menu.setSelected(true);
			JInternalFrame[] frames = window.getDesktop().getAllFrames();
			// Cascade offsets the frames by 25 pixels: the later frame ends at x 0 and the earlier
			// at 25.
			menu.getItem(0).doClick();
			assertEquals(0, frames[1].getX());
			assertEquals(25, frames[0].getX());
			// Tile puts both frames on one row at y 0, with their widths together filling the
			// desktop to within a pixel.
			menu.getItem(1).doClick();
			assertEquals(0, frames[1].getY());
			assertEquals(frames[0].getY(), frames[1].getY());
			assertEquals(window.getDesktop().getWidth(), frames[0].getWidth() + frames[1].getWidth(), 1);
			// The fifth item is the menu entry for a frame that is not the selected one.
			FrameMenuItem back = (FrameMenuItem) menu.getItem(4);
			assertNotSame(window.getDesktop().getSelectedFrame(), back.frame);
			back.doClick();
			assertSame(window.getDesktop().getSelectedFrame(), back.frame);
			// Clicking the entry selects that frame and moves it to the front, at position 0.
			assertEquals(0, window.getDesktop().getPosition(back.frame));
		});
	}

	@Test
	void statusLineShowsTheMemoryMonitor() throws Exception {
		MemoryMonitorPanel monitor = WidgetTestSupport.find(window.getContentPane(), MemoryMonitorPanel.class);
		assertTrue(monitor.timer.isRunning());
		// One timer tick is delivered by hand on the event thread, so the label colour is set
		// without waiting for the timer.
		SwingUtilities.invokeAndWait(() -> monitor.actionPerformed(new java.awt.event.ActionEvent(monitor.timer, 0, null)));
		// After a tick, the first label is either red or blue.
		assertTrue(java.util.List.of(java.awt.Color.red, java.awt.Color.blue).contains(monitor.labels.get(0).getForeground()));
	}
}
