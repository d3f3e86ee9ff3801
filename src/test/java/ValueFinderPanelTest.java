/*
 * Checks ValueFinderPanel on the Swing event thread: it offers only columns whose values are all
 * distinct, snaps a typed value to the nearest value of the chosen column, returns that row's key,
 * and notifies its listeners with itself as the source.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ValueFinderPanelTest
{
	/** A table named "rec": its key column is named after the table, "depth" holds distinct values, "zone" repeats. */
	static DataTable table()
	{
		DataTable t = new TableImpl();
		t.setName("rec");
		int key = t.addColumn("rec", ColumnType.Int);
		int depth = t.addColumn("depth", ColumnType.Int);
		int zone = t.addColumn("zone", ColumnType.Int);
		int[] depths = { 10, 20, 40 };
		// Three rows keyed 1001 to 1003 with ascending depths 10, 20 and 40; zone is 5 in every
		// row, so it is the repeating column.
		for (int i = 0; i < depths.length; i++)
		{
			int r = t.addRow();
			t.setInt(r, key, 1001 + i);
			t.setInt(r, depth, depths[i]);
			t.setInt(r, zone, 5);
		}
		return t;
	}

	@Test
	void typedValueSnapsToNearestAndReportsItsKey() throws Exception
	{
		AtomicReference<Object> told = new AtomicReference<Object>();
		int[] keys = new int[4];
		// All panel calls run inside invokeAndWait; an assertion failing in there comes back as an
		// InvocationTargetException, which still fails the test.
		SwingUtilities.invokeAndWait(() -> {
			ValueFinderPanel panel = new ValueFinderPanel();
			panel.getNotifier().addListener((source, arg) -> told.set(source));
			panel.setModel(table());
			assertEquals(2, panel.comboBox.getItemCount(), "only columns of distinct values are offered");
			assertEquals("rec", panel.comboBox.getSelectedItem());
			panel.comboBox.setSelectedItem("depth");
			panel.textField.setText("27");
			// Acts as if Enter were pressed: 27 is 7 from 20 and 13 from 40, so the field is
			// rewritten to 20 and value holds key 1002.
			panel.textField.postActionEvent();
			keys[0] = panel.value;
			assertEquals("20", panel.textField.getText());
			// getValue resolves the text without an action event: 33 is 7 from 40 and 13 from 20,
			// so key 1003.
			panel.textField.setText("33");
			keys[1] = panel.getValue();
			panel.textField.setText("500");
			keys[2] = panel.getValue();
			panel.textField.setText("deep");
			keys[3] = panel.getValue();
			// The listener stored its source argument, which must be the panel.
			assertSame(panel, told.get());
		});
		assertArrayEquals(new int[] { 1002, 1003, 1003, 1001 }, keys, "nearest, above the range, not a number");
	}
}
