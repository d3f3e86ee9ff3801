import java.awt.BorderLayout;

import javax.swing.JPanel;

/** A widget the commit names only as the owner of a HistogramPanel: it holds the panel. */
public class PickHistogramWidget extends JPanel {

	protected final HistogramPanel histogram = new HistogramPanel(this);

	public PickHistogramWidget() {
		super(new BorderLayout());
		add(histogram, BorderLayout.CENTER);
	}
}
