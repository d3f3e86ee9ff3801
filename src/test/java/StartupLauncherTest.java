/*
 * Drives the program's startup through real Swing windows. Main or a dialog runs on its own
 * thread, because a modal dialog blocks the thread that shows it, while onDialog polls from the
 * test thread for the showing dialog and clicks its buttons on the event thread. Other tests check
 * that SegyTraceStep reads a SEG-Y file into a Project and that FileAnalysisPanel fills its tabs,
 * using files made by ImportJobsTest.segy.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start of the program from Main: the start dialog, the project dialog and the main window. */
class StartupLauncherTest {

	@TempDir
	Path dir;

	/** Waits for a showing modal dialog and runs the action on the event thread. */
	static void onDialog(java.util.function.Consumer<JDialog> action) throws Exception {
		// Polls up to 200 times with 50 ms pauses, about ten seconds, before failing.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					// let its shown event go first: an option pane resets its chosen value on it
					Thread.sleep(200);
					// invokeAndWait keeps Swing work on the event thread and holds the test until
					// the action is done.
					SwingUtilities.invokeAndWait(() -> action.accept((JDialog) w));
					return;
				}
			}
			Thread.sleep(50);
		}
		fail("no dialog");
	}

	/**
	 * Depth-first search through nested containers for the first button whose text equals text; it
	 * returns null if there is none, so a click on the result then throws.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	@Test
	void openProjectReachesTheMainWindowWithItsMenus() throws Exception {
		// Pointing user.dir at the temporary folder makes p1 the only project there.
		System.setProperty("user.dir", dir.toString());
		assertTrue(new File(dir.toFile(), "p1").mkdir());
		Thread main = new Thread(() -> Main.main(new String[0]));
		main.start();
		// The first dialog is the start dialog, where the button named after the OpenProject
		// action is chosen; the second is the project dialog, which is confirmed with OK.
		onDialog(d -> button(d, StartAction.OpenProject.name()).doClick());
		// Gives the start dialog time to close, so onDialog does not find it again while it is
		// still showing.
		Thread.sleep(300);
		onDialog(d -> button(d, javax.swing.UIManager.getString("OptionPane.okButtonText")).doClick());
		// The join caps the wait for Main at ten seconds before the main window is checked.
		main.join(10000);
		JFrame frame = AppContext.getInstance().getFrame();
		assertTrue(frame instanceof ProjectWindow);
		assertEquals("p1", SessionManager.instance().getProjectName());
		assertTrue(frame.getJMenuBar().getMenu(0) instanceof WindowMenu);
		frame.dispose();
	}

	@Test
	void okWithNoProjectToOpenIsNotAccepted() throws Exception {
		System.setProperty("user.dir", dir.toString());
		StartupDialog[] dialog = new StartupDialog[1];
		// The constructor returns only after its modal dialog closes, so it runs off the test
		// thread, and the one-element array hands the dialog back out of the lambda.
		Thread t = new Thread(() -> dialog[0] = new StartupDialog(false));
		t.start();
		// The temporary folder holds no project, so pressing OK is expected to leave the dialog
		// not accepted.
		onDialog(d -> button(d, javax.swing.UIManager.getString("OptionPane.okButtonText")).doClick());
		t.join(5000);
		assertFalse(dialog[0].accepted);
	}

	@Test
	void closingTheStartDialogIsCancel() throws Exception {
		LaunchOptions[] result = new LaunchOptions[1];
		Thread t = new Thread(() -> result[0] = new LaunchOptions(null, 2));
		t.start();
		// Disposing the dialog without pressing a button is expected to count as Cancel.
		onDialog(JDialog::dispose);
		t.join(5000);
		assertEquals(StartAction.Cancel, result[0].action);
	}

	@Test
	void segyStepRefusesAnUnreadableFile() throws Exception {
		Project project = new Project();
		SegyTraceStep step = new SegyTraceStep(project);
		File bad = dir.resolve("bad.sgy").toFile();
		try (RandomAccessFile f = new RandomAccessFile(bad, "rw")) {
			f.setLength(4000);
		}
		project.mode.load(bad.getPath());
		assertFalse(step.isInputValid());
		File good = ImportJobsTest.segy(dir, "good.sgy");
		project.mode.load(good.getPath());
		assertTrue(step.isInputValid());
		step.refresh();
		// The row is the header field's ordinal and column 1 its value; a sample interval of 4000
		// microseconds becomes a sample rate of 4.0 after apply.
		assertEquals("4000", step.headerTable.getValueAt(SegyHeaderField.SampleIntervalMicro.ordinal(), 1));
		step.apply();
		assertEquals(4.0, project.sampleRate, 1e-9);
		assertEquals(2, project.mode.data.getRecordCount());
	}

	@Test
	void fileAnalysisPageShowsTheChosenFileOnBothItsTabs() throws Exception {
		Project project = new Project();
		project.files.add(ImportJobsTest.segy(dir, "a.sgy").getPath());
		SwingUtilities.invokeAndWait(() -> {
			FileAnalysisPanel panel = new FileAnalysisPanel(project);
			panel.refreshButton.doClick();
			assertEquals(2, panel.fileSource.getRecordCount());
			assertEquals(2, panel.selectionPanel.store.getRecordCount());
		});
	}

	@Test
	void fileAnalysisOfAFileWithNoTracesFindsNothing() throws Exception {
		File empty = ImportJobsTest.segy(dir, "e.sgy");
		try (RandomAccessFile f = new RandomAccessFile(empty, "rw")) {
			// 3600 bytes are the SEG-Y textual and binary file headers only, so no traces remain,
			// and the red result label marks the failed analysis.
			f.setLength(3600);
		}
		Project project = new Project();
		project.files.add(empty.getPath());
		SwingUtilities.invokeAndWait(() -> {
			FileAnalysisPanel panel = new FileAnalysisPanel(project);
			panel.runButton.doClick();
			assertEquals(java.awt.Color.red, panel.resultLabel.getForeground());
		});
	}
}
