/*
 * Saves a two-row files table to the program's data source, set up under a temp settings folder,
 * then reopens it, edits it and saves it again. It also builds BulkEditDialog on the event thread
 * to check that the dialog stays hidden with no data. The settings property is put back at the
 * end.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.time.Duration;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BulkEditDialogTest
{
	@TempDir
	Path dir;

	@Test
	void workspaceTableIsReopenedAndSavedButTheDialogStopsAtItsEmptiedNames() throws Exception
	{
		String settings = System.getProperty(Settings5.class.getName());
		// The property points Settings5 at the temp folder before the data source path is stored
		// there.
		System.setProperty(Settings5.class.getName(), dir.resolve("settings").toString());
		Settings5.setString(DataSource.class.getName(), dir.resolve("db").toString());
		DataSource ds = AppContext.getInstance().getDataSource();
		DataTable files = new TableImpl();
		files.setName("files");
		int file = files.addColumn("file", ColumnType.Text);
		int store = files.addColumn("store", ColumnType.Text);
		for (int i = 0; i < 2; i++)
		{
			int r = files.addRow();
			files.setText(r, file, "f" + i + ".sgy");
			files.setText(r, store, "/old/");
		}
		files.save(ds);

		// The table is opened as FILES and later as files, so the lookup by name does not depend
		// on case.
		DataTable stored = TableImpl.open(ds, "FILES");
		// Only row 1 is changed; the reopened table must show row 0 still at /old/.
		stored.setText(1, stored.getColumnIndex("store"), "/new/");
		stored.save(ds);
		DataTable back = TableImpl.open(ds, "files");
		assertEquals(2, back.getRowCount());
		assertEquals("/old/", back.getText(0, back.getColumnIndex("store")));
		assertEquals("/new/", back.getText(1, back.getColumnIndex("store")));
		assertNull(TableImpl.open(ds, ""), "the emptied table name (BulkEditDialog.java:41) names no table");

		// BorderLayout refuses the emptied position (BulkEditDialog.java:62): the dialog never shows
		BulkEditDialog[] dialog = new BulkEditDialog[1];
		// The construction is bounded at 30 seconds, so a constructor that blocks fails the test
		// instead of hanging it.
		assertTimeoutPreemptively(Duration.ofSeconds(30),
				() -> SwingUtilities.invokeAndWait(() -> dialog[0] = new BulkEditDialog()));
		assertFalse(dialog[0].isVisible());
		assertNull(dialog[0].data);
		// Restores the earlier value, or clears the property if there was none.
		if (settings == null) System.clearProperty(Settings5.class.getName());
		else System.setProperty(Settings5.class.getName(), settings);
	}
}
