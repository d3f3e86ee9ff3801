/** The semblance profiles of a data set's velocity analysis (its model); one profile (record) is selected. */
public class SemblancePanel extends HvaView {

	protected final Object owner;

	public SemblancePanel(Object owner) {
		this.owner = owner;
	}

	/** The semblance model: a row per record and time, a column per velocity. */
	@Override
	protected float[][] values() {
		DataTable model = dataset.getModel();
		float[][] values = new float[model.getRowCount()][model.getColumnCount()];
		for (int r = 0; r < values.length; r++)
			for (int c = 0; c < values[r].length; c++) values[r][c] = model.getFloat(r, c);
		return values;
	}

	public void selectProfile(int index) {
		selected = index;
		repaint();
	}
}
