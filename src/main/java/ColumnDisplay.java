/** Shows a column of one of the program's tables in the main window's views. */
public class ColumnDisplay {

	/** Shows the column of the table: its views are told through the program's table listener. */
	public void showColumn(DataTable table, String column) {
		AppContext3.getInstance().getTableListener().tableChanged(table, column);
	}
}
