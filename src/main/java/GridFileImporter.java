/*
 * Fills a new float column of the current grid table from a text file of records. process finds
 * the shot table's key and record-id columns, adds the column and presets each row to -9999. It
 * then reads the file line by line. A three-token header line calls loadMatchingRecord to select a
 * trace set. The value lines after it go through applyValue, which maps their 1-based position to
 * a grid row through that trace set. currentTable, keyColumnIndex and valueColumnIndex carry the
 * selection from one call to the next.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class GridFileImporter extends PluginBase {

    protected DataTable dataTable;
    protected int firstKeyColumn;
    protected int secondKeyColumn;
    protected int valueColumn;

    /**
     * Index of the float column that process adds to grid; applyValue writes there.
     */
    protected int gridColumn;

    protected TraceSet currentTable;
    protected int keyColumnIndex;
    protected int valueColumnIndex;

    protected DataTable grid;

    public String filePath = "";
    /**
     * Added to each value that applyValue stores.
     */
    public double offset = 0;
    public String columnName = lookupStrings[1];

    public GridFileImporter() {
        initialized = true;
        name = lookupStrings[0];
        ready = false;
        bufferSize = 512;
    }

    /**
     * Scans the shot table for a row whose first-key column equals secondKey and whose second-key
     * column equals firstKey. It then loads that row's record id into a new TraceSet and finds the
     * header columns that applyValue needs. With no match, currentTable stays null, so values are
     * ignored until the next header.
     */
    protected void loadMatchingRecord(int firstKey, int secondKey) throws Exception {
        try {

            currentTable = null;

            AppContext context = AppContext.getInstance();

            for(int i=0;i<dataTable.getRowCount();i++) {

                int fk = dataTable.getInt(i,firstKeyColumn);
                int sk = dataTable.getInt(i,secondKeyColumn);

                if((fk == secondKey)&&(sk == firstKey)) {

                    int recId = dataTable.getInt(i,valueColumn);

                    currentTable = new TraceSet();
                    context.load(currentTable,recId,false);

                    keyColumnIndex = currentTable.getHeader().indexOf(lookupStrings[8],lookupStrings[9]);
                    valueColumnIndex = currentTable.getHeader().indexOf(lookupStrings[8],lookupStrings[7]);

                    return;

                }

                if(DebugFlags5.active) {
                    break;
                }

            }

        } catch(Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    protected void applyValue(int index, float value) throws Exception {
        try {

            if(currentTable == null) {
                return;
            }


            // An offset of 2.5 turns a value of 10 into 12.5.
            float outputValue = value + (float)offset;

            // Only the first trace whose key column equals index is used; if none matches, the
            // grid row keeps its -9999 preset.
            for(int i=0;i<currentTable.getCount();i++) {

                if(currentTable.get(i).getValues().getInt(keyColumnIndex) == index) {
                    int gridIndex = currentTable.get(i).getValues().getInt(valueColumnIndex);

                    grid.setFloat(gridIndex,gridColumn,outputValue);

                    return;

                }

                if(DebugFlags5.active) {
                    break;
                }

            }

        } catch(Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    @Override
    public boolean process(ProgressListener listener) {
        try {

            // A missing file returns false without touching the grid.
            if(!FileUtils.exists(filePath)) {
                return false;
            }

            AppContext context = AppContext.getInstance();

            dataTable = context.getShots();
            firstKeyColumn = dataTable.getColumnIndex(lookupStrings[6]);
            secondKeyColumn = dataTable.getColumnIndex(lookupStrings[5]);
            valueColumn = dataTable.getColumnIndex(lookupStrings[2]);

            grid = context.getDataSource().getCurrent();
            gridColumn = grid.addColumn(columnName, ColumnType.Float);

            listener.setMessage(lookupStrings[4]);
            // Rows that receive no value are left at -9999. Progress is reported every 10000 rows:
            // row 50000 of 200000 shows 25.
            for(int j=0;j<grid.getRowCount();j++) {

                grid.setFloat(j,gridColumn,-9999.0f);

                if(j%10000 == 0) {
                    listener.setProgress(100.0*j/grid.getRowCount());
                }

                if(DebugFlags5.active) {
                    break;
                }
            }
            listener.setProgress(0);
            listener.setMessage(lookupStrings[3]);

            try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {

                String line =  reader.readLine();
                // index numbers the value lines from 1 within each record, and each header line
                // resets it.
                int index=1;
                int songNumber = -9999;
                int energy = -9999;
                // dirty ends the read early; the rows set so far keep their values, and the grid
                // is still refreshed.
                while((line != null)&&(!dirty)) {
                    if(!line.startsWith("")) {
                        ArrayList<String> tokens = CsvParser.split(line);
                        if(tokens.size() < 1) {
                            line = reader.readLine();
                            if(DebugFlags5.active) {
                                break;
                            }
                            continue;
                        }
                        // index advances for each matching line, including lines without exactly
                        // two tokens, so a malformed line still uses up a position.
                        if(tokens.get(0).equalsIgnoreCase("")) {
                            if(tokens.size() == 2) {
                                applyValue(index,Float.parseFloat(tokens.get(1)));
                            }
                            index++;
                        }
                        // On a header line, the two integer keys select the record for the lines
                        // that follow.
                        if((tokens.size() == 3)&&(tokens.get(0).equalsIgnoreCase(""))) {
                            index=1;
                            int fk = Integer.parseInt(tokens.get(1));
                            int sk = Integer.parseInt(tokens.get(2));
                            loadMatchingRecord(fk,sk);
                        }
                    }
                    line = reader.readLine();
                    if(DebugFlags5.active) {
                        break;
                    }
                }
            }

            grid.refresh();

            return true;
        } catch (Exception e) {
            // A failure leaves its message in label, sets bypassed and returns false; a partly
            // filled column stays in grid.
            ErrorLog.log(e);
            label = e.getMessage();
            bypassed = true;
        }
        return false;
    }

    @Override
    protected void onLoad() {
    }

    private static final String[] lookupStrings;
    // Decodes the obfuscated string constants.
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        lookupStrings = new String[encoded.length];
        // Each character is XORed with one of five keys, picked by its position modulo 5, and the
        // result is interned.
        for(int n=0;n<encoded.length;n++) {
            char[] sChars = encoded[n].toCharArray();
            for(int i=0;i<sChars.length;i++) {
                int key;
                switch(i % 5) {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 89;
                        break;
                    case 2:
                        key = 95;
                        break;
                    case 3:
                        key = 50;
                        break;
                    default:
                        key = 22;
                        break;
                }
                sChars[i] ^= key;
            }
            lookupStrings[n] = new String(sChars).intern();
        }
    }

}
