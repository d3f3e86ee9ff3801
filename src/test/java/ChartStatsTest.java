/*
 * Tests ChartStats as a ProgressListener read by polling: progress is clamped to 0..100 and taking
 * it clears the changed flag, a message slot empties once taken, and a null error text reads back
 * empty.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ChartStatsTest {

	@Test
	void collectsAJobsProgressAndMessagesForPolling() {
		ChartStats stats = new ChartStats();
		ProgressListener listener = stats;
		listener.setProgress(140);
		assertTrue(stats.isProgressChanged());
		assertEquals(100, stats.takeProgress());
		assertFalse(stats.isProgressChanged());
		listener.setProgress(-3);
		assertEquals(0, stats.takeProgress());

		listener.setMessage("m");
		assertTrue(stats.isSlotActive(ChartStats.SLOT_MESSAGE));
		assertEquals("m", stats.takeSlotMessage(ChartStats.SLOT_MESSAGE));
		assertFalse(stats.isSlotActive(ChartStats.SLOT_MESSAGE));
		stats.setErrorText(null);
		assertEquals("", stats.takeSlotMessage(ChartStats.SLOT_ERROR));
		assertEquals(" ", stats.getEstimatedRemaining());
	}
}
