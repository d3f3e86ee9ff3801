import java.util.ArrayList;

/**
 * A record view: records (GeometryWriter), each with attribute values (coordinates among them) and a sample
 * vector, and the attribute table that names the values.
 */
public class MapView {

	private final AttributeTable attributeTable;
	final ArrayList<GeometryWriter> records = new ArrayList<GeometryWriter>();
	private boolean enabled = true;
	private boolean editable = true;

	public MapView() {
		this(new AttributeTable());
	}

	/** A view with the attribute table of another view (MapUtil's sub-views). */
	MapView(AttributeTable attributeTable) {
		this.attributeTable = attributeTable;
	}

	public AttributeTable getAttributeTable() {
		return attributeTable;
	}

	/** Appends a new record and returns it for writing. */
	public GeometryWriter addRecord() {
		GeometryWriter record = new GeometryWriter();
		records.add(record);
		return record;
	}

	public GeometryWriter getRecord(int index) {
		return records.get(index);
	}

	public int getRecordCount() {
		return records.size();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
}
