import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dialogs of the main window's JDialog menu, opened from it; the database is the test's (DataSourceTest.fill). */
class DatabaseDialogsTest {
	@TempDir
	File dir;
	static ProjectWindow window;

	@BeforeEach
	void openWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> AppContext3.getInstance().addWindow(window = new ProjectWindow(false)));
	}

	@AfterEach
	void closeAll() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	/** Clicks the item of the dialog menu named after the class; returns the dialog it made. */
	static <T extends Window> T open(Class<T> type) throws Exception {
		SwingUtilities.invokeLater(() -> {
			JMenu menu = null;
			for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++)
				if (window.getJMenuBar().getMenu(i) instanceof DialogMenu) menu = window.getJMenuBar().getMenu(i);
			for (int i = 0; i < menu.getItemCount(); i++)
				if (menu.getItem(i).getText().equals(type.getSimpleName())) menu.getItem(i).doClick();
		});
		return find(type);
	}

	static <T extends Window> T find(Class<T> type) throws Exception {
		for (int tries = 0; tries < 100; tries++) {
			SwingUtilities.invokeAndWait(() -> { });
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isDisplayable()) return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError(type.getSimpleName());
	}

	/** Presses the button; asserts that a message box refuses it, and closes the box. */
	static void refused(AbstractButton button) throws Exception {
		SwingUtilities.invokeLater(button::doClick);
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
		DataTable second = AppContext3.getInstance().getSecondTable();
		second.removeAll();
		second.setName("PTS");
		second.addColumn("", ColumnType.Double);
		second.addColumn("OUT", ColumnType.Double);
		second.setDouble(second.addRow(), 1, -1);

		FitDialog fit = open(FitDialog.class);
		assertTrue(fit.isShowing());
		assertEquals("PTS", fit.primarySelector.getSelection());
		assertEquals(4, fit.secondarySelector.getItemCount());
		refused(fit.applyButton);
		SwingUtilities.invokeAndWait(() -> fit.methodSelector.setItems(list("OUT")));
		press(fit.applyButton);
		assertTrue(fit.isDisplayable());
		assertEquals(-1.0, second.getDouble(0, 1));

		ImputeDialog impute = open(ImputeDialog.class);
		assertEquals(Arrays.asList("", "OUT"), Arrays.asList(impute.resultBox.getItemAt(0), impute.resultBox.getItemAt(1)));
		assertEquals("PTS", impute.targetBox.getSelection());
		assertEquals(4, impute.featureBox.getItemCount());
		refused(impute.okButton);
		SwingUtilities.invokeAndWait(() -> impute.resultBox.selectItem("OUT"));
		press(impute.okButton);
		assertTrue(impute.isDisplayable());
		assertEquals(-1.0, second.getDouble(0, 1));
	}

	@Test
	void computeListsTheFieldsOfTheFirstTableAndStopsAtItsEmptiedQuery() throws Exception {
		DataSourceTest.fill(dir);
		AppContext3.getInstance().getFirstTable().setName("pts");
		ComputeDialog compute = open(ComputeDialog.class);
		assertTrue(compute.isShowing());
		assertEquals(4, compute.primaryPicker.getItemCount());
		press(compute.applyButton);
		assertTrue(compute.isDisplayable());
	}
}
