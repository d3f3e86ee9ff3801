/** The concrete in-memory DataTable. */
public class TableImpl extends DataTable
{
}
