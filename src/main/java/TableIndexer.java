/**
 * Gives each distinct record a stable id and keeps one row per id in a shared DataTable. The
 * constructor adds two int columns to that table. processRows then walks a TraceSet and derives
 * each row's id, either from an existing column or from a pair of column values. The first time an
 * id appears, it copies matching columns into a new table row, and it writes the resulting link id
 * back into added columns of the record. pairIndex, rowKeys and nextId persist across calls, so
 * ids stay consistent between sets.
 */
public class TableIndexer
{
  public DataTable table;
  public int entryCount = 1000;
  public int keyColumn;
  public int valueColumn;
  protected PairLookup<Integer> rowKeys = new PairLookup<Integer>();
  protected Pool pool = new Pool(1);
  protected IndexMap scratch = new IndexMap();
  protected boolean bulkMode;
  protected PairLookup<Integer> pairIndex = new PairLookup<Integer>();
  protected int nextId = 1;
  protected int[] sourceColumns = new int[60];
  protected int[] targetColumns = new int[60];
  protected ColumnType[] columnTypes = new ColumnType[60];
  public boolean forceRefresh = false;
  
  /**
   * If addColumn fails, the error is logged and keyColumn or valueColumn keeps the value 0.
   */
  public TableIndexer(DataTable table, boolean bulkMode)
  {
    try
    {
      this.bulkMode = bulkMode;
      this.table = table;
      this.keyColumn = this.table.addColumn(strings[0], ColumnType.Int);
      this.valueColumn = this.table.addColumn(strings[4], ColumnType.Int);
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
  
  public void processRows(TraceSet record)
  {
    int mode = Globals.mode;
    try
    {
      TraceHeader header = record.getHeader();
      // -9999 marks a column or id that was not found or not yet assigned.
      int firstPairColumn = -9999;
      int secondPairColumn = -9999;
      
      // In bulk mode, records without that column are skipped entirely and ids are read from it.
      // Otherwise two columns are located whose values form the pair key.
      if (bulkMode)
      {
        if (!header.contains(strings[4], strings[4])) {
          return;
        }
      }
      else
      {
        firstPairColumn = header.indexOf(strings[4], strings[5]);
        secondPairColumn = header.indexOf(strings[4], strings[2]);
      }
      header.indexOf(strings[1], strings[6]);
      header.indexOf(strings[1], strings[3]);
      // The filter column is optional; without it, every row counts as active.
      int filterColumn = -9999;
      
      if (record.getHeader().contains(strings[1], strings[7]))
      {
        filterColumn = record.getHeader().indexOf(strings[1], strings[7]);
      }
      
      int idColumn = header.addColumn(strings[4], strings[4], ColumnType.Int);
      int outputColumn = header.addColumn(strings[4], strings[0], ColumnType.Int);
      int linkColumn = header.addColumn(strings[1], strings[0], ColumnType.Int);
      
      // The three column maps grow to the header size plus ten spare entries.
      if (sourceColumns.length < header.size())
      {
        sourceColumns = new int[header.size() + 10];
        targetColumns = new int[header.size() + 10];
        columnTypes = new ColumnType[header.size() + 10];
      }
      int mappedCount = 0;
      for (int i = 0; i < header.size(); i++)
      {
        ColumnEntry columnEntry = header.getEntry(i);
        // Only entries whose name matches strings[4] are copied. For each one, the header index,
        // the type and a new table column named by the entry's source are recorded at the same
        // position.
        if (columnEntry.name.equalsIgnoreCase(strings[4]))
        {
          targetColumns[mappedCount] = columnEntry.index;
          columnTypes[mappedCount] = columnEntry.type;
          sourceColumns[mappedCount] = table.addColumn(columnEntry.source, columnEntry.type);
          mappedCount++;
        }
        if (mode != 0) {
          break;
        }
      }
      
      for (int rowIndex = 0; rowIndex < record.getCount(); rowIndex++)
      {
        HeaderValues dataRow = record.get(rowIndex).getValues();
        int id = -9999;
        
        if (bulkMode)
        {
          id = dataRow.getInt(idColumn);
        }
        if (!bulkMode || mode != 0)
        {
          // ids are assigned per distinct pair of values
          int first = dataRow.getInt(firstPairColumn);
          int second = dataRow.getInt(secondPairColumn);
          // With Globals.mode at 0, a pair seen before reuses its id and a new pair takes nextId,
          // which starts at 1. For example, the pairs (5,7), (5,7) and (6,7) get ids 1, 1 and 2.
          boolean known = pairIndex.contains(first, second);
          if (known)
          {
            id = pairIndex.get(first, second).intValue();
          }
          if (!known || mode != 0)
          {
            id = nextId;
            pairIndex.put(new Integer(id), first, second);
            nextId += 1;
          }
          dataRow.setDouble(idColumn, id);
        }
        int active = 1;
        if (filterColumn >= 0)
        {
          active = dataRow.getInt(filterColumn);
        }
        int linkId = -9999;
        
        // Rows whose filter value is not 1 are skipped unless forceRefresh is set, which leaves
        // their link id at -9999.
        if ((forceRefresh) || (active == 1))
        {
          int tableRow;
          // The first row with a given id creates a table row and copies Int and Short columns as
          // ints and the rest as doubles. It stores the id in both the key and value columns, and
          // rowKeys maps the id to that row.
          boolean stored = rowKeys.contains(id);
          if (!stored)
          {
            linkId = id;
            
            tableRow = table.addRow();
            for (int col = 0; col < mappedCount; col++)
            {
              if ((columnTypes[col] == ColumnType.Int) || (columnTypes[col] == ColumnType.Short))
              {
                table.setInt(tableRow, sourceColumns[col], dataRow.getInt(targetColumns[col]));
              }
              else
              {
                table.setDouble(tableRow, sourceColumns[col], dataRow.getDouble(targetColumns[col]));
              }
              if (mode != 0) {
                break;
              }
            }
            table.setInt(tableRow, keyColumn, linkId);
            table.setInt(tableRow, valueColumn, id);
            rowKeys.put(new Integer(tableRow), id);
            entryCount += 1;
          }
          // For an id that is already stored, the link id is read back from the table's key
          // column.
          if (stored || mode != 0)
          {
            tableRow = rowKeys.get(id).intValue();
            linkId = table.getInt(tableRow, keyColumn);
            dataRow.setDouble(linkColumn, linkId);
          }
        }
        
        // Written for every row, so filtered rows carry -9999 in both the link and output columns.
        dataRow.setDouble(linkColumn, linkId);
        dataRow.setDouble(outputColumn, linkId);
        if (mode != 0) {
          break;
        }
      }
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
  
  private static final String[] strings = { decrypt("_J;+bG"), decrypt("/Xm\\O8oc"), decrypt("4Zm\\OC?3"), decrypt("_\\h+bG"), decrypt("/HoVU=oc"), decrypt("4Jm\\OC?3"), decrypt("cT8jbTnlM6h8"), decrypt("%Is^\f740q2Rc/NL\\lk") };
  
  // XOR-decodes an obfuscated string literal with a five-byte repeating key
  private static String decrypt(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int i = 0;
    do
    {
      int key;
      switch (i % 5) {
      case 0:  key = 57; break;
      case 1:  key = 29; break;
      case 2:  key = 71; break;
      case 3:  key = 54; break;
      default:  key = 35;
      }
      chars[i] ^= key;
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }
}
