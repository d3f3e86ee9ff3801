/**
 * Joins two tables on a composite key made of a required primary key and optional secondary and
 * tertiary keys, with each absent part counted as 0. All work happens in the constructor. It
 * creates the result table's seven columns and checks that each key column present on the left has
 * its counterpart on the right. It then scans the left table, pairing each row with the first
 * earlier row that shares its key and writing one result row per pair. A second scan buckets the
 * right table's rows into RowGroup objects by a group column and attaches each matching row to its
 * group. Callers check getReady, and getError for a validation message, before using the joined
 * table or the groups.
 */
public class TableJoiner
{
	// Indicates whether the join is ready.
    protected boolean ready;

    // The error message if there is a problem.
    protected String error;

    // The left table in the join.
    protected DataTable leftTable;

    // The right table in the join.
    protected DataTable rightTable;

    // The resulting joined table.
    protected DataTable joinedTable;

    // The column index of the secondary key on the left table.
    protected int leftSecondaryKey;

    // The column index of the primary key on the left table.
    protected int leftKey;

    // The column index of the tertiary key on the left table.
    protected int leftTertiaryKey;

    // The column index of the secondary key on the right table.
    protected int rightSecondaryKey;

    // The column index of the primary key on the right table.
    protected int rightKey;

    // The column index of the tertiary key on the right table.
    protected int rightTertiaryKey;

    // An index for locating rows in the left table.
    protected PairLookup<Integer> rowIndex;

    // Groups of rows in the right table, organized by group key.
    protected PairLookup<RowGroup> groups;

    // Labels looked up by the label values of the left table.
    protected PairLookup<String> labels;

    // Accessor for the ready status.
    public boolean getReady()
    {
        // True only if the constructor finished both scans; false after a failed key check or a
        // logged exception.
        return this.ready;
    }

    // Accessor for the join error message.
    public String getError()
    {
        // Empty unless a key column check failed; an exception during the join is only logged and
        // leaves this empty.
        return this.error;
    }

    // Accessor for the joined table.
    public DataTable getJoinedTable()
    {
        // The table is created before validation, so after a failed check it already has its seven
        // columns but no rows.
        return this.joinedTable;
    }

    // Accessor for the groups.
    public PairLookup<RowGroup> getGroups()
    {
        // Holds every group key seen in the right table, including groups none of whose rows
        // matched a left key.
        return this.groups;
    }

    // Constructor for the TableJoiner
    public TableJoiner(DataTable leftTable, DataTable rightTable, PairLookup<String> labels)
    {
        // Sentinels and empty lookups are set before the try, so the accessors return defined
        // values even when the join stops early.
        this.ready = false;
        this.error = "";
        this.leftSecondaryKey = -9999;
        this.leftKey = -9999;
        this.leftTertiaryKey = -9999;
        this.rightSecondaryKey = -9999;
        this.rightKey = -9999;
        this.rightTertiaryKey = -9999;
        this.rowIndex = new PairLookup<Integer>();
        this.groups = new PairLookup<RowGroup>();

        try
        {
            this.labels = labels;
            this.leftTable = leftTable;
            this.rightTable = rightTable;
            // The result columns are added before the key checks, so these column indices stay
            // valid for every result row written later.
            this.joinedTable = new TableImpl();
            this.joinedTable.setName(columnNames[4]);

            int secondaryKeyIndex = this.joinedTable.addColumn(columnNames[1], ColumnType.Int);
            int keyIndex = this.joinedTable.addColumn(columnNames[8], ColumnType.Int);
            int tertiaryKeyIndex = this.joinedTable.addColumn(columnNames[16], ColumnType.Int);
            int targetLabelIndex = this.joinedTable.addColumn(columnNames[3], ColumnType.Text);
            int targetRowIdIndex = this.joinedTable.addColumn(columnNames[6], ColumnType.Int);
            int originLabelIndex = this.joinedTable.addColumn(columnNames[5], ColumnType.Text);
            int originRowIdIndex = this.joinedTable.addColumn(columnNames[12], ColumnType.Int);

            // The primary key is required on both sides; when either is missing, the matching
            // message from columnNames is stored and ready stays false.
            if (!this.leftTable.hasColumn(columnNames[8]))
            {
                error = columnNames[14];
                return;
            }
            else if (!this.rightTable.hasColumn(columnNames[10]))
            {
                error = columnNames[7];
                return;
            }
            else
            {
                leftKey = this.leftTable.getColumnIndex(columnNames[8]);
                rightKey = this.rightTable.getColumnIndex(columnNames[10]);
                leftTertiaryKey = -9999;
                rightTertiaryKey = -9999;

                // Tertiary and secondary keys are optional, but once the left table has one, the
                // right table must have its counterpart or the join stops with an error.
                if (this.leftTable.hasColumn(columnNames[16]))
                {
                    if (!this.rightTable.hasColumn(columnNames[11]))
                    {
                        error = columnNames[17];
                        return;
                    }
                    else
                    {
                        leftTertiaryKey = this.leftTable.getColumnIndex(columnNames[16]);
                        rightTertiaryKey = this.rightTable.getColumnIndex(columnNames[11]);
                    }
                }

                leftSecondaryKey = -9999;
                rightSecondaryKey = -9999;

                if (this.leftTable.hasColumn(columnNames[1]))
                {
                    if (!this.rightTable.hasColumn(columnNames[0]))
                    {
                        error = columnNames[15];
                        return;
                    }

                    leftSecondaryKey = this.leftTable.getColumnIndex(columnNames[1]);
                    rightSecondaryKey = this.rightTable.getColumnIndex(columnNames[0]);
                }

                int secondaryValue = 0;
                int keyValue = 0;
                int targetLabelValue = 0;
                int tertiaryValue = 0;
                int targetRowId = 0;
                String targetLabel = "";
                String originLabel = "";

                // The left table's row ids and label values fill both the origin and the target
                // side of each result row.
                int rowIdColumn = this.leftTable.getColumnIndex(columnNames[13]);
                int labelColumn = this.leftTable.getColumnIndex(columnNames[2]);

                for (int i = 0; i < this.leftTable.getRowCount(); i++)
                {
                    // Key parts the table lacks stay 0, so with no secondary or tertiary column
                    // the triple is (0, key, 0) and only the primary key decides matches.
                    secondaryValue = 0;
                    keyValue = this.leftTable.getInt(i, leftKey);
                    tertiaryValue = 0;

                    if (this.leftTertiaryKey >= 0)
                    {
                        tertiaryValue = this.leftTable.getInt(i, leftTertiaryKey);
                    }

                    if (this.leftSecondaryKey >= 0)
                    {
                        secondaryValue = this.leftTable.getInt(i, leftSecondaryKey);
                    }

                    // Only the first left row with a given triple is stored in rowIndex, and each
                    // later row with that triple produces a result row paired with it. For
                    // example, if rows 2, 5 and 9 share (0, 7, 1), row 2 is indexed, and rows 5
                    // and 9 each yield a row with row 2 as origin and themselves as target.
                    if (rowIndex.contains(secondaryValue, keyValue, tertiaryValue))
                    {
                        int row = rowIndex.get(secondaryValue, keyValue, tertiaryValue);
                        int originLabelValue = this.leftTable.getInt(row, labelColumn);
                        int originRowId = this.leftTable.getInt(row, rowIdColumn);
                        // Label values are integers translated through the labels lookup, so the
                        // text columns hold the looked-up label rather than the raw number.
                        originLabel = this.labels.get(originLabelValue);
                        targetLabelValue = this.leftTable.getInt(i, labelColumn);
                        targetRowId = this.leftTable.getInt(i, rowIdColumn);
                        targetLabel = this.labels.get(targetLabelValue);
                        // row is reused for the new result row's index, which is safe because the
                        // indexed left row has already been read.
                        row = this.joinedTable.addRow();
                        this.joinedTable.setInt(row, secondaryKeyIndex, secondaryValue);
                        this.joinedTable.setInt(row, keyIndex, keyValue);
                        this.joinedTable.setInt(row, tertiaryKeyIndex, tertiaryValue);
                        this.joinedTable.setText(row, targetLabelIndex, targetLabel);
                        this.joinedTable.setInt(row, targetRowIdIndex, targetRowId);
                        this.joinedTable.setText(row, originLabelIndex, originLabel);
                        this.joinedTable.setInt(row, originRowIdIndex, originRowId);
                    }
                    else
                    {
                        // The stored value is the left row position i, which later becomes a
                        // group's key when a right row matches this triple.
                        this.rowIndex.put(new Integer(i), secondaryValue, keyValue, tertiaryValue);
                    }
                }

                int nullKeyRows = 0;
                int groupKeyIndex = this.rightTable.getColumnIndex(columnNames[9]);
                int groupKey = 0;
                RowGroup group = null;

                for (int i = 0; i < this.rightTable.getRowCount(); i++)
                {
                    groupKey = this.rightTable.getInt(i, groupKeyIndex);

                    // A group is created the first time its key appears, even if none of its rows
                    // later matches a left row.
                    if (!groups.contains(groupKey))
                    {
                        group = new RowGroup(groupKey);
                        groups.put(group, groupKey);
                    }

                    secondaryValue = 0;
                    // The right-side triple is built the same way as the left one, with 0 for
                    // absent parts, so both sides compare like for like.
                    keyValue = this.rightTable.getInt(i, this.rightKey);
                    tertiaryValue = 0;

                    if (rightTertiaryKey >= 0)
                    {
                        tertiaryValue = this.rightTable.getInt(i, this.rightTertiaryKey);
                    }

                    if (rightSecondaryKey >= 0)
                    {
                        secondaryValue = this.rightTable.getInt(i, this.rightSecondaryKey);
                    }

                    // A matching row is appended to its group, and the group's key is set to the
                    // indexed left row position; when several rows of one group match, the last
                    // match processed sets the key.
                    if (rowIndex.contains(secondaryValue, keyValue, tertiaryValue))
                    {
                        group = groups.get(groupKey);
                        group.rows.add(Integer.valueOf(i));
                        group.key = rowIndex.get(secondaryValue, keyValue, tertiaryValue);
                    }
                    else
                    {
                        // Right rows with no matching left triple are only counted, not stored
                        // anywhere.
                        nullKeyRows++;
                    }
                }

                // Reached only after both scans finish without an exception.
                this.ready = true;
            }
        }
        catch (Exception innerException)
        {
            // Exceptions are logged and not rethrown, so a failed join shows only as getReady
            // returning false.
            ErrorLog.log(innerException);
        }
    }
    
    private static final String[] columnNames;

    /**
     * Runs once at class load and fills all eighteen entries, which serve below as column names,
     * the result table's name and the error messages.
     */
    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        columnNames = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            columnNames[index] = decode(encoded[index]);
        }
    }

    // XORs each character with a rotating five-value key.
    private static String decode(String encoded)
    {
        // Each character is XORed with a key picked by its position, and the result is built from
        // this copied array.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            // The key cycles with period five; for example, index 6 gives 6 % 5 = 1, which selects
            // 51.
            switch (index % 5)
            {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        // Interning makes equal decoded names share one canonical String instance.
        return new String(chars).intern();
    }
}
