/*
 * Runs each sample-changing step on a one-trace set and checks the samples that come back. A step
 * is built with createComponent, its slider or field is set, and refresh is called before process.
 * run also checks that the step is valid and hands the same set on as its model. Settings go to
 * the temp folder before each test, so values a step stores are read back by the next new step.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The steps that change the samples: each takes the values its settings panel stored and changes the samples. */
class ChainSampleStepsTest {
	@TempDir
	Path dir;

	@BeforeEach
	void settings() {
		System.setProperty(Settings5.class.getName(), dir.resolve("settings").toString());
	}

	/** runs the step on a set of one trace of the samples; the step hands the set on; returns its samples */
	static float[] run(BaseControl step, float... samples) throws Exception {
		// The single trace gets position 0 and the given samples.
		TraceSet set = ChainTestData.traces(new double[] { 0 }, samples);
		step.process(set);
		assertTrue(step.valid, step.errorMessage);
		assertSame(set, step.getModel(0));
		return ChainTestData.samples(set, 0);
	}

	@Test
	void gainPanelKeepsItsGain() throws Exception {
		GainControl step = new GainControl();
		step.createComponent();
		// The typed gain is stored on refresh, and a new GainControl reads it back as 40.0.
		step.gainField.setText("40");
		step.refresh();
		GainControl again = new GainControl();
		again.createComponent();
		assertEquals("40.0", again.gainField.getText());
	}

	@Test
	void levelClipsAtTheFactorTimesTheMeanMagnitude() throws Exception {
		LevelControl step = new LevelControl();
		step.createComponent();
		step.slider.setValue(5.5);
		step.refresh();
		// Nine samples of 1 and one of -100 give magnitudes summing to 109. The limit 5.5 * 109 /
		// 10.01 is about 59.9, so -100 is clipped to about -59.9 and 1 is left alone.
		double limit = 5.5 * 109 / 10.01;
		float[] out = run(step, 1, 1, 1, 1, 1, 1, 1, 1, 1, -100);
		assertEquals(1, out[0], 1e-6);
		assertEquals(-limit, out[9], 1e-3);
	}

	@Test
	void mixerAddsItsOffset() throws Exception {
		MixerControl step = new MixerControl();
		step.createComponent();
		step.slider.setValue(8);
		step.refresh();
		// An offset of 8 turns 1 and 2 into 9 and 10.
		assertArrayEquals(new float[] { 9, 10 }, run(step, 1, 2), 1e-4f);
	}

	@Test
	void equalizerScalesByTheGainOfItsBands() throws Exception {
		EqualizerPanel step = new EqualizerPanel();
		step.createComponent();
		for (javax.swing.JTextField gain : step.gainFields) gain.setText("500");
		step.refresh();
		// With every band at 500, the samples come out halved: 2, -4 and 6 become 1, -2 and 3.
		assertArrayEquals(new float[] { 1, -2, 3 }, run(step, 2, -4, 6), 1e-3f);
	}

	@Test
	void filterCutsHighFrequenciesAndKeepsLowOnes() throws Exception {
		ParameterPanel step = new ParameterPanel();
		step.createComponent();
		step.firstSlider.setValue(60);
		step.secondSlider.setValue(20);
		step.refresh();
		// A run of alternating +1 and -1 is cut to about 0, while a constant 1 stays about 1. The
		// middle sample is checked, away from both ends.
		float[] alternating = new float[101];
		for (int i = 0; i < alternating.length; i++) alternating[i] = i % 2 == 0 ? 1 : -1;
		assertEquals(0, run(step, alternating)[50], 0.05);
		assertEquals(1, run(step, ChainStepsTest.constant(101, 1))[50], 0.1);
	}

	@Test
	void smoothingBlendsEachSampleWithTheRunningMean() throws Exception {
		SmoothedSignalView step = new SmoothedSignalView();
		step.createComponent();
		step.strengthSlider.setValue(40);
		step.windowSlider.setValue(40);
		step.refresh();
		// both values are stored under one emptied key: the window (ms) is also the strength (%)
		double share = step.windowSlider.getValue() / 100;
		int half = (int) (step.windowSlider.getValue() / 4) / 2;
		float[] spike = new float[21];
		spike[10] = 10;
		float[] out = run(step, spike);
		assertEquals((1 - share) * 10 + share * 10 / (2 * half + 1), out[10], 1e-4);
		assertEquals(share * 10 / (2 * half + 1), out[10 - half], 1e-4);
		assertEquals(0, out[9 - half], 1e-6);
		// a new step keeps the saved settings
		SmoothedSignalView again = new SmoothedSignalView();
		again.createComponent();
		assertEquals(step.windowSlider.getValue(), again.windowSlider.getValue());
	}

	@Test
	void smoothingPanelDampsSamplesByTheirShareOfTheEnergySoFar() throws Exception {
		SmoothingPanel step = new SmoothingPanel();
		step.createComponent();
		step.slider.setValue(40);
		step.refresh();
		// With the slider at 40, m is 10. The expected values are 1 at index 9, 0.2 at 15, 1 at
		// 21, and 100 / 121, about 0.83, at 30.
		int m = (int) (step.slider.getValue() / 4);
		float[] out = run(step, ChainStepsTest.constant(40, 1));
		assertEquals(1, out[m - 1], 1e-6);
		assertEquals(0.2, out[m + m / 2], 1e-6);
		assertEquals(1, out[2 * m + 1], 1e-6);
		assertEquals(m * m / (double) ((m + 1) * (m + 1)), out[3 * m], 1e-5);
	}

	@Test
	void spectralAverageTakesTheMeanOfNeighboursInGathersOfFive() throws Exception {
		SpectralAverager step = new SpectralAverager();
		step.createComponent();
		step.refresh();
		// Five traces are in gather 0 with constants 0, 3, 6, 9 and 12, and two are in gather 1.
		// With one neighbour on each side, trace 0 gets (0 + 3) / 2 = 1.5, trace 2 gets (3 + 6 +
		// 9) / 3 = 6, and trace 4 gets (9 + 12) / 2 = 10.5.
		TraceSet set = ChainTestData.traces(new double[] { 0, 0, 0, 0, 0, 1, 1 }, ChainStepsTest.constant(12, 0),
				ChainStepsTest.constant(12, 3), ChainStepsTest.constant(12, 6), ChainStepsTest.constant(12, 9),
				ChainStepsTest.constant(12, 12), ChainStepsTest.constant(12, 5), ChainStepsTest.constant(12, 7));
		step.process(set);
		assertTrue(step.valid, step.errorMessage);
		assertEquals(1.5, ChainTestData.samples(set, 0)[3], 1e-5);
		assertEquals(6, ChainTestData.samples(set, 2)[3], 1e-5);
		assertEquals(10.5, ChainTestData.samples(set, 4)[3], 1e-5);
		// a gather of fewer than five traces stays as it is
		assertEquals(5, ChainTestData.samples(set, 5)[3], 1e-6);
		// a shorter trace after a longer one: past its end it holds nothing, not the longer one's samples
		float[] shorter = ChainStepsTest.constant(12, 0);
		// One gather of five: a 30-sample trace of 12 followed by 12-sample traces of 0. At index
		// 20 trace 0 becomes (12 + 0) / 2 = 6.
		set = ChainTestData.traces(new double[5], ChainStepsTest.constant(30, 12), shorter, shorter, shorter, shorter);
		step.process(set);
		assertEquals(6, ChainTestData.samples(set, 0)[20], 1e-5);
	}
}
