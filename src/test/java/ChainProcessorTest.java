import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import javax.swing.JComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChainProcessorTest {
	@TempDir
	java.nio.file.Path dir;

	/** a source of two blocks of one trace each */
	static class TwoBlocks extends BaseControl {
		int read = 0;
		TraceSet block;
		public String getTitle() { return ""; }
		public void refresh() { }
		public boolean isEnabled() { return false; }
		public JComponent createComponent() { return null; }
		protected void process(TraceSet input) { }
		public TraceSet getModel(int index) { return null; }
		public boolean step() {
			if (read == 2) return false;
			block = ChainTestData.traces(new double[] { read }, new float[] { 1, 1, 1, 20 });
			read++;
			return true;
		}
		public double getProgress() { return 50.0 * read; }
		public TraceSet getData() { return block; }
	}

	@BeforeEach
	void settings() {
		System.setProperty(Settings5.class.getName(), dir.resolve("settings").toString());
	}

	@Test
	void runsSourceAndStepToTheEndReportingProgress() throws Exception {
		ChainProcessor processor = new ChainProcessor();
		processor.chain = new ChainList();
		TwoBlocks source = new TwoBlocks();
		SpectrumAnalysisPanel spectrum = new SpectrumAnalysisPanel();
		processor.chain.add(source);
		processor.chain.add(spectrum);
		ArrayList<Double> progress = new ArrayList<Double>();
		assertTrue(processor.process(p -> progress.add(p)));
		assertEquals(java.util.List.of(50.0, 100.0), progress);
		assertTrue(processor.options.linked);
		assertSame(source.block, spectrum.getModel(0));
		assertTrue(spectrum.valid);
		// the trace became its amplitude spectrum in decibels times 0.01 * 2: bin 0 is the mean 23 / 4
		assertEquals(0.02 * 20 * Math.log10(23 / 4.0), ChainTestData.samples(source.block, 0)[0], 1e-5);
	}

	@Test
	void refusesAnEmptyChainAndASourceThatIsNotOpen() {
		ChainProcessor processor = new ChainProcessor();
		processor.chain = new ChainList();
		assertFalse(processor.process(p -> fail()));
		assertTrue(processor.bypassed);

		processor = new ChainProcessor();
		processor.chain = new ChainList();
		TwoBlocks source = new TwoBlocks();
		source.enabled = false;
		processor.chain.add(source);
		assertFalse(processor.process(p -> fail()));
		assertTrue(processor.bypassed);
		assertEquals(0, source.read);
	}
}
