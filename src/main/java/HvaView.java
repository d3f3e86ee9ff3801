import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A view of a data set's velocity analysis: its values (the hva values) drawn as a colour image, a row per record
 * (profile) and time, a column per output value, from the lowest value (blue) to the highest (red). Nothing shows
 * until a data set with values is set.
 */
public class HvaView extends JPanel {

	protected Dataset dataset;
	/** The record drawn framed; -1 for none. */
	protected int selected = -1;

	public void setDataset(Dataset dataset) {
		this.dataset = dataset;
		repaint();
	}

	/** The values the view draws: the hva values. */
	protected float[][] values() {
		return dataset.hvaValues;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		float[][] values = dataset == null ? null : values();
		if (values == null || values.length == 0 || values[0].length == 0) return;
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (float[] row : values)
			for (float v : row) {
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
		int w = getWidth(), h = getHeight(), rows = values.length, columns = values[0].length;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				float f = max > min ? (values[r][c] - min) / (max - min) : 0;
				g.setColor(Color.getHSBColor(0.7f * (1 - f), 1f, 1f));
				g.fillRect(c * w / columns, r * h / rows, (c + 1) * w / columns - c * w / columns + 1, (r + 1) * h / rows - r * h / rows + 1);
			}
		}
		if (selected >= 0 && selected < rows) {
			g.setColor(Color.black);
			g.drawRect(0, selected * h / rows, w - 1, Math.max(1, h / rows));
		}
	}
}
