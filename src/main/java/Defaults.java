/**
 * The program's default column names: each is the quantity's short name (the one in the method's name) followed by
 * its index, e.g. getCrColumn(0) and getCrColumn(1) name the left and right cr columns.
 */
public class Defaults
{
	public static String getCrColumn(int i) { return "cr" + i; }
	public static String getStdColumn(int i) { return "std" + i; }
	public static String getExtraColumn(int i) { return "extra" + i; }
	public static String getLayerColumn(int i) { return "layer" + i; }
	public static String columnName(int i) { return "column" + i; }
	public static String uColumnName(int i) { return "u" + i; }
	public static String wColumnName(int i) { return "w" + i; }
	public static String oColumnName(int i) { return "o" + i; }
	public static String eaColumnName(int i) { return "ea" + i; }
	public static String gColumnName(int i) { return "g" + i; }
	public static String yColumnName(int i) { return "y" + i; }
	public static String hParameterName(int i) { return "h" + i; }
	public static String qParameterName(int i) { return "q" + i; }

	public static String surfaceName(int i) { return "surface" + i; }
	public static String limitName(int i) { return "limit" + i; }
	public static String primaryName(int i) { return "primary" + i; }
	public static String secondaryName(int i) { return "secondary" + i; }
	public static String tertiaryName(int i) { return "tertiary" + i; }
	public static String getValue(int i) { return "value" + i; }

	/** The cell size (the resolution) of the map scale of the name, as set in the settings; the viewport's 25 else. */
	public static double getResolution(String scale) { return Settings5.getDouble(scale, 25); }

	/** The type DataSource.query gives the numbers of its results. */
	public static final ColumnType queryOptions = ColumnType.Double;
}
