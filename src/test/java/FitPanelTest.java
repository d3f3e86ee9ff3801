import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FitPanel: its constructor builds the whole panel (sliders, mode and fit button); the source list refreshes, the
 * enable box tells the owning plot, and a plot gets its columns reset, then stops at the data table's emptied column
 * names (FitPanel.java:332-338).
 */
class FitPanelTest {

	@TempDir
	File dir;

	/** Opened from WidgetMenu through the widget launcher, it lists the program's database tables. */
	@Test
	void opensFromTheMainWindowsMenuWithItsControls() throws Exception {
		DataSourceTest.fill(dir);
		WidgetTestSupport.openWindow(dir);
		try {
			FitPanel panel = WidgetTestSupport.open(FitPanel.class);
			SwingUtilities.invokeAndWait(() -> {
				try {
					assertNotNull(panel.thresholdSlider);
					assertNotNull(panel.fitButton);
					panel.refreshButton.doClick();
					assertEquals("PTS", panel.sourceSelector.getSelection()); // the data source's tables
					assertEquals(4, panel.xSelector.getItemCount()); // and the chosen table's columns
					ArrayList<Object> work = new ArrayList<>();
					panel.getNotifier().addListener((source, arg) -> work.add(source));
					panel.enableBox.doClick();
					assertEquals(1, work.size());

					TraceSet record = new TraceSet();
					record.addRow();
					record.getHeader().addColumn("", "w", ColumnType.Float);
					record.get(0).getValues().setDouble(0, 5);
					panel.dataTable = new TableImpl();
					panel.dataTable.addRow();
					panel.plotWeighted(record, "w");
					assertEquals(-9999, record.get(0).getValues().getDouble(0));
					assertEquals(1, record.getPlotSeries().size());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} finally {
			WidgetTestSupport.close();
		}
	}
}
