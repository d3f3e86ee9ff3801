/*
 * Runs ChainProcessor over a chain of a sample source, a spectrum step and a probe. It checks the
 * progress reports, that the steps are linked, and what the probe receives. It also checks that an
 * empty chain, a disabled source and a source whose last read failed are refused without a
 * progress report.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChainProcessorTest {
	@TempDir
	java.nio.file.Path dir;

	@BeforeEach
	void settings() {
		System.setProperty(Settings5.class.getName(), dir.resolve("settings").toString());
	}

	@Test
	void runsSourceAndStepToTheEndReportingProgress() throws Exception {
		ChainProcessor processor = new ChainProcessor();
		processor.chain = new ChainList();
		// two files of one trace each: the source reads one block per file
		SampleSource source = new SampleSource();
		source.addFile(ChainTestData.segy(dir, "a.sgy", new float[] { 1, 1, 1, 20 }));
		source.addFile(ChainTestData.segy(dir, "b.sgy", new float[] { 1, 1, 1, 20 }));
		SpectrumAnalysisPanel spectrum = new SpectrumAnalysisPanel();
		processor.chain.add(source);
		processor.chain.add(spectrum);
		ChainTestData.Probe probe = new ChainTestData.Probe();
		processor.chain.add(probe);
		ArrayList<Double> progress = new ArrayList<Double>();
		assertTrue(processor.process(p -> progress.add(p)));
		// One report per file read, so two files give 50 and then 100.
		assertEquals(java.util.List.of(50.0, 100.0), progress);
		assertTrue(processor.options.linked);
		assertSame(source.getData(), spectrum.getModel(0));
		assertTrue(spectrum.valid);
		assertTrue(spectrum.hasTrace(0));
		// the trace became its amplitude spectrum in decibels times 0.01 * 2: bin 0 is the mean 23 / 4
		assertEquals(2, probe.seen.size());
		assertEquals(0.02 * 20 * Math.log10(23 / 4.0), probe.seen.get(1)[0], 1e-5);
	}

	@Test
	void refusesAnEmptyChainAndASourceThatIsNotOpenOrCannotRead() {
		ChainProcessor processor = new ChainProcessor();
		processor.chain = new ChainList();
		// fail() inside the callback makes any progress report fail the test; the empty chain must
		// return false and be marked bypassed.
		assertFalse(processor.process(p -> fail()));
		assertTrue(processor.bypassed);

		processor = new ChainProcessor();
		processor.chain = new ChainList();
		SampleSource source = new SampleSource();
		// A disabled source is refused before any reader is opened.
		source.enabled = false;
		processor.chain.add(source);
		assertFalse(processor.process(p -> fail()));
		assertTrue(processor.bypassed);
		assertTrue(source.readers.isEmpty());

		// a source whose last read failed cannot read
		source.enabled = true;
		source.valid = false;
		assertFalse(processor.process(p -> fail()));
		assertTrue(source.readers.isEmpty());
	}
}
