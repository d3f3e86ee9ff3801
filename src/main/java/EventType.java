/** The program-wide events that views and steps send and listen to. */
public enum EventType {
	ProjectPolygonModified, ProfileSemblanceRecomputed, HvaComputed, ColumnsModified, UpdateBranchOptionChanged,
	TraceTableReloaded, RecordSelected, RecordShown
}
