/**
 * One record of a record view (MapView): its attribute values by attribute index (held as numbers, a text value as
 * its text), and its sample vector.
 */
public class GeometryWriter {

	private final DataColumn data = new DataTable.ValueColumn(null, ColumnType.Double) {
		@Override public void set(int pos, String value) { put(pos, value); }
	};
	private final CacheRecordSource mesh = new CacheRecordSource();

	public DataColumn getData() {
		return data;
	}

	public CacheRecordSource getMesh() {
		return mesh;
	}
}
