import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FitPanel: its string table holds 18 entries where the panel reads 20, so its constructor stops at
 * FitPanel.java:152 (no sliders, mode or fit button): the source list still refreshes and the enable box still tells
 * the owning plot; a plot gets its columns reset and then stops for want of the threshold slider.
 */
class FitPanelTest {

	@TempDir
	File dir;

	/** Opened from WidgetMenu through the widget launcher, it lists the program's database tables. */
	@Test
	void opensFromTheMainWindowsMenuAndStopsWhereItsStringTableEnds() throws Exception {
		DataSourceTest.fill(dir);
		WidgetTestSupport.openWindow(dir);
		try {
			FitPanel panel = WidgetTestSupport.open(FitPanel.class);
			SwingUtilities.invokeAndWait(() -> {
				try {
					assertNull(panel.thresholdSlider);
					assertNull(panel.fitButton);
					panel.refreshButton.doClick();
					assertEquals("PTS", panel.sourceSelector.getSelection()); // the data source's tables
					assertEquals(4, panel.xSelector.getItemCount()); // and the chosen table's columns
					ArrayList<Object> work = new ArrayList<>();
					panel.getWorker().addListener((source, arg) -> work.add(source));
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
