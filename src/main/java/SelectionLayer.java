import java.util.ArrayList;

/**
 * A line picked on an analysis project's map and the profile along it: the points along the line (SeriesModel) with,
 * for each layer column of the project, the value at the primary table's point nearest to each of them.
 */
public class SelectionLayer extends SeriesModel {

	public double startX, startY, endX, endY;
	/** The project's columns the profile holds. */
	public final ArrayList<String> profileColumns = new ArrayList<String>();

	public void update(Project2 project, double x1, double y1, double x2, double y2, boolean log, double interval) {
		if (project == null) return;
		startX = x1;
		startY = y1;
		endX = x2;
		endY = y2;
		profileColumns.clear();
		while (data.getColumnCount() > 3) data.removeColumn(3);
		update(x1, y1, x2, y2, log, interval);
		DataTable table = project.getPrimaryTable();
		if (table.getColumnCount() < 2) return;
		for (int i = 0; i < project.getLayerCount(); i++)
			for (PropertyType type : project.getItem(i).getTypes()) {
				String column = project.getColumnName(i, type);
				if (table.hasColumn(column)) profileColumns.add(column);
			}
		for (String column : profileColumns) data.addColumn(column, ColumnType.Double);
		for (int r = 0; r < data.getRowCount(); r++) {
			int nearest = -1;
			double best = Double.MAX_VALUE;
			for (int t = 0; t < table.getRowCount(); t++) {
				double d = Math.hypot(table.getDouble(t, 0) - data.getDouble(r, 0), table.getDouble(t, 1) - data.getDouble(r, 1));
				if (d < best) {
					best = d;
					nearest = t;
				}
			}
			if (nearest < 0) continue;
			for (int c = 0; c < profileColumns.size(); c++)
				data.setDouble(r, 3 + c, table.getDouble(nearest, table.getColumnIndex(profileColumns.get(c))));
		}
	}
}
