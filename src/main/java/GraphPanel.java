import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * The graph of one navigation point: the numbers of its row of the first table (the row the first index map gives
 * for the point's id), drawn as a line over the panel. cancel() puts back the values the row had when it was loaded.
 */
public class GraphPanel extends JPanel {

	protected int row = -1;
	protected final ArrayList<Integer> columns = new ArrayList<Integer>();
	protected final ArrayList<Double> loaded = new ArrayList<Double>();

	public void load(int navIndex) {
		DataTable table = AppContext.getInstance().getFirstTable();
		row = AppContext.getInstance().getFirstIndexMap().get(navIndex);
		columns.clear();
		loaded.clear();
		for (int c = 0; c < table.getColumnCount(); c++) {
			if (table.getColumnType(c) == ColumnType.Text || table.getColumnType(c) == ColumnType.Bool) continue;
			columns.add(c);
			loaded.add(table.getDouble(row, c));
		}
		repaint();
	}

	public void cancel() {
		DataTable table = AppContext.getInstance().getFirstTable();
		for (int i = 0; i < columns.size(); i++) table.setDouble(row, columns.get(i), loaded.get(i));
		table.refresh();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (row < 0 || columns.size() < 2) return;
		DataTable table = AppContext.getInstance().getFirstTable();
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int c : columns) {
			min = Math.min(min, table.getDouble(row, c));
			max = Math.max(max, table.getDouble(row, c));
		}
		double range = max > min ? max - min : 1;
		int w = getWidth() - 20, h = getHeight() - 20;
		for (int i = 1; i < columns.size(); i++) {
			g.drawLine(10 + (i - 1) * w / (columns.size() - 1),
					10 + (int) (h * (max - table.getDouble(row, columns.get(i - 1))) / range),
					10 + i * w / (columns.size() - 1), 10 + (int) (h * (max - table.getDouble(row, columns.get(i))) / range));
		}
	}
}
