/**
 * Fills a cell of the current scan row from a precomputed lookup, but only while that cell holds a
 * value below -800 and the updater is enabled. Each constructor picks one mode. Grid mode scales
 * and rounds the inherited origin and end coordinates into two lookup key pairs. Table mode pairs
 * a key from the first table's current row with a key from the scanned row. onSample reads
 * BaseTask.scanRow and BaseTask.currentRow on each call and writes the found value as a float or
 * an int, depending on the target column's type.
 */
public class BoundValueUpdater extends BaseTask
{
	// The grid to retrieve values from.
    protected PairLookup<GridCell> gridValues;

    // The column index to store values in.
    protected int columnIndex;

    // The type of data being stored.
    protected ColumnType valueType;

    // The scale factor applied to the coordinates before the grid lookup.
    protected double scale;

    // Determines whether grid mode is active.
    protected boolean gridMode;

    // Determines whether table mode is active.
    protected boolean tableMode;

    // Determines whether this updater is enabled.
    public boolean enabled;

    // The table key values to retrieve values from.
    protected PairLookup<TableCell> tableValues;

    // The left key column index for table operations.
    protected int leftColumnIndex;

    // The right key column index for table operations.
    protected int rightColumnIndex;

    // Constructor that initializes grid mode operations.
    public BoundValueUpdater(ProgressListener listener, double scale, DataTable table, 
        PairLookup<GridCell> gridValues, String column)
    {
        // Defaults are set before the try, so a failing column lookup still leaves an enabled
        // object, with the -9999 sentinels marking both key column indices as not yet resolved.
        this.gridMode = false;
        this.tableMode = false;
        this.enabled = true;
        this.leftColumnIndex = -9999;
        this.rightColumnIndex = -9999;

        try
        {
            this.gridMode = true;
            this.listener = listener;
            this.scale = scale;
            this.gridValues = gridValues;
            // If the column is not found, the exception is caught below and only logged, so
            // columnIndex and valueType keep their Java defaults.
            this.columnIndex = table.getColumnIndex(column);
            this.valueType = table.getColumnType(this.columnIndex);
        }
        catch (Exception innerException)
        {
            // Construction always completes; a failure here is recorded only in the error log.
            ErrorLog.log(innerException);
        }
    }

    // Constructor that initializes table mode operations.
    public BoundValueUpdater(ProgressListener listener, DataTable table, 
        PairLookup<TableCell> tableValues, String column)
    {
        this.gridMode = false;
        this.tableMode = false;
        this.enabled = true;
        this.leftColumnIndex = -9999;
        this.rightColumnIndex = -9999;

        try
        {
            this.tableMode = true;
            this.listener = listener;
            this.tableValues = tableValues;
            this.columnIndex = table.getColumnIndex(column);
            this.valueType = table.getColumnType(this.columnIndex);
        }
        catch (Exception innerException)
        {
            ErrorLog.log(innerException);
        }
    }

    // Nothing to reset.
    @Override
    public void reset() throws Exception
    {
    }

    // Applies values based on the configured mode (table or grid).
    @Override
    public void onSample() throws Exception
    {
        try
        {
            // The current value acts as a guard: only cells below -800 are filled, and a cell
            // holding -800 or more is left untouched.
            int value = this.table.getInt(BaseTask.scanRow, this.columnIndex);

            if (value < -800 && enabled)
            {
                if (this.tableMode)
                {
                    // Key column indices are resolved on the first qualifying row and cached; the
                    // -9999 sentinel from the constructor is what makes each check succeed only
                    // until then.
                    if (this.leftColumnIndex < 0)
                    {
                        // The left key column is looked up in the application's first table, not
                        // in the table being updated, so that first table must have the column
                        // named by columnNames[0].
                        this.leftColumnIndex = AppContext.getInstance().getFirstTable().getColumnIndex(columnNames[0]);
                    }

                    if (this.rightColumnIndex < 0)
                    {
                        this.rightColumnIndex = this.table.getColumnIndex(columnNames[1]);
                    }

                    // currentRow indexes the first table while scanRow indexes the updated table,
                    // so the key pair links one row of each.
                    int leftKey = AppContext.getInstance().getFirstTable().getInt(BaseTask.currentRow, this.leftColumnIndex);
                    int rightKey = this.table.getInt(BaseTask.scanRow, this.rightColumnIndex);

                    // A missing outer key is not an error; the row simply keeps its value.
                    if (!this.tableValues.contains(leftKey))
                    {
                        return;
                    }

                    TableCell tableCell = this.tableValues.get(leftKey);

                    // Both keys must match before anything is written; for example, leftKey 12
                    // present but rightKey 40 absent from that cell leaves the row as it is.
                    if (tableCell.contains(rightKey))
                    {
                        // Only Float and Int columns are written; a column of any other type is
                        // skipped.
                        if (this.valueType == ColumnType.Float)
                        {
                            this.table.setFloat(BaseTask.scanRow, this.columnIndex, tableCell.value);
                        }
                        else if (this.valueType == ColumnType.Int)
                        {
                            // The cast truncates toward zero, so a stored 3.7 becomes 3 and -2.6
                            // becomes -2.
                            this.table.setInt(BaseTask.scanRow, this.columnIndex, (int)tableCell.value);
                        }
                    }
                }

                if (this.gridMode)
                {
                    // Adding 0.5 before the int cast rounds non-negative products to the nearest
                    // integer. For example, scale 2.0 and originX 3.3 give 6.6 + 0.5 = 7.1, so the
                    // key is 7. Negative products round toward zero instead, so -1.7 gives -1.
                    int left = (int)(0.5 + this.scale * this.originX);
                    int top = (int)(0.5 + this.scale * this.originY);
                    int right = (int)(0.5 + this.scale * this.endX);
                    int bottom = (int)(0.5 + this.scale * this.endY);

                    // The scaled origin selects the outer cell, and the scaled end must then be
                    // present in that cell; both lookups must succeed for a write to happen.
                    if (this.gridValues.contains(left, top))
                    {
                        GridCell gridCell = this.gridValues.get(left, top);

                        if (gridCell.contains(right, bottom))
                        {
                            if (this.valueType == ColumnType.Float)
                            {
                                this.table.setFloat(BaseTask.scanRow, this.columnIndex, gridCell.value);
                            }
                            else if (this.valueType == ColumnType.Int)
                            {
                                this.table.setInt(BaseTask.scanRow, this.columnIndex, (int)gridCell.value);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception innerException)
        {
            // Unlike the constructors, this method logs the failure and then rethrows it, so the
            // caller that drives sampling sees the exception.
            ErrorLog.log(innerException);
            throw innerException;
        }
    }

    private static final String[] columnNames;

    /**
     * Runs once when the class is loaded, so columnNames is filled before any instance reaches
     * onSample.
     */
    static
    {
        String[] encoded = { "", "" };
        columnNames = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            columnNames[index] = decode(encoded[index]);
        }
    }

    // XORs each character with a rotating five-value key.
    private static String decode(String encoded)
    {
        // toCharArray returns a copy, so the input string is not altered; XOR with the same key
        // sequence undoes itself, so decoding twice restores the input.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            // The key cycles with period five; for example, index 7 gives 7 % 5 = 2, which selects
            // 12.
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        // Interning returns the canonical instance, so equal results share one String object.
        return new String(chars).intern();
    }
}
