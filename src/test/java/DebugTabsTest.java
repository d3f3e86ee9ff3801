/*
 * Drives DebugTabs and its RuleEditorPanel on the event thread, with the program's first table as
 * their input. firstTable refills that table; the tabs build result tables from it, report the row
 * count in a coloured status label, and keep selections and rules in a properties file in the
 * temporary folder. After each test the program's tables are emptied, so the shared singleton
 * carries no rows into other tests.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DebugTabsTest
{
	@AfterEach
	void emptyTheProgramsTables()
	{
		WidgetTestSupport.emptyTables();
	}

	@TempDir
	Path dir;

	/**
	 * removeAll drops the previous columns and rows first, so a second call replaces the contents;
	 * row i gets depth 10*i and name "w"+i.
	 */
	static DataTable firstTable(int rows)
	{
		DataTable t = AppContext.getInstance().getFirstTable();
		t.removeAll();
		int depth = t.addColumn("depth", ColumnType.Double);
		int name = t.addColumn("name", ColumnType.Text);
		for (int i = 0; i < rows; i++)
		{
			int r = t.addRow();
			t.setDouble(r, depth, 10 * i);
			t.setText(r, name, "w" + i);
		}
		return t;
	}

	@Test
	void listTabsFillResultTablesFromTheProgramsTable() throws Exception
	{
		firstTable(3);
		String path = dir.resolve("debug.properties").toString();
		// invokeAndWait rethrows a failing assertion from the event thread wrapped in an
		// InvocationTargetException, so the test still fails.
		SwingUtilities.invokeAndWait(() -> {
			DebugTabs tabs = new DebugTabs(path);
			assertEquals(6, tabs.getTabCount());
			assertEquals(3, tabs.settings.tables.size());
			DataTable result = tabs.settings.tables.get(DebugState.FIELDS_KEY);
			assertEquals(2, result.getColumnCount());
			assertEquals("w2", result.getText(2, 1));
			// Blue text showing the row count means the table was accepted; a refused table turns
			// the label red.
			assertEquals("3", tabs.fieldsTab.statusLabel.getText());
			assertEquals(Color.blue, tabs.fieldsTab.statusLabel.getForeground());
			assertEquals(3, tabs.fieldsTab.selector.getTable().getRowCount());

			tabs.localsView.list.setSelectedValue("name", false);
			assertEquals("name", tabs.settings.getSelection(DebugState.LOCALS_KEY), "the selection is kept");

			// Refilling with no rows and refreshing the threads tab gives the refusal colour.
			firstTable(0);
			tabs.threadsTab.refreshButton.doClick();
			assertEquals(Color.red, tabs.threadsTab.statusLabel.getForeground(), "a table without rows is refused");
		});
		assertTrue(Files.exists(Path.of(path)), "the rule editor keeps the settings");
	}

	@Test
	void ruleEditorAddsCancelsMovesAndClampsItsChoices() throws Exception
	{
		firstTable(1);
		Path path = dir.resolve("rules.properties");
		DebugState stored = new DebugState(path.toString());
		// The value 9 is stored under the empty key and applied, so the panel below starts from an
		// out-of-range stored choice and still builds its 40 rows.
		stored.getSettings().setInt("", 9);
		stored.applyRules();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				DebugState model = new DebugState(path.toString());
				RuleEditorPanel panel = new RuleEditorPanel(model);
				assertEquals(40, panel.leftRows.size(), "a stored choice out of range is clamped, not refused");
				panel.leftRows.get(0).nameField.setText("typed");
				panel.cancelButton.doClick();
				assertTrue(model.getRowSource("").getRows().isEmpty(), "cancel keeps no typed rule");
				assertEquals("", panel.leftRows.get(0).nameField.getText());
				// Each pass takes the first row past the existing rules (index 0, then 1), types a
				// name and ticks it active, which turns that row into a rule.
				for (String name : new String[] { "a", "b" })
				{
					RowEditor editor = panel.leftRows.get(model.getRowSource("").getRows().size());
					editor.nameField.setText(name);
					editor.activeBox.doClick();
				}
				assertEquals(2, model.getRowSource("").getRows().size(), "a filled empty row becomes a rule");
				// "b", the row edited last, moves above "a" and keeps its active tick, while the
				// third row stays inactive.
				panel.moveUpButton.doClick();
				assertEquals("b", panel.leftRows.get(0).nameField.getText());
				assertTrue(panel.leftRows.get(0).activeBox.isSelected());
				assertFalse(panel.leftRows.get(2).activeBox.isSelected());
			}
			catch (Exception e)
			{
				// The Runnable cannot throw checked exceptions, so they are caught here and turned
				// into a failure.
				fail(e);
			}
		});
	}
}
