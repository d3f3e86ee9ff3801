/*
 * Builds a synthetic shot gather in the application context and runs LwrsWidget's velocity
 * analysis over it. It then checks that the views receive the resulting dataset and that the
 * semblance peaks at the velocity the gather was made with.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LwrsWidgetTest {

	@TempDir
	File dir;

	@AfterEach
	void close() throws Exception {
		WidgetTestSupport.close();
		// The context is marked inactive again, since gather marks it active.
		AppContext.getInstance().setActive(false);
	}

	/** Shot 7: eight traces 150 apart with an event at 500 ms of moveout velocity 2000, sampled at 4 ms. */
	static void gather() {
		AppContext app = AppContext.getInstance();
		// New trace and shot tables replace whatever an earlier test left. The sample list is
		// cleared so that its traces line up with the new rows.
		app.traceTable = new TableImpl();
		app.traceTable.addColumn("offset", ColumnType.Int);
		app.traceTable.addColumn("shot", ColumnType.Int);
		app.shotTable = new TableImpl();
		app.shotTable.addColumn("shot", ColumnType.Int);
		app.traceSamples.clear();
		app.setActive(true);
		for (int k = 0; k < 8; k++) {
			int r = app.traceTable.addRow();
			app.traceTable.setInt(r, 0, 150 * k);
			app.traceTable.setInt(r, 1, 7);
			float[] samples = new float[300];
			// The event time follows the moveout hyperbola, with 150k m over 2000 m/s giving 75k
			// ms. For k = 7 that is sqrt(250000 + 275625) = 725 ms, and dividing by the 4 ms step
			// gives sample 181.
			int at = (int) Math.round(Math.sqrt(500 * 500 + 75 * k * 75 * k) / 4);
			samples[at] = 1;
			// The neighbouring samples get half the peak, so the event spans three samples.
			samples[at - 1] = samples[at + 1] = 0.5f;
			app.traceSamples.add(new FrameSource(samples, 4, 0));
		}
	}

	@Test
	void runSubmitsTheVelocityAnalysisAndTheViewsShowItsSemblance() throws Exception {
		WidgetTestSupport.openWindow(dir);
		gather();
		// The dataset's table is reset to one record carrying shot 7, the shot every trace of the
		// gather belongs to.
		DataTable records = AppContext.getInstance().getDataset().getTable();
		records.removeAll();
		records.addColumn("shot", ColumnType.Int);
		records.setInt(records.addRow(), 0, 7);
		LwrsWidget widget = WidgetTestSupport.open(LwrsWidget.class);
		SwingUtilities.invokeAndWait(() -> {
			// 21 velocities from 1500 to 2500 are 50 apart, so 2000 falls at index 10.
			widget.minVelocityField.setText("1500");
			widget.maxVelocityField.setText("2500");
			widget.countField.setText("21");
			widget.sampleField.setText("400");
			widget.rangeField.setText("600");
			widget.scaleField.setText("20");
			widget.limitField.setText("30000");
			widget.runButton.doClick();
		});
		// The result arrives later, so the test polls for up to 10 seconds until the profile view
		// has its dataset.
		for (int i = 0; i < 200 && widget.profilePanel.dataset == null; i++) Thread.sleep(50);
		Dataset data = AppContext.getInstance().getDataset();
		assertSame(data, widget.profilePanel.dataset);
		assertSame(data, widget.velocityPanel.dataset);
		assertSame(data, widget.timePanels.get(2).dataset);

		// the semblance of the 500 ms row (the sixth of 400 ... 600 by 20) peaks at 2000 (the eleventh velocity)
		float[] row = widget.profilePanel.values()[5];
		int best = 0;
		// Finds the index of the largest semblance in the row; on a tie, the earlier velocity is
		// kept.
		for (int v = 1; v < row.length; v++) if (row[v] > row[best]) best = v;
		assertEquals(21, row.length);
		assertEquals(10, best);
	}
}
