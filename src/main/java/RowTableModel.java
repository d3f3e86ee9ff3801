import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

/**
 * The layers (ProjectLayer) of a project as table rows: their name, kind, index, the columns of their elevation and velocity,
 * whether they are valid, and the layer itself in the button column. Name and kind are edited in place.
 */
public class RowTableModel extends AbstractTableModel {

	/** The header (identifier) of the button column: the table's default name of its last column. */
	public static final String BUTTON_COLUMN = new DefaultTableModel().getColumnName(6);

	protected final Project2 project;

	public RowTableModel(Project2 project) {
		this.project = project;
	}

	@Override
	public int getRowCount() {
		return project.getLayerCount();
	}

	@Override
	public int getColumnCount() {
		return 7;
	}

	@Override
	public Class<?> getColumnClass(int c) {
		return c == 2 ? Integer.class : c == 5 ? Boolean.class : Object.class;
	}

	@Override
	public boolean isCellEditable(int r, int c) {
		return c <= 1 || c == 6;
	}

	@Override
	public Object getValueAt(int r, int c) {
		ProjectLayer item = project.getItem(r);
		switch (c) {
			case 0: return item.name;
			case 1: return item.mode;
			case 2: return item.id;
			case 3: return project.getColumnName(item.id, PropertyType.Elevation);
			case 4: return project.getColumnName(item.id, PropertyType.Velocity);
			case 5: return item.isValid();
			default: return item;
		}
	}

	@Override
	public void setValueAt(Object value, int r, int c) {
		ProjectLayer item = project.getItem(r);
		if (c == 0) item.name = String.valueOf(value);
		if (c == 1 && value instanceof LayerKind) item.mode = (LayerKind) value;
		fireTableRowsUpdated(r, r);
	}
}
