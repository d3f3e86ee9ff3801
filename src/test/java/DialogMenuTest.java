/*
 * Opens the dialogs of the main window's DialogMenu as a user would: it clicks the item named
 * after the dialog class and answers its prompts. It then drives the dialog's controls and checks
 * the program's tables, the database or the files written. Before each test a fresh ProjectWindow
 * is added to the shared AppContext, and afterwards every window is disposed, so tests share only
 * the singleton's tables and data source. open finds the new dialog through an AWT container
 * listener, refused and closeMessage wait for a message box and close it, and press clicks and
 * waits.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dialogs of the main window's JDialog menu, opened from it; the database is the test's (DataSourceTest.fill). */
class DialogMenuTest {
	@TempDir
	File dir;
	/**
	 * Static so the static open helper can reach it; it is set on the event thread before each
	 * test.
	 */
	static ProjectWindow window;

	@BeforeEach
	void openWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> AppContext.getInstance().addWindow(window = new ProjectWindow(false)));
	}

	@AfterEach
	void closeAll() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Message boxes left by a failing test are disposed too, so they cannot block the next
			// test.
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	/** Clicks the item of the dialog menu named after the class, answers its questions; returns the dialog it made. */
	static <T extends Window> T open(Class<T> type, Object... answers) throws Exception {
		// Windows that already exist are excluded, so an earlier dialog of the same class is never
		// returned.
		java.util.List<Window> before = Arrays.asList(Window.getWindows());
		// A dialog that stops at its emptied layout position is referenced by nobody: keep each window made.
		java.util.List<Window> made = new java.util.concurrent.CopyOnWriteArrayList<Window>();
		// Any component added to a container records the window holding it, so a dialog is noted
		// while it is being filled.
		java.awt.event.AWTEventListener keep = e -> {
			java.awt.Container c = ((java.awt.event.ContainerEvent) e).getContainer();
			made.add(c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c));
		};
		java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(keep, java.awt.AWTEvent.CONTAINER_EVENT_MASK);
		try {
		// The click runs later rather than waiting, because a modal dialog would block
		// invokeAndWait until it closed, and this thread has prompts to answer.
		SwingUtilities.invokeLater(() -> {
			JMenu menu = null;
			for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++)
				if (window.getJMenuBar().getMenu(i) instanceof DialogMenu) menu = window.getJMenuBar().getMenu(i);
			for (int i = 0; i < menu.getItemCount(); i++)
				if (menu.getItem(i).getText().equals(type.getSimpleName())) menu.getItem(i).doClick();
		});
		// Each answer goes, in order, to the next prompt the click raises.
		for (Object answer : answers) WidgetTestSupport.answer(answer);
		// Polls up to 100 times, 50 ms apart (about five seconds); the empty invokeAndWait first
		// lets pending events run, so windows built by them are recorded.
		for (int tries = 0; tries < 100; tries++) {
			SwingUtilities.invokeAndWait(() -> { });
			for (Window w : made)
				if (type.isInstance(w) && !before.contains(w)) return type.cast(w);
			Thread.sleep(50);
		}
		} finally {
			// The listener is removed whether a dialog was found or the wait timed out.
			java.awt.Toolkit.getDefaultToolkit().removeAWTEventListener(keep);
		}
		throw new AssertionError(type.getSimpleName());
	}

	/** Presses the button; asserts that a message box refuses it, and closes the box. */
	static void refused(AbstractButton button) throws Exception {
		// The refusing message box is modal, so the click cannot be awaited here.
		SwingUtilities.invokeLater(button::doClick);
		closeMessage();
	}

	static void closeMessage() throws Exception {
		for (int tries = 0; tries < 100; tries++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					SwingUtilities.invokeAndWait(w::dispose);
					return;
				}
		}
		fail("not refused");
	}

	static void press(AbstractButton button) throws Exception {
		SwingUtilities.invokeAndWait(button::doClick);
	}

	static ArrayList<String> list(String... items) {
		return new ArrayList<String>(Arrays.asList(items));
	}

	@Test
	void fitAndImputeRefuseAReservedOrEmptyColumnAndStopAtTheirEmptiedQuery() throws Exception {
		DataSourceTest.fill(dir);
		DataTable second = AppContext.getInstance().getSecondTable();
		second.removeAll();
		second.setName("PTS");
		// The second table gets an unnamed Double column and OUT, with one row whose OUT is -1.
		second.addColumn("", ColumnType.Double);
		second.addColumn("OUT", ColumnType.Double);
		second.setDouble(second.addRow(), 1, -1);

		// "PTS" answers the dialog's table prompt.
		FitDialog fit = open(FitDialog.class, "PTS");
		assertTrue(fit.isShowing());
		// Four items are PTS's columns X, Y, V and NAME.
		assertEquals(4, fit.methodSelector.getItemCount()); // the chosen table's columns
		assertEquals("PTS", fit.primarySelector.getSelection());
		assertEquals(4, fit.secondarySelector.getItemCount());
		SwingUtilities.invokeAndWait(() -> fit.methodSelector.setItems(list("")));
		// Choosing only the unnamed column is refused with a message box.
		refused(fit.applyButton);
		SwingUtilities.invokeAndWait(() -> fit.methodSelector.setItems(list("OUT")));
		// Applying with OUT leaves the dialog open and OUT still at -1.0.
		press(fit.applyButton);
		assertTrue(fit.isDisplayable());
		assertEquals(-1.0, second.getDouble(0, 1));

		ImputeDialog impute = open(ImputeDialog.class);
		// The result box lists the second table's columns in order, including the unnamed one.
		assertEquals(Arrays.asList("", "OUT"), Arrays.asList(impute.resultBox.getItemAt(0), impute.resultBox.getItemAt(1)));
		assertEquals("PTS", impute.targetBox.getSelection());
		assertEquals(4, impute.featureBox.getItemCount());
		// The unnamed column is selected at first, so OK is refused until OUT is chosen.
		refused(impute.okButton);
		SwingUtilities.invokeAndWait(() -> impute.resultBox.selectItem("OUT"));
		press(impute.okButton);
		assertTrue(impute.isDisplayable());
		assertEquals(-1.0, second.getDouble(0, 1));
	}

	@Test
	void computeListsTheFieldsOfTheFirstTableAndStopsAtItsEmptiedQuery() throws Exception {
		DataSourceTest.fill(dir);
		AppContext.getInstance().getFirstTable().setName("pts");
		ComputeDialog compute = open(ComputeDialog.class, "PTS");
		assertTrue(compute.isShowing());
		assertEquals(4, compute.primaryPicker.getItemCount());
		assertEquals(4, compute.xPicker.getItemCount()); // the chosen table's columns
		// Apply leaves the dialog open.
		press(compute.applyButton);
		assertTrue(compute.isDisplayable());
	}

	@Test
	void exportWritesTheChosenColumnsToATextFile() throws Exception {
		DataSourceTest.fill(dir);
		DataTable base = AppContext.getInstance().getDataset().getTable();
		base.removeAll();
		// The table gets an unnamed Int column, then A and B, with rows (1, 2.5, "x") and (2, 3.5,
		// "y").
		base.addColumn("", ColumnType.Int);
		base.addColumn("A", ColumnType.Double);
		base.addColumn("B", ColumnType.Text);
		for (int r = 0; r < 2; r++) {
			base.addRow();
			base.setInt(r, 0, r + 1);
			base.setDouble(r, 1, r + 2.5);
			base.setText(r, 2, r == 0 ? "x" : "y");
		}
		ExportDialog export = open(ExportDialog.class);
		File out = new File(dir, "out.txt");
		SwingUtilities.invokeAndWait(() -> {
			export.fileSelector.setPath(out.getPath());
			// Indices 1 and 2 pick A and B, leaving out the unnamed column.
			export.thirdList.setSelectedIndices(new int[] { 1, 2 });
		});
		press(export.exportButton);
		assertTrue(export.finished);
		// The fields run together without a separator, so the first row is "2.5" followed by "x".
		assertEquals(Arrays.asList("AB", "2.5x", "3.5y"), Files.readAllLines(out.toPath()));
	}

	@Test
	void exportSelectionBuildsANewSetFromTheChosenFiles() throws Exception {
		// Both properties point at the temporary folder so the dialog looks there; finally
		// restores them for later tests.
		String home = System.getProperty("user.home"), work = System.getProperty("user.dir");
		try {
			System.setProperty("user.home", dir.getPath());
			System.setProperty("user.dir", dir.getPath());
			// With a folder named after DataKind.Statics and two text files in place, the item
			// list shows two entries.
			new File(dir, DataKind.Statics.name()).mkdir();
			Files.writeString(new File(dir, "a.txt").toPath(), "1");
			Files.writeString(new File(dir, "b.txt").toPath(), "2");
			// the Merge start action's dialog (StartupLauncher.createMergeFrame)
			ExportSelectionDialog[] made = new ExportSelectionDialog[1];
			// The one-element array carries the dialog out of the lambda, which cannot assign a
			// local variable.
			SwingUtilities.invokeAndWait(() -> made[0] = new ExportSelectionDialog());
			ExportSelectionDialog selection = made[0];
			SwingUtilities.invokeAndWait(selection::display);
			assertEquals(2, selection.itemList.getModel().getSize());
			SwingUtilities.invokeAndWait(() -> selection.selectorPanel.setText("set1"));
			// A typed name alone leaves OK disabled; selecting an item enables it.
			assertFalse(selection.okButton.isEnabled());
			SwingUtilities.invokeAndWait(() -> selection.itemList.setSelectedIndex(1));
			assertTrue(selection.okButton.isEnabled());
			press(selection.okButton);
			// One selected item gives one entry, and OK closes the dialog.
			assertEquals(1, selection.getResult().getEntries().size());
			assertFalse(selection.isDisplayable());
		} finally {
			System.setProperty("user.home", home);
			System.setProperty("user.dir", work);
		}
	}

	@Test
	void selectionDialogsPickATableOrACategory() throws Exception {
		DataSourceTest.fill(dir);
		// A second table, so the selection table lists PTS first and MORE second.
		AppContext.getInstance().getDataSource().execute("CREATE TABLE MORE (K INT)");

		SelectionDialog first = open(SelectionDialog.class);
		assertEquals(Arrays.asList("PTS", "MORE"), Arrays.asList(first.table.getValueAt(0, 0), first.table.getValueAt(1, 0)));

		TableSelectionDialog second = open(TableSelectionDialog.class);
		assertTrue(second.isShowing());
		SwingUtilities.invokeAndWait(() -> second.listSelector.selectItem("PTS"));
		// Confirming makes the chosen table the data source's current table, with PTS's three
		// rows.
		press(second.okButton);
		assertTrue(second.confirmed);
		DataTable current = AppContext.getInstance().getDataSource().getCurrent();
		assertEquals(3, current.getRowCount());
		assertEquals("PTS", current.getName());

		// With Category.Second applied, the selector opens at index 1; choosing index 2 makes
		// Third the selection.
		AppContext.getInstance().apply(Category.Second);
		CategorySelectionDialog third = open(CategorySelectionDialog.class);
		assertEquals(1, third.selector.getSelectedIndex());
		SwingUtilities.invokeAndWait(() -> third.selector.setSelectedIndex(2));
		press(third.okButton);
		assertTrue(third.confirmed);
		assertEquals(Category.Third, AppContext.getInstance().getSelection());
	}

	@Test
	void shapeEditKeepsTheSizeWithinItsLimitsAndTakesANegativeOrZeroPosition() throws Exception {
		ShapeEditDialog edit = open(ShapeEditDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			// 90 degrees becomes π/2; a length of 5000 is cut to 2000 and a width of -3 raised to
			// 10, while the positions -100 and 0 are taken as typed.
			edit.angleField.setText("90");
			edit.lengthField.setText("5000");
			edit.widthField.setText("-3");
			edit.xField.setText("-100");
			edit.yField.setText("0");
		});
		press(edit.okButton);
		assertEquals(Math.PI / 2, edit.shape.getAngle(), 1e-9);
		assertEquals(2000.0, edit.shape.getLength());
		assertEquals(10.0, edit.shape.getWidth());
		assertEquals(-100.0, edit.shape.getPositionX());
		assertEquals(0.0, edit.shape.getPositionY());
	}

	@Test
	void configRefusesAMissingTableAndRunsTheExportOfItsLayout() throws Exception {
		DataSourceTest.fill(dir);
		ConfigDialog config = open(ConfigDialog.class);
		// The dialog reports a missing table as it opens; that box is closed before the fields are
		// added.
		closeMessage();
		// Two fields of table pts: x, 6 wide as Float, and v, 4 wide as Int.
		for (String[] field : new String[][] { { "x", "6", "Float" }, { "v", "4", "Int" } }) {
			FieldSpec spec = new FieldSpec();
			spec.name = "pts";
			spec.label = field[0];
			spec.width = Integer.parseInt(field[1]);
			spec.dataType = ColumnType.typeFromDescription(field[2]);
			config.rows.add(spec);
		}
		File out = new File(dir, "layout.txt");
		SwingUtilities.invokeAndWait(() -> config.fileField.setPath(out.getPath()));
		press(config.runButton);
		// x 0 becomes "   0.0" in six characters and v 5 becomes "   5" in four; the NULL V of the
		// third row is written as four blanks.
		assertEquals(Arrays.asList("   0.0   5", "  10.0   7", "  20.0    "), Files.readAllLines(out.toPath()));
	}

	@Test
	void configKeepsALayoutFileItCannotReadToTheEnd() throws Exception {
		File layout = new File(dir, "layout.csv");
		// Only one field line follows the first line; loadCsv keeps that single row and does not
		// rewrite the file.
		Files.writeString(layout.toPath(), "3,4\nx,pts,6,Float\n");
		SwingUtilities.invokeAndWait(() -> {
			ConfigDialog config = new ConfigDialog();
			config.pathText.setText(layout.getPath());
			config.loadCsv();
			assertEquals(1, config.rows.size());
			config.dispose();
		});
		assertEquals(Arrays.asList("3,4", "x,pts,6,Float"), Files.readAllLines(layout.toPath()));
	}

	@Test
	void confirmShowsANavigationPointAndCancelPutsBackItsValues() throws Exception {
		AppContext app = AppContext.getInstance();
		// With the first index map emptied, opening the dialog only shows a message box.
		app.getFirstIndexMap().map.clear();
		open(ConfirmDialog.class);
		closeMessage();

		DataTable first = app.getFirstTable();
		first.removeAll();
		first.addColumn("a", ColumnType.Double);
		first.addColumn("b", ColumnType.Double);
		first.setDouble(first.addRow(), 1, 4);
		// Mapping 0 to 0 gives a point to show; cancel puts back 4 after it was changed to 9.
		app.getFirstIndexMap().put(0, 0);
		ConfirmDialog confirm = open(ConfirmDialog.class);
		assertTrue(confirm.isShowing());
		first.setDouble(0, 1, 9);
		press(confirm.cancelButton);
		assertFalse(confirm.isShowing());
		assertEquals(4.0, first.getDouble(0, 1));
	}
}
