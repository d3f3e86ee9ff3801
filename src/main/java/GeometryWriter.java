/**
 * One record of a record view (MapView): its attribute values by attribute index (held as numbers), and its sample
 * vector.
 */
public class GeometryWriter {

	private final DataColumn data = DataTable.newColumn(null, ColumnType.Double);
	private final CacheRecordSource mesh = new CacheRecordSource();

	public DataColumn getData() {
		return data;
	}

	public CacheRecordSource getMesh() {
		return mesh;
	}
}
