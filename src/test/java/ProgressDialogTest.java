import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ProgressDialogTest {

	@Test
	void dialogStopsAtItsEmptiedLayoutPosition() throws Exception {
		HistogramSampler task = new HistogramSampler(null);
		ProgressDialog[] dialog = new ProgressDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new ProgressDialog(task, "t"));
		// ProgressDialog.java:29: the content's BorderLayout position is emptied, so the dialog is never shown
		// and its task never runs
		assertFalse(dialog[0].isVisible());
		assertFalse(dialog[0].timer.isRunning());
		assertNull(task.table);
		dialog[0].dispose();
	}
}
