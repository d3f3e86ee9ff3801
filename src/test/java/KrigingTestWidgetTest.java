/*
 * Checks KrigingTestWidget against a small SURVEY table in the project database, and checks the
 * three kriging models directly on five points. The points are the corners of a 100 by 100 square
 * plus its centre, with values from 1 to 7. Each model's surface is checked to cover the square
 * and to keep its values near that range.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KrigingTestWidgetTest {

	@TempDir
	File dir;

	static final double[] X = { 0, 100, 0, 100, 50 }, Y = { 0, 0, 100, 100, 50 }, Z = { 1, 3, 5, 7, 4 };

	@AfterEach
	void close() throws Exception {
		// The window is closed only when one was opened, and the field is cleared so the next test
		// starts without one.
		if (WidgetTestSupport.window != null) WidgetTestSupport.close();
		WidgetTestSupport.window = null;
	}

	@Test
	void listsProjectsAndFieldsAndStopsAtTheEmptiedWhereClause() throws Exception {
		WidgetTestSupport.openWindow(dir);
		DataSource db = AppContext.getInstance().getDataSource();
		db.execute("CREATE TABLE SURVEY (X DOUBLE PRECISION, Y DOUBLE PRECISION, V DOUBLE PRECISION)");
		db.execute("INSERT INTO SURVEY VALUES (0, 0, 1), (100, 0, 3), (0, 100, 5)");

		KrigingTestWidget widget = WidgetTestSupport.open(KrigingTestWidget.class);
		assertEquals("SURVEY", widget.projectSelector.getSelection());
		// Three items, one for each column of SURVEY.
		assertEquals(3, widget.xSelector.getItemCount());

		String log = WidgetTestSupport.errors(() -> {
			widget.xSelector.selectItem("X");
			widget.ySelector.selectItem("Y");
			widget.valueSelector.selectItem("V");
			widget.sphericalButton.doClick();
		});
		// KrigingTestWidget.java:189-190 formats the emptied where clause: the query is empty SQL
		assertFalse(log.isEmpty());
		assertNull(widget.xValues);
		assertNull(widget.sphericalModel);
	}

	static ValueRange values(KrigingModel model) {
		ValueRange range = new ValueRange();
		// The model fills the range with its values when asked through onItemChanged for item 0.
		model.onItemChanged(range, 0);
		return range;
	}

	@Test
	void eachModelKrigesThePointsOntoItsSurface() {
		SphericalModel spherical = new SphericalModel();
		spherical.setPoints(X, Y, Z);
		// The parameters 0, 10 and 100 are given only to the spherical model; the other two models
		// build without them.
		spherical.setParameters(0, 10, 100);
		spherical.build(2000, 20);
		ExponentialModel exponential = new ExponentialModel();
		exponential.setPoints(X, Y, Z);
		exponential.build(2000, 20);
		FitModel gaussian = new FitModel();
		gaussian.setPoints(X, Y, Z);
		gaussian.build(2000, 20, true);
		// Until enabled is set, building the fit model leaves it with no values, so the build is
		// repeated after enabling.
		assertFalse(values(gaussian).hasValues());
		gaussian.enabled = true;
		gaussian.build(2000, 20, true);

		for (KrigingModel model : new KrigingModel[] { spherical, exponential, gaussian }) {
			ValueRange v = values(model), x = new ValueRange(), y = new ValueRange();
			// The grid's x and y extents must reach at least the 0 to 100 square the points span.
			model.onPairChanged(x, y, 0);
			assertTrue(x.getMin() <= 0 && x.getMax() >= 100 && y.getMax() >= 100);
			// Each surface must stay within 0.5 to 7.5, just outside the data's 1 to 7, and must
			// vary by more than 1.
			assertTrue(v.getMin() > 0.5 && v.getMax() < 7.5 && v.getMax() - v.getMin() > 1, model.getClass() + " " + v.getMin() + " " + v.getMax());
		}
	}
}
