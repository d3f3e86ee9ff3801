/*
 * Tests TableMenu's items on a fresh DesktopPane: each item opens its screen as a ComponentFrame
 * on the desktop through WidgetLauncher, and the test checks what content each frame holds.
 * Everything runs inside invokeAndWait because the menu and the frames are Swing components.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableMenuTest
{
	@TempDir
	Path dir;

	@Test
	void itemsOpenTheTableScreensOnTheDesktop() throws Exception
	{
		String userDir = System.getProperty("user.dir");
		// user.dir points at the temporary folder while the screens open, and finally puts the old
		// value back.
		System.setProperty("user.dir", dir.toString());
		try
		{
			SwingUtilities.invokeAndWait(() -> {
				DesktopPane desktop = new DesktopPane();
				TableMenu menu = new TableMenu(new WidgetLauncher(desktop));
				assertEquals("BulkEditDialog", menu.getItem(0).getText());
				menu.getItem(1).doClick();
				menu.getItem(2).doClick();
				// Items 1 and 2 each add one frame, and getAllFrames lists the frame opened last
				// first.
				JInternalFrame[] frames = desktop.getAllFrames();
				assertEquals(2, frames.length);
				Object debug = ((ComponentFrame) frames[1]).getContent();
				assertTrue(debug instanceof DebugTabs, "frames are listed front first");
				ValueFinderPanel finder = (ValueFinderPanel) ((ComponentFrame) frames[0]).getContent();
				// The value finder is expected to show the program's shared first table itself.
				assertSame(AppContext.getInstance().getFirstTable(), finder.model);
			});
		}
		finally
		{
			System.setProperty("user.dir", userDir);
		}
	}

	@Test
	void recordPanelOpensWithItsNavigationOnTheDesktop() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			DesktopPane desktop = new DesktopPane();
			TableMenu menu = new TableMenu(new WidgetLauncher(desktop));
			assertEquals("RecordPanel", menu.getItem(3).getText());
			menu.getItem(3).doClick();
			RecordPanel panel = (RecordPanel) ((ComponentFrame) desktop.getAllFrames()[0]).getContent();
			assertNotNull(panel.nextButton.getParent(), "the Prev/Next buttons are shown");
			assertFalse(panel.locked);
		});
	}
}
