/*
 * Tests two chain steps on small trace sets built by ChainTestData: ModelParameterPanel filters a
 * trace and keeps its window setting across new instances, and TraceTextExporter writes one header
 * value per trace to a file. Before each test, Settings5 is pointed at a fresh temporary file
 * through a system property, so values stored by one test don't reach another.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChainStepsTest {
	@TempDir
	Path dir;

	@BeforeEach
	void settings() {
		System.setProperty(Settings5.class.getName(), dir.resolve("settings").toString());
	}

	static float[] constant(int n, float value) {
		float[] samples = new float[n];
		java.util.Arrays.fill(samples, value);
		return samples;
	}

	@Test
	void bandPassDampsTheConstantPartOfATrace() throws Exception {
		ModelParameterPanel step = new ModelParameterPanel();
		TraceSet set = ChainTestData.traces(new double[] { 0 }, constant(200, 5f));
		step.process(set);
		assertTrue(step.valid);
		assertSame(set, step.getModel(0));
		// A constant trace of 5 has only a zero-frequency part, so the band pass must bring the
		// middle sample (index 100 of 200) below half of that value.
		assertTrue(Math.abs(ChainTestData.samples(set, 0)[100]) < 2.5);
	}

	@Test
	void settingsPanelKeepsItsValues() throws Exception {
		ModelParameterPanel step = new ModelParameterPanel();
		step.createComponent();
		step.windowField.setText("31");
		step.refresh();
		assertEquals(31, Settings5.getInt("", 0));
		ModelParameterPanel again = new ModelParameterPanel();
		again.createComponent();
		assertEquals("31", again.windowField.getText());
	}

	@Test
	void traceTextExporterWritesAHeaderValuePerTrace() throws Exception {
		Path out = dir.resolve("out.txt");
		Environment.properties.put("", out.toString());
		TraceTextExporter exporter = new TraceTextExporter();
		TraceSet set = ChainTestData.traces(new double[] { 1.5, 2.5 }, new float[] { 0 }, new float[] { 0 });
		exporter.process(set);
		assertSame(set, exporter.getModel(0));
		assertEquals(java.util.List.of("1.5", "2.5"), Files.readAllLines(out));
	}
}
