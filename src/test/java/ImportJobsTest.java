/*
 * Runs Main on its own thread for each start action and clicks the action's button in the start
 * dialog. It then drives whatever follows: wizard pages are walked with Next and Finish, and file
 * choosers are answered with a SEG-Y or other file written in a temporary folder. Afterwards the
 * test joins the Main thread and compares the application's frame with the one captured before the
 * start, to tell whether a new window opened. The user.dir property points at the temporary
 * folder, so the project folders the imports create can be checked there.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each start action from Main, on the files the test writes: its wizard or dialog, then its window. */
class ImportJobsTest {

	@TempDir
	Path dir;

	JFrame before;
	Thread main;

	@BeforeEach
	void setUp() {
		// Project folders such as line1/ProjectSettings are expected under dir, so user.dir is
		// redirected there before Main runs.
		System.setProperty("user.dir", dir.toString());
		// The frame held before the start is kept so that opened() can tell a new window from no
		// change.
		before = AppContext.getInstance().getFrame();
	}

	/** Starts the program as Main does and picks the action in the start dialog. */
	void start(StartAction action) throws Exception {
		// Main runs on its own thread so that the test thread stays free to click the start
		// dialog's button.
		main = new Thread(() -> Main.main(new String[0]));
		main.start();
		// The start dialog's button is found by the action's enum name, for example ImportSegy.
		StartupLauncherTest.onDialog(d -> StartupLauncherTest.button(d, action.name()).doClick());
	}

	/** The window the action opened, or null when it opened none. */
	JFrame opened() throws Exception {
		// Main gets up to 20 seconds to finish; a thread still alive after that fails the test.
		main.join(20000);
		assertFalse(main.isAlive());
		JFrame frame = AppContext.getInstance().getFrame();
		// If the frame is still the one captured before the start, no new window was set.
		return frame == before ? null : frame;
	}

	/** A SEG-Y file of two traces of ten 4 ms samples. */
	static File segy(Path dir, String name) throws Exception {
		return new File(ChainTestData.segy(dir, name, new float[10], new float[10]));
	}

	/** Picks the file in the file chooser that shows next. */
	static void choose(File file) throws Exception {
		// Polls every 50 ms, up to 200 rounds or about 10 seconds, for a showing window that holds
		// a file chooser.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				JFileChooser chooser = w.isShowing() ? WidgetTestSupport.find(w, JFileChooser.class) : null;
				if (chooser != null) {
					SwingUtilities.invokeAndWait(() -> {
						chooser.setSelectedFile(file);
						// Both the single and the multiple selection are set, so the choice holds
						// whichever selection mode the chooser uses.
						chooser.setSelectedFiles(new File[] { file });
						chooser.approveSelection();
					});
					return;
				}
			}
			Thread.sleep(50);
		}
		fail("no file chooser");
	}

	static Object page(StepWizard w) {
		// The component of the step at the wizard's current index; callers read it on the event
		// thread.
		return w.steps.get(w.current).component;
	}

	/** Goes through the wizard's pages on the SEG-Y file, noting each page, and finishes it. */
	static List<Class<?>> runWizard(File file) throws Exception {
		StepWizard w = WidgetTestSupport.showing(StepWizard.class);
		List<Class<?>> pages = new ArrayList<>();
		for (int i = 0; i < w.steps.size(); i++) {
			// The page is read through onEdt, so runWizard has to be called off the event thread.
			Object page = SwingUtilities.isEventDispatchThread() ? null : onEdt(() -> page(w));
			pages.add(page.getClass());
			// The trace page is given the file path and then an action event, as if Enter were
			// pressed in the field.
			if (page instanceof SegyTraceStep) {
				SwingUtilities.invokeAndWait(() -> {
					((SegyTraceStep) page).pathField.setText(file.getPath());
					((SegyTraceStep) page).pathField.postActionEvent();
				});
			} else if (page instanceof ListEditorPanel) {
				// The click is queued rather than awaited, so this thread stays free to answer the
				// file chooser the click brings up.
				SwingUtilities.invokeLater(() -> ((ListEditorPanel) page).listModel.addButton.doClick());
				choose(file);
				// Waits up to 100 rounds of 50 ms for the chosen file to appear in the list before
				// moving on.
				for (int t = 0; t < 100 && onEdt(() -> ((ListEditorPanel) page).listModel.getItems().isEmpty()); t++)
					Thread.sleep(50);
			}
			int step = i;
			// Next is clicked on every page but the last and Finish on the last; the ten-step
			// SEG-Y wizard takes nine Next clicks and one Finish.
			SwingUtilities.invokeAndWait(() -> (step < w.steps.size() - 1 ? w.nextButton : w.finishButton).doClick());
			// After each Next the wizard must be on the following page; the page's text serves as
			// the failure message.
			if (step < w.steps.size() - 1) assertEquals(step + 1, onEdt(() -> w.current), page.toString());
		}
		return pages;
	}

	static <T> T onEdt(java.util.concurrent.Callable<T> c) throws Exception {
		// A one-element array carries the result out of the Runnable, and checked exceptions are
		// wrapped so that invokeAndWait can pass them on.
		Object[] r = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try { r[0] = c.call(); } catch (Exception e) { throw new RuntimeException(e); }
		});
		@SuppressWarnings("unchecked") T t = (T) r[0];
		return t;
	}

	@Test
	void importSegyGoesThroughItsPagesAndCreatesTheProject() throws Exception {
		File file = segy(dir, "line1.sgy");
		start(StartAction.ImportSegy);
		List<Class<?>> pages = runWizard(file);
		// The expected page classes in order, with repeats where the wizard uses the same page
		// type for several steps.
		assertEquals(Arrays.asList(SegyTraceStep.class, ModulationSettingsPanel.class, ListEditorPanel.class,
				FileInputPanel.class, ChannelSettingsPanel.class, ParameterGridPanel.class, SegyRangeStep.class,
				ParameterGridPanel.class, SegyRangeStep.class, SegyRangeStep.class), pages);
		assertTrue(opened() instanceof ProjectWindow);
		// The project takes its name from the SEG-Y file without the extension.
		assertEquals("line1", SessionManager.instance().getProjectName());
		assertTrue(new File(dir.toFile(), "line1/ProjectSettings").isFile());
	}

	@Test
	void importSegyExpGoesThroughItsPagesAndCreatesTheProject() throws Exception {
		File file = segy(dir, "line2.sgy");
		start(StartAction.ImportSegyExp);
		List<Class<?>> pages = runWizard(file);
		assertEquals(Arrays.asList(SegyTraceStep.class, ModulationSettingsPanel.class, ListEditorPanel.class,
				FileAnalysisPanel.class), pages);
		assertTrue(opened() instanceof ProjectWindow);
		assertTrue(new File(dir.toFile(), "line2/ProjectSettings").isFile());
	}

	@Test
	void theWizardStaysOnAPageWithoutItsFileAndCancelOpensNoWindow() throws Exception {
		start(StartAction.ImportSegy);
		StepWizard w = WidgetTestSupport.showing(StepWizard.class);
		SwingUtilities.invokeAndWait(() -> {
			((SegyTraceStep) page(w)).pathField.setText(dir.resolve("missing.sgy").toString());
			((SegyTraceStep) page(w)).pathField.postActionEvent();
			w.nextButton.doClick();
			// The path names no existing file, so Next must leave the wizard on its first page.
			assertEquals(0, w.current);
			w.cancelButton.doClick();
		});
		// After Cancel, Main ends without setting a new frame.
		assertNull(opened());
	}

	@Test
	void importMarine2DReachesItsWindow() throws Exception {
		File file = segy(dir, "m.sgy");
		start(StartAction.ImportMarine2D);
		assertEquals(Arrays.asList(SegyTraceStep.class, ListEditorPanel.class, FileAnalysisPanel.class),
				runWizard(file));
		assertTrue(opened() instanceof ProjectWindow);
		assertEquals("m", SessionManager.instance().getProjectName());
	}

	@Test
	void importSei2DReachesItsWindow() throws Exception {
		File file = segy(dir, "s.sgy");
		start(StartAction.ImportSei2D);
		// This action goes straight to a file chooser, with no wizard.
		choose(file);
		assertTrue(opened() instanceof ProjectWindow);
	}

	@Test
	void importGliReachesItsWindow() throws Exception {
		// The .gli file is written in a subfolder, so the project folder named after it directly
		// under dir does not clash with the input file.
		File file = Files.writeString(Files.createDirectory(dir.resolve("in")).resolve("project.gli"), "gli").toFile();
		start(StartAction.ImportGLI);
		choose(file);
		assertTrue(opened() instanceof ProjectWindow);
		assertEquals("project.gli", SessionManager.instance().getProjectName());
		// Here the project folder takes the whole file name, extension included, and holds a file
		// of the same name.
		assertTrue(new File(dir.toFile(), "project.gli/project.gli").isFile());
	}

	/** The table's group and file columns are looked up under emptied names (StartupLauncher.java:272-273). */
	@Test
	void importMultipleStopsAtItsEmptiedColumnNames() throws Exception {
		segy(dir, "a.sgy");
		// A one-row CSV table that names a group and the SEG-Y file written just before.
		File table = Files.writeString(dir.resolve("list.csv"), "group,file\nA,a.sgy\n").toFile();
		start(StartAction.ImportMultiple);
		choose(table);
		assertNull(opened());
	}

	/** ExportSelectionDialog adds its panel at an emptied layout position and never shows (ExportSelectionDialog.java:72). */
	@Test
	void mergeStopsAtItsDialogsEmptiedLayoutPosition() throws Exception {
		start(StartAction.Merge);
		assertNull(opened());
	}

	@Test
	void synthetic2DOpensItsWindow() throws Exception {
		start(StartAction.Synthetic2D);
		JFrame frame = opened();
		assertTrue(frame instanceof Synthetic2DWindow);
		// The synthetic window must hand out the same widget launcher that the application context
		// holds.
		assertSame(((ProjectWindow) frame).getWidgetLauncher(), AppContext.getInstance().getWidgetLauncher());
	}
}
