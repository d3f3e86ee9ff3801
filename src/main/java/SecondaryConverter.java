/** Converts the program's second table into the header values of a trace set (see Converter). */
public class SecondaryConverter extends Converter {
	private static final SecondaryConverter instance = new SecondaryConverter();

	public static SecondaryConverter getInstance() {
		return instance;
	}

	@Override
	protected DataTable table() {
		return AppContext.getInstance().getSecondTable();
	}
}
