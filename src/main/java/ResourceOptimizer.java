import java.lang.ref.WeakReference;

/**
 * Coordinates per-term adjustments between the configuration and the model's data tables.
 */
public class ResourceOptimizer {

    /* ---------- fields ---------- */
    protected String baseName;
    protected DebugConfig settings;
    protected String sessionName;
    protected double threshold = 300.0;

    protected double[] gainSums = new double[20]; // accumulated gain per term
    protected double[] gainCounts = new double[20]; // count per term

    protected WeakReference<AppContext> modelRef; // Reference to the AppContext instance

    protected String dataName;
    protected ReportWriter dataStore;

    /* ---------- constructors ---------- */


    /**
     * Creates an {@code ResourceOptimizer} instance.
     * @param baseName      the base name parameter
     * @param appContext    the app context
     * @throws Exception if an error occurs
     */
    public ResourceOptimizer(String baseName, AppContext appContext) throws Exception { try{
        modelRef = new WeakReference<>(appContext);

        if (!CsvParser.isSafeName(baseName))
            throw new Exception(strings[13]);
        this.baseName = baseName;

        threshold = 100.0;
        if (modelRef.get().usesHighThreshold()) threshold = 300.0;


        settings = new DebugConfig();
        sessionName = this.baseName + "" + strings[12];
        settings.load(sessionName);
        
        clearTail();
        resetValues();

        dataName = this.baseName + "" + strings[11];
        dataStore = new ReportWriter(dataName);

    }catch(Exception ex){ErrorLog.log(ex);throw ex;}}

    /**
     * Returns the data store.
     * @return the data store
     */
    public ReportWriter getDataStore() { return dataStore; }

    /* ---------- propagation wrappers ---------- */

    /**
     * Runs forward propagation on both tables.
     * @return true if either propagation returns true, false if both return false.
     */
    public boolean propagateForwardBoth() { try {
        DataTable firstTable = AppContext.getInstance().getFirstTable();
        DataTable secondTable = AppContext.getInstance().getSecondTable();

        boolean changedFirst = propagateForward(firstTable);
        boolean changedSecond = propagateForward(secondTable);

        return changedFirst || changedSecond;
    } catch(Exception ex){ ErrorLog.log(ex); } return false; }


    /**
     * Forward propagation: raises each term's u column to at least the previous term's value plus 1.
     * @param dataTable    the data table
     * @return true if data was modified.
     */
    public boolean propagateForward(DataTable dataTable) {
    try { boolean changed = false; double minDiff = 1.0;

        int termCount = settings.getTermCount();
        for (int j=1;j<=termCount;j++){
            String to = Defaults.uColumnName(j-1);
            String from = Defaults.uColumnName(j);
            if (dataTable.hasColumn(from) && dataTable.hasColumn(to)) {
                int toC = dataTable.getColumnIndex(to);
                int fromC = dataTable.getColumnIndex(from);
                for (int i=0;i<dataTable.getRowCount();i++){
                    double toValue = dataTable.getDouble(i,toC);
                    double fromValue = dataTable.getDouble(i,fromC);
                    if (fromValue < toValue + minDiff){
                        dataTable.setDouble(i,fromC,toValue+minDiff);
                        changed = true;
                    }
                }
            }
        }
        return changed;
    } catch(Exception ex){ ErrorLog.log(ex); } return false; }


    /**
     * Runs backward propagation on both tables.
     * @return true if data was modified.
     */
    public boolean propagateBackwardBoth() { try {
        DataTable firstTable = AppContext.getInstance().getFirstTable();
        DataTable secondTable = AppContext.getInstance().getSecondTable();
        boolean changedFirst = propagateBackward(firstTable);
        boolean changedSecond = propagateBackward(secondTable);
        return changedFirst || changedSecond;
    } catch(Exception ex){ ErrorLog.log(ex); } return false; }


    /**
     * Raises each term's w column to at least the previous term's value plus 0.1.
     * @param dataTable    the data table
     * @return true if data was modified.
     */
    public boolean propagateBackward(DataTable dataTable) {
    try { boolean changed = false; double minDiff = 0.1;

        int termCount = settings.getTermCount();
        for (int i=2;i<=termCount;i++){
            String to = Defaults.wColumnName(i-1);
            String from = Defaults.wColumnName(i);
            if (dataTable.hasColumn(from) && dataTable.hasColumn(to)) {
                int toC = dataTable.getColumnIndex(to);
                int fromC = dataTable.getColumnIndex(from);
                for (int j=0;j<dataTable.getRowCount();j++){
                    double toValue = dataTable.getDouble(j,toC);
                    double fromValue = dataTable.getDouble(j,fromC);
                    if (fromValue < toValue + minDiff){
                        dataTable.setDouble(j,fromC,toValue+minDiff);
                        changed = true;
                    }
                }
            }
        }
        return changed;
    } catch(Exception ex){ ErrorLog.log(ex); } return false; }

    /**
     * Computes the mean non-negative gain per term and writes it to each row's adjustment column of that term.
     * @param record the record containing the dataset
     * @throws Exception if an error occurs
     */
    public void computeAdjustments(TraceSet record) throws Exception {
    try {
        if (!record.getHeader().contains(strings[3], strings[8])) return;

        int targetC = record.getHeader().indexOf(strings[3], strings[8]);
        Converter.getInstance().apply(record);
        int heC = record.getHeader().indexOf(strings[1], strings[9]);

        SecondaryConverter.getInstance().apply(record);
        int refC = record.getHeader().indexOf(strings[3], strings[7]);

        int termCount = getSettings().getTermCount();
        for (int j=1;j<=termCount;j++){
            gainSums[j] = 0.0;
            gainCounts[j] = 1e-50; // keeps the mean defined for terms without rows
        }

        getSettings().applyTo(record, strings[10]);
        record.reindex();
        int outC = record.getHeader().indexOf(strings[3], strings[10]);
        int irrigC = record.getHeader().indexOf(strings[3], strings[4]);
        for (int i=0;i<record.getCount();i++){
            HeaderValues row = record.get(i).getValues(); 
            int k = row.getInt(outC);
            if (k>=1){
                float Y = 1000.0f*(float)row.getDouble(irrigC)/(0.5f*((float)row.getDouble(record.rangeStartColumns[k])+(float)row.getDouble(record.rangeEndColumns[k])));
                double theta = row.getDouble(record.thetaColumns[k]);
                double heo = row.getDouble(heC);
                double ref = row.getDouble(refC);
                double feo = row.getDouble(targetC) + heo + ref - Y - theta;
                double gain = Math.max(feo,0.0);
                gainSums[k]+=gain;
                gainCounts[k]+=1.0;
            }
        }
        for (int j=1;j<=termCount;j++){
            double w = gainSums[j]/gainCounts[j];
            int vC = record.adjustmentColumns[j];
            for (int i=0;i<record.getCount();i++){
                HeaderValues dataRow = record.get(i).getValues();
                dataRow.getDouble(vC);
                dataRow.setDouble(vC,w);
            }
        }
    }catch(Exception ex){ErrorLog.log(ex);throw ex;}}

    /**
     * Returns the scalar threshold.
     * @return the threshold (300.0 when the model uses the high threshold, otherwise 100.0).
     */
    public double getThreshold() {return threshold;}

    /* ---------- misc helpers ---------- */
    /**
     * Adds one column per term holding 1000 times the value divided by the mean of the term's two range columns.
     * @param record the record containing the dataset
     */
    public void fillColumns(TraceSet record) {
    try { record.reindex();
        int irrigCol = record.getHeader().indexOf(strings[3],strings[4]);
        for (int j=1;j<=getSettings().getTermCount();j++){
            String columnName = strings[2] + Integer.toString(j);
            int c = record.getHeader().addColumn(strings[3],columnName,ColumnType.Double);
            for (int i=0;i<record.getCount();i++){
                HeaderValues row = record.get(i).getValues();
                float value = row.getFloat(irrigCol);
                float denom = 0.5f*(row.getFloat(record.rangeStartColumns[j])+row.getFloat(record.rangeEndColumns[j]));
                row.setFloat(c,1000.0f*value/denom);
            }
        }
    }catch(Exception ex){ErrorLog.log(ex);}}

    /**
     * Same as {@link #applyAdjustments(TraceSet, boolean, boolean, boolean, boolean, boolean)} with
     * {@code fillGin} set to true.
     * @param record          the record containing the dataset
     * @param fillRdi         true to subtract the combined y and theta terms
     * @param fillEi          true to subtract the y term and the ratio derived from it
     * @param fillRiandEF     true to convert and add the reference value
     * @param fillVQandFG     true to subtract the two cosine-weighted terms
     * @throws Exception if an error occurs
     */
    public void applyAdjustmentsDefault(TraceSet record, boolean fillRdi, boolean fillEi, boolean fillRiandEF, boolean fillVQandFG) throws Exception {
    applyAdjustments(record, fillRdi, fillEi, fillRiandEF, fillVQandFG, true);
    }

    /**
     * Applies the configured term values to every row that has a term assigned, stores the residual
     * when its magnitude is below 400, and carries the selected corrections over to rows without a term
     * by extrapolation at both ends and linear interpolation in between.
     * @param record          the record containing the dataset
     * @param fillRdi         true to subtract the combined y and theta terms
     * @param fillEi          true to subtract the y term and the ratio derived from it
     * @param fillRiandEF     true to convert and add the reference value
     * @param fillVQandFG     true to subtract the two cosine-weighted terms
     * @param fillGin         true to convert and add the secondary reference value
     * @throws Exception if an error occurs
     */
    public void applyAdjustments(TraceSet record, boolean fillRdi, boolean fillEi, boolean fillRiandEF, boolean fillVQandFG, boolean fillGin) throws Exception { try {
        if(settings.getTermCount()<1) return;
        
        int heC = -9999;
        TraceEntry row;

        if (fillRiandEF){
            Converter.getInstance().apply(record);
            heC = record.getHeader().indexOf(ResourceOptimizer.strings[1], ResourceOptimizer.strings[9]);
        }

        int refC = -9999;
        if (fillGin){
            SecondaryConverter.getInstance().apply(record);
            refC = record.getHeader().indexOf(ResourceOptimizer.strings[3], ResourceOptimizer.strings[7]);

        }
        
        if (!settings.hasTerm(1)) return;

        AttributeWriter.writeAttributes(record);
        if (!record.getHeader().contains(ResourceOptimizer.strings[3], ResourceOptimizer.strings[10])) return;

        int outColumn = record.getHeader().indexOf(ResourceOptimizer.strings[3], ResourceOptimizer.strings[10]);
        int irrigC = record.getHeader().indexOf(ResourceOptimizer.strings[3], ResourceOptimizer.strings[4]);
        int targetC = record.getHeader().indexOf(ResourceOptimizer.strings[3], ResourceOptimizer.strings[5]);
        int sprinklerC = record.getHeader().indexOf(ResourceOptimizer.strings[3], ResourceOptimizer.strings[8]);
        int optimalVqC = record.getHeader().addColumn(ResourceOptimizer.strings[3], ResourceOptimizer.strings[6], ColumnType.Float);
        record.reindex();
        int minIndexG = Integer.MAX_VALUE;
        int maxIndexG = 0;

        for (int i=0;i<record.getCount();i++){
            row = record.get(i);
            row.valid = false;
            HeaderValues dataRow = row.getValues();
            dataRow.setFloat(optimalVqC, 0.0f);
            int k = dataRow.getInt(outColumn);
            float irrig = dataRow.getFloat(irrigC);
            float target = dataRow.getFloat(targetC);

            if (k>=1) {
                row.valid = true;
                minIndexG = Math.min(i, minIndexG);
                maxIndexG = i;
                float heo = dataRow.getFloat(sprinklerC);
                float ref = 0.0f;
                if (heC >= 0) ref = dataRow.getFloat(heC);
                float Y = dataRow.getFloat(record.yColumns[k]);
                float adjustment = dataRow.getFloat(record.adjustmentColumns[k]);
                float theta = dataRow.getFloat(record.thetaColumns[k]);
                float vPhase = dataRow.getFloat(record.vPhaseColumns[k]);
                float vTerm = dataRow.getFloat(record.vAmplitudeColumns[k])*(float)
                        Math.cos(2*(target-vPhase));
                float qPhase = dataRow.getFloat(record.qPhaseColumns[k]);
                float qTerm = dataRow.getFloat(record.qAmplitudeColumns[k])*(float)
                        Math.cos(2*(target-qPhase));
                
                float feo = Y + theta + adjustment + qTerm + vTerm - ref;

                if (fillGin) {
                    float gin = dataRow.getFloat(refC);
                    row.getAccumulator().add(gin);
                }

                if (fillRiandEF) {
                    row.refValue = ref;
                    row.getAccumulator().add(ref);
                }

                if (fillEi) {
                    row.yValue = Y;
                    row.getAccumulator().add(-row.yValue);
                    row.irrigationRatio = 1000.0f*irrig/row.yValue;
                }
                
                if (fillRdi) {
                    row.combinedValue = adjustment+theta;
                    row.getAccumulator().add(-row.combinedValue);
                }

                if (fillVQandFG) {
                    row.getAccumulator().add(-vTerm);
                    row.getAccumulator().add(-qTerm);
                }

                float vOptimal = heo - feo;

                if (Math.abs(vOptimal)<400.0f){
                    dataRow.setFloat(optimalVqC, vOptimal);
                }

            }
        }

        /* extrapolate to rows before the first and after the last valid row, then interpolate the gaps */
        if (minIndexG > maxIndexG) return; 
        TraceEntry firstValid = record.get(minIndexG);
        for (int i=0;i<minIndexG;i++){
           row = record.get(i);
            if (fillRiandEF) {
                row.getAccumulator().add(firstValid.refValue);
            }
            
           if (fillEi) {
             float fi = 1000.0f*row.getValues().getFloat(irrigC)/firstValid.irrigationRatio;
             row.getAccumulator().add(-fi);
            }
            
            if (fillRdi) {
                row.getAccumulator().add(-firstValid.combinedValue);
            }
        }

        TraceEntry lastValid = record.get(maxIndexG);
        for (int i=maxIndexG+1;i<record.getCount();i++){
            row = record.get(i);
            if (fillRiandEF) {
                row.getAccumulator().add(lastValid.refValue);
            }
                    
            if (fillEi) {
                float fi = 1000.0f*row.getValues().getFloat(irrigC)/lastValid.irrigationRatio;
                row.getAccumulator().add(-fi);
            }
            
            if (fillRdi) {
                row.getAccumulator().add(-lastValid.combinedValue);
            }
        }

        for (int i=minIndexG+1;i<maxIndexG;i++){
            row = record.get(i);
            if (!row.valid){              
                /* interpolate linearly between the nearest valid rows */
                int a = i-1;
                TraceEntry ia = record.get(a);
                while (!ia.valid){
                    a--;
                    ia = record.get(a);
                }
                int b = i+1;
                TraceEntry ib = record.get(b);
                while (!ib.valid){
                    b++;
                    ib = record.get(b);
                }

                float Dba = (float)(i-a)/(float)(b-a);
                float Dab = 1.0f-Dba;

                if (fillEi) {
                    float Ei = Dab*ia.irrigationRatio+Dba*ib.irrigationRatio;
                    float fi = 1000.0f*row.getValues().getFloat(irrigC)/Ei;
                    row.getAccumulator().add(-fi);
                }

                if (fillRiandEF) {
                    float Fi = Dab*ia.refValue+Dba*ib.refValue;
                    row.getAccumulator().add(Fi);
                }
               
                if (fillRdi) {
                    float Ei = Dab*ia.combinedValue+Dba*ib.combinedValue;
                    row.getAccumulator().add(-Ei);
                }
            }
        }
    }catch(Exception ex){ErrorLog.log(ex);throw ex;}}

    /**
     * Returns the base name associated with this optimizer instance.
     * @return the base name string
     */
    public String getBaseName() { return baseName; }

    /* ---------- housekeeping ---------- */
    /**
     * Evaluates term j at each row's x and y values, fills the term's columns and writes them to the data source.
     * @param dataTable the DataTable to populate
     * @param j         the index of the term to populate
     */
    public void populateRow(DataTable dataTable, int j){
    try {
        if (!settings.evaluate(j,0.0,0.0)) return;

        String oj = Defaults.oColumnName(j);
        String ea = Defaults.eaColumnName(j);
        String wj = Defaults.wColumnName(j);
        String uj = Defaults.uColumnName(j);
        int wjC = dataTable.addColumn(wj,ColumnType.Double);
        int ujC = dataTable.addColumn(uj,ColumnType.Double);
        int eaC = dataTable.addColumn(ea,ColumnType.Double);
        int ojC = dataTable.addColumn(oj,ColumnType.Double);
        int xC = dataTable.getColumnIndex(strings[14]);
        int yC = dataTable.getColumnIndex(strings[16]);
        
        for (int i=0;i<dataTable.getRowCount();i++){
            double x = dataTable.getDouble(i,xC);
            double y = dataTable.getDouble(i,yC);

            settings.evaluate(j,x,y);
            dataTable.setDouble(i,wjC,settings.wValue);
            dataTable.setDouble(i,ujC,settings.uValue);
            dataTable.setDouble(i,eaC,0.0);
            dataTable.setDouble(i,ojC,0.0);
        }

        DataSource store = modelRef.get().getDataSource();
        store.ensureColumn(dataTable.getName(),wj, ColumnType.Double);
        store.ensureColumn(dataTable.getName(),uj,ColumnType.Double);    
        store.ensureColumn(dataTable.getName(),oj, ColumnType.Double);
        store.ensureColumn(dataTable.getName(),ea,ColumnType.Double);
        store.storeColumn(dataTable,wj);
        store.storeColumn(dataTable,uj);

        store.execute(String.format(strings[15],dataTable.getName(),oj));
        store.execute(String.format(strings[15],dataTable.getName(),ea));

    }catch(Exception ex){ErrorLog.log(ex);}}

    /**
     * Populates the term columns in both tables wherever they are missing, then refreshes the model.
     */
    public void applyPropagation(){
    try { int termCount = settings.getTermCount();
        DataTable secondTable = modelRef.get().getSecondTable();
        DataTable firstTable = modelRef.get().getFirstTable();
        for (int j=1;j<=termCount;j++){
            String wj = Defaults.wColumnName(j);
            String uj = Defaults.uColumnName(j);
            if (secondTable.hasColumn(wj) && secondTable.hasColumn(uj)
             && firstTable.hasColumn(wj) && firstTable.hasColumn(uj)) {
            } else {
                populateRow(secondTable,j);
                populateRow(firstTable,j);
            }
        }
        modelRef.get().refresh();
    }catch(Exception ex){ErrorLog.log(ex);}}

    /**
     * Calls {@link #clearAll()} followed by population of both tables for all terms.
     */
    public void recalculate(){
    try { clearAll();
        int termCount = settings.getTermCount();
        DataTable secondTable = modelRef.get().getSecondTable();
        DataTable firstTable = modelRef.get().getFirstTable();
        for (int j=1;j<=termCount;j++){
            populateRow(secondTable,j);
            populateRow(firstTable,j);
        }
        modelRef.get().refresh();
    }catch(Exception ex){ErrorLog.log(ex);}}

    /**
     * Resets model parameters oH and oQ to 0.0.
     */
    public void resetValues(){
    try { int termCount = settings.getTermCount();
        modelRef.get().getDataSource();
        for (int j=1;j<=termCount;j++){
            String oH = Defaults.hParameterName(j);
            String oQ = Defaults.qParameterName(j);

            modelRef.get().setValue(oQ,0.0);
            modelRef.get().setValue(oH,0.0);
            modelRef.get().setInitialValue(oQ,0.0);
            modelRef.get().setInitialValue(oH,0.0);
        }
    }catch(Exception ex){ErrorLog.log(ex);}}

    /**
     * Resets the parameters and sets their columns to 0.0 in both tables.
     */
    public void clearTables(){
    try { resetValues();
        int termCount = settings.getTermCount();
        DataSource store = modelRef.get().getDataSource();

        DataTable firstTable = modelRef.get().getFirstTable();
        DataTable secondTable = modelRef.get().getSecondTable();
        for (int j=1;j<=termCount;j++){
            String oH = Defaults.hParameterName(j);
            String oQ = Defaults.qParameterName(j);

            firstTable.fillColumn(firstTable.getColumnIndex(oQ),0.0);
            firstTable.fillColumn(firstTable.getColumnIndex(oH),0.0);
            secondTable.fillColumn(secondTable.getColumnIndex(oQ),0.0);
            secondTable.fillColumn(secondTable.getColumnIndex(oH),0.0);

            store.storeColumn(secondTable,oH);
            store.storeColumn(secondTable,oQ);
            store.storeColumn(firstTable,oH);
            store.storeColumn(firstTable,oQ);
        }
    }catch(Exception ex){ErrorLog.log(ex);}}

    /** Drops the columns of all terms. */
    public void clearAll(){
    try { clearFrom(1);
    }catch(Exception ex){ErrorLog.log(ex);}}

    /** Drops the columns of the terms beyond the configured term count. */
    public void clearTail(){
    try { clearFrom(settings.getTermCount()+1);
    }catch(Exception ex){ErrorLog.log(ex);}}

    /** Drops the columns of term j and above (up to term 6).
           {@link #clearAll()} and {@link #clearTail()} cover the usual cases. */
    public void clearFrom(int j){
    try { settings.getTermCount();
        DataSource store = modelRef.get().getDataSource();

        for (int i=j;i<=6;i++) {
            String wj = Defaults.wColumnName(i);
            String uj = Defaults.uColumnName(i);
            String oj = Defaults.oColumnName(i);
            String ea = Defaults.eaColumnName(i);
            String gj = Defaults.gColumnName(i);

            String oH = Defaults.hParameterName(i);
            String oQ = Defaults.qParameterName(i);

            store.dropColumn(strings[1],oH);
            store.dropColumn(strings[0],oH);
            store.dropColumn(strings[1],oQ);
            store.dropColumn(strings[0],oQ);
            store.dropColumn(strings[1],gj);
            store.dropColumn(strings[0],gj);
            store.dropColumn(strings[1],ea);
            store.dropColumn(strings[0],ea);
            store.dropColumn(strings[1],oj);
            store.dropColumn(strings[0],oj);
            store.dropColumn(strings[1],wj);
            store.dropColumn(strings[0],wj);
            store.dropColumn(strings[1],uj);
            store.dropColumn(strings[0],uj);
        }
        for (int i=j-1;i<=6;i++) {
            if (i>=0){
            String y = Defaults.yColumnName(i);
            store.dropColumn(strings[1],y);
            store.dropColumn(strings[0],y);
        }}
        
        modelRef.get().refresh();
    }catch(Exception ex){ErrorLog.log(ex);}}

    /**
     * Returns the session name.
     * @return the session name
     */
    public String getSessionName() { return sessionName; }

    /**
     * Returns the current configuration settings.
     * @return the settings
     */
    public DebugConfig getSettings() { return settings; }

    /**
     * Sets the configuration settings for this optimizer.
     * @param settings the settings to apply
     * @throws Exception if the settings are invalid or registration fails
     */
    public void setSettings(DebugConfig settings) throws Exception { try {
        if (settings == null) return;
        this.settings = settings;
        registerSession();

        this.settings.attach(dataStore);
    }catch(Exception ex){ErrorLog.log(ex);throw ex;}}

    /**
     * Registers the configuration settings for this optimizer.
     * @throws Exception if the settings are invalid or registration fails
     */
    public void registerSession() throws Exception { try {
        settings.save(sessionName);
    }catch(Exception ex){ErrorLog.log(ex);throw ex;}}

    private static final String[] strings;
    static {
        // string table, XOR-decoded when the class is loaded
        String[] encoded = {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        String[] temp = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) temp[i] = decode(encoded[i]);
        strings = temp;
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 40; break;
                case 1: key = 116; break;
                case 2: key = 21; break;
                case 3: key = 55; break;
                default: key = 119; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
