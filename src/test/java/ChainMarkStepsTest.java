/*
 * Runs steps that mark or include traces, or that set how the set is viewed. Each step is built
 * with createComponent, its controls are set, and refresh is called before process or apply sees a
 * TraceSet from ChainTestData.traces. That set takes one double per trace, which the filter panels
 * read, and then each trace's samples. Settings are redirected to the temp folder before each
 * test, so values the panels store stay there.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The steps and filter panels that mark, include or exclude traces, or set the view of the trace set. */
class ChainMarkStepsTest {
	@TempDir
	Path dir;

	@BeforeEach
	void settings() {
		System.setProperty(Settings5.class.getName(), dir.resolve("settings").toString());
	}

	static float[] join(float[] a, float[] b) {
		// copyOf pads a with zeros to the full length, and b is then copied over the padding.
		float[] all = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	static boolean[] included(TraceSet set) {
		boolean[] result = new boolean[set.getCount()];
		// Reads each trace's included flag in set order.
		for (int i = 0; i < result.length; i++) result[i] = set.get(i).included;
		return result;
	}

	@Test
	void thresholdMarksTracesWithLargerSamplesWhileItsBoxIsTicked() throws Exception {
		ThresholdOptionPanel step = new ThresholdOptionPanel();
		step.createComponent();
		step.enabledBox.setSelected(true);
		step.refresh();
		// Trace 0 holds 1 and -200, trace 1 only 100; only trace 0 ends up marked.
		TraceSet set = ChainTestData.traces(new double[] { 0, 0 }, new float[] { 1, -200 }, new float[] { 100 });
		step.process(set);
		assertSame(set, step.getModel(0));
		assertTrue(set.get(0).autoMarked);
		assertFalse(set.get(1).autoMarked);

		// Unticking the box and processing again clears the mark set before.
		step.enabledBox.setSelected(false);
		step.refresh();
		step.process(set);
		assertFalse(set.get(0).autoMarked);
	}

	@Test
	void measurementMarksTracesWhoseEarlySamplesAreStrong() throws Exception {
		SettingsPanel step = new SettingsPanel();
		step.createComponent();
		step.rangeField.setText("40");
		step.refresh();
		// Trace 0 is ten 4s then ten 0s, trace 1 ten 0.1s then ten 1.9s, and trace 2 twenty 50s.
		// Traces 0 and 2 are strong early and are threshold-marked, and only trace 2 is also
		// auto-marked.
		TraceSet set = ChainTestData.traces(new double[] { 0, 0, 0 },
				join(ChainStepsTest.constant(10, 4), ChainStepsTest.constant(10, 0)),
				join(ChainStepsTest.constant(10, 0.1f), ChainStepsTest.constant(10, 1.9f)), ChainStepsTest.constant(20, 50));
		step.process(set);
		assertTrue(step.valid, step.errorMessage);
		assertSame(set, step.getModel(0));
		assertTrue(set.get(0).thresholdMarked);
		assertFalse(set.get(1).thresholdMarked);
		assertTrue(set.get(2).thresholdMarked);
		assertFalse(set.get(0).autoMarked);
		assertTrue(set.get(2).autoMarked);
	}

	@Test
	void rotationGivesTheSetItsViewingDirection() throws Exception {
		RotationControl step = new RotationControl();
		step.createComponent();
		// 90 on the slider becomes pi / 2 radians in the projector.
		step.elevationSlider.setValue(90);
		step.refresh();
		TraceSet set = ChainTestData.traces(new double[] { 0 }, new float[] { 1 });
		step.process(set);
		assertTrue(step.valid, step.errorMessage);
		// azimuth and elevation are stored under one emptied key: both are the elevation
		assertEquals(Math.PI / 2, set.projector.elevation, 1e-9);
		assertEquals(Math.PI / 2, set.projector.azimuth, 1e-9);
		assertTrue(set.projector.accepts(280));
		assertFalse(set.projector.accepts(0));
	}

	@Test
	void orientationPanelIncludesTheTracesInsideItsDirection() {
		OrientationPanel panel = new OrientationPanel();
		TraceSet set = ChainTestData.traces(new double[] { 10, 100, 190 }, new float[] { 0 }, new float[] { 0 },
				new float[] { 0 });
		set.get(1).included = false;
		// While the panel is inactive, applying it includes every trace again, trace 1 included.
		panel.applyToItems(set, true);
		assertArrayEquals(new boolean[] { true, true, true }, included(set));

		// Active, with azimuth 10, elevation 60 and inverted: the trace at 100 is excluded and
		// disabled, and those at 10 and 190 stay in.
		panel.setActive(true);
		panel.azimuthField.setText("10");
		panel.elevationField.setText("60");
		panel.invertBox.setSelected(true);
		panel.applyToItems(set, true);
		assertArrayEquals(new boolean[] { true, false, true }, included(set));
		assertFalse(set.get(1).state.enabled);
	}

	@Test
	void rangeFilterPanelExcludesValuesOutsideItsRange() {
		RangeFilterPanel panel = new RangeFilterPanel("f", 0, new ParameterStore(), null, "", "", "", "", "i", "a", "b", "e");
		TraceSet set = ChainTestData.traces(new double[] { 1, 2, 3, 4 }, new float[] { 0 }, new float[] { 0 },
				new float[] { 0 }, new float[] { 0 });
		panel.minField.setText("2");
		panel.maxField.setText("3");
		panel.applyFilter(set);
		// The filter is not yet enabled, so all four traces stay included.
		assertArrayEquals(new boolean[] { true, true, true, true }, included(set));

		panel.enabledCheckBox.doClick();
		panel.applyFilter(set);
		// Enabled with 2 to 3, both ends included: the values 2 and 3 stay, and 1 and 4 drop out.
		assertArrayEquals(new boolean[] { false, true, true, false }, included(set));

		// In decimal mode the range 2.5 to 9 keeps only the value 3. postActionEvent fires the min
		// field's action listeners as Enter would.
		panel.decimalRadio.doClick();
		panel.minField.setText("2.5");
		panel.maxField.setText("9");
		panel.minField.postActionEvent();
		panel.applyFilter(set);
		assertArrayEquals(new boolean[] { false, false, true, false }, included(set));
	}

	@Test
	void placementSearchFindsThePositionNearestTheHeaviestPoints() throws Exception {
		// The header names are read by reflection from the optimizer's static table; setAccessible
		// lets the test read it whatever its access.
		java.lang.reflect.Field table = PlacementOptimizer.class.getDeclaredField("STRINGS");
		table.setAccessible(true);
		// the header names the optimizer decodes from its own table: fixed points (1), the moved point (9), X (5), Y (4), weights (16, 8)
		String[] s = (String[]) table.get(null);
		TraceSet set = new TraceSet();
		int[] c = { set.getHeader().addColumn(s[1], s[5], ColumnType.Double), set.getHeader().addColumn(s[1], s[4], ColumnType.Double),
				set.getHeader().addColumn(s[9], s[5], ColumnType.Double), set.getHeader().addColumn(s[9], s[4], ColumnType.Double),
				set.getHeader().addColumn(s[16], s[8], ColumnType.Double) };
		// Three fixed points, (0, 0), (1000, 0) and (0, 1000), share the moved point (300, 300)
		// and have weights 1, 5 and 1. The heaviest is (1000, 0), so the start lands there. The
		// length is hypot(700, 300), the distance to (300, 300), and the angle is atan2(-300,
		// 700).
		double[][] rows = { { 0, 0, 300, 300, 1 }, { 1000, 0, 300, 300, 5 }, { 0, 1000, 300, 300, 1 } };
		for (double[] row : rows) {
			// Each trace gets a one-sample frame; only its header values matter here.
			TraceEntry entry = new TraceEntry(new FrameSource(new float[] { 1 }, 4f, 0f));
			for (int k = 0; k < c.length; k++) entry.getValues().setDouble(c[k], row[k]);
			set.add(entry);
		}
		PlacementOptimizer step = new PlacementOptimizer();
		assertTrue(step.solve(set), step.errorMessage);
		assertSame(set, step.getModel(0));
		assertTrue(set.dirty);
		assertEquals(1000, set.startX, 1e-6);
		assertEquals(0, set.startY, 1e-6);
		assertEquals(Math.hypot(700, 300), set.length, 1e-6);
		assertEquals(Math.atan2(-300, 700), set.angle, 1e-9);
		// the moved point is put back where it was
		assertEquals(300, set.get(1).getValues().getDouble(c[2]));

		// no group whose point is the same in every trace: nothing to move
		set.get(1).getValues().setDouble(c[2], 301);
		// With 301 in trace 1 the traces no longer share one moved point, so solve returns false,
		// as it does for an empty set.
		assertFalse(step.solve(set));
		assertFalse(new PlacementOptimizer().solve(new TraceSet()));
	}
}
