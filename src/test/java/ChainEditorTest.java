/*
 * Opens a project window and starts ChainEditor from its task menu. It builds a chain of a sample
 * source and a gain step over a one-trace file, adds a probe and runs the chain. It then waits for
 * the job and checks the samples the probe saw. Settings and the file index are pointed at the
 * temp folder, and the index db is reset beforehand.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChainEditorTest {
	@TempDir
	Path dir;

	@Test
	void mainWindowPutsAChainTogetherSetsItsStepsAndRunsIt() throws Exception {
		System.setProperty(Settings5.class.getName(), dir.resolve("settings").toString());
		FileIndexManager.getInstance().setCustomDirectory(dir.toString());
		FileIndexManager.getInstance().db = null;
		String file = ChainTestData.segy(dir, "a.sgy", new float[] { 5, -5, 5, -5 });
		ChainTestData.Probe probe = new ChainTestData.Probe();
		ChainEditor[] editor = new ChainEditor[1];
		ProjectWindow[] window = new ProjectWindow[1];
		SwingUtilities.invokeAndWait(() -> {
			window[0] = new ProjectWindow(false);
			AppContext.getInstance().addWindow(window[0]);
			for (int i = 0; i < window[0].getJMenuBar().getMenuCount(); i++) {
				JMenu menu = window[0].getJMenuBar().getMenu(i);
				// Only TaskMenu menus are searched, and every item labelled ChainEditor in them is
				// clicked.
				for (int k = 0; menu instanceof TaskMenu && k < menu.getItemCount(); k++) {
					JMenuItem item = menu.getItem(k);
					if (item.getText().equals("ChainEditor")) item.doClick();
				}
			}
			// The editor is the first component in the content pane of the desktop's first
			// internal frame.
			editor[0] = (ChainEditor) window[0].getDesktop().getAllFrames()[0].getContentPane().getComponent(0);
			editor[0].sourceBox.setSelectedItem("ReplayTask");
			editor[0].stepBox.setSelectedItem("GainControl");
		});
		// a second source takes the place of the first, and reads the file the user chooses
		SwingUtilities.invokeLater(() -> editor[0].sourceBox.setSelectedItem("SampleSource"));
		ImportJobsTest.choose(new java.io.File(file));
		SwingUtilities.invokeAndWait(() -> {
			// SampleSource has taken ReplayTask's place as element 0, with GainControl after it.
			assertEquals(2, editor[0].chain.size());
			assertTrue(editor[0].chain.get(0) instanceof SampleSource);
			editor[0].list.setSelectedIndex(1);
			GainControl gain = (GainControl) editor[0].chain.get(1);
			// Selecting row 1 of the list shows the gain step's panel in the settings area.
			assertSame(gain.panel, editor[0].settings.getComponent(0));
			gain.gainField.setText("40");
			editor[0].chain.add(probe);
			editor[0].runButton.doClick();
		});
		try {
			JobRecord job = editor[0].processor.handler.record;
			// Polls at most 200 times 25 ms, about 5 seconds, and the state is asserted whether or
			// not the job finished.
			for (int i = 0; i < 200 && !job.isFinished(); i++) Thread.sleep(25);
			assertEquals(JobState.FinishedSuccess, job.getState());
			assertArrayEquals(new float[] { 40, -40, 40, -40 }, probe.seen.get(0), 1e-4f);
		} finally {
			// The window is disposed in finally, so a failed assertion does not leave it open.
			SwingUtilities.invokeAndWait(() -> window[0].dispose());
		}
	}
}
