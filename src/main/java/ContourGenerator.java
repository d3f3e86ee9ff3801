/**
 * Builds, for every node of five same-sized surface grids, a column of level values and writes it
 * to a data file along with the node's attributes. process loads the grids at the configured
 * spacing and scans them for the value range that sets how many levels each column holds. It then
 * declares the output columns and walks the grid one row at a time. Each node's levels step down
 * from its x-grid value by the contour interval, and each level is classed against the node's y
 * and z values to pick the terminal, min-grid or max-grid value. Each row goes out as one record,
 * and any exception ends the run and marks the plugin bypassed.
 */
public class ContourGenerator extends PluginBase
{
    /**
     * Grid spacing, passed to loadGrid with dy first and dx second.
     */
    protected double dx;
    protected double dy;
    /**
     * Only a starting value, because process recomputes it from the scanned range before any array
     * is sized.
     */
    protected int levelCount;
    protected float contourInterval;
    protected double terminalValue;
    protected double minValue;
    protected double maxValue;
    /**
     * Divided by the contour interval to give spanCount, and a value below 1 clears valid.
     */
    protected double maxPinchDistance;
    protected boolean valid;
    protected int spanCount;
    /**
     * Scratch buffer of one value per level, refilled for every node and sized only after
     * levelCount is known.
     */
    protected float[] cellValues;
    /**
     * Snapshot of cellValues that is handed to the trace source for writing.
     */
    protected float[] cellValuesCopy;
    protected SurfaceGrid xGrid;
    protected float[][] xValues;
    protected SurfaceGrid yGrid;
    protected float[][] yValues;
    protected SurfaceGrid zGrid;
    protected float[][] zValues;
    protected SurfaceGrid minGrid;
    protected float[][] minValues;
    protected SurfaceGrid maxGrid;
    protected float[][] maxValues;
    private static final String[] STRINGS;
    
    public ContourGenerator() {
        this.dx = 100.0;
        this.dy = 100.0;
        this.levelCount = 100;
        this.contourInterval = 10.0f;
        this.terminalValue = 10000.0;
        // The extremes start inverted so that the first scanned value replaces each of them.
        this.minValue = Double.MAX_VALUE;
        this.maxValue = -Double.MAX_VALUE;
        this.maxPinchDistance = 200.0;
        this.valid = true;
        this.spanCount = 1;
        // The plugin starts active but not ready, with a 512 buffer size and its name taken from
        // the string table.
        this.active = true;
        this.name = ContourGenerator.STRINGS[0];
        this.ready = false;
        this.bufferSize = 512;
    }
    
    @Override
    protected void onLoad() {
    }
    
    @Override
    public boolean process(final ProgressListener progressListener) {
        // Read once per run; when it is nonzero, every loop below stops after its first pass and a
        // level's terminal value is overwritten by the min-grid value.
        final int mode = RuntimeFlags3.mode;
        try {
            final AppContext context = AppContext.getInstance();
            context.refresh();
            // All five grids are loaded with the same spacing, and the loops below index them with
            // zGrid's row and column counts, so they must share zGrid's shape.
            this.xGrid = ChartUtils.loadGrid(this.dy, this.dx, ContourGenerator.STRINGS[6], false);
            this.xValues = this.xGrid.getValues();
            this.yGrid = ChartUtils.loadGrid(this.dy, this.dx, Defaults.surfaceName(0), false);
            this.yValues = this.yGrid.getValues();
            this.zGrid = ChartUtils.loadGrid(this.dy, this.dx, Defaults.surfaceName(1), false);
            this.zValues = this.zGrid.getValues();
            this.minGrid = ChartUtils.loadGrid(this.dy, this.dx, Defaults.limitName(0), false);
            this.minValues = this.minGrid.getValues();
            this.maxGrid = ChartUtils.loadGrid(this.dy, this.dx, Defaults.limitName(1), false);
            this.maxValues = this.maxGrid.getValues();
            // The range comes from two grids: the minimum from zValues and the maximum from
            // xValues.
            for (int i = 0; i < this.zGrid.getRowCount(); ++i) {
                for (int j = 0; j < this.zGrid.getColumnCount(); ++j) {
                    final float zValue = this.zValues[i][j];
                    final float xValue = this.xValues[i][j];
                    this.minValue = Math.min(this.minValue, zValue);
                    this.maxValue = Math.max(this.maxValue, xValue);
                    if (mode != 0) {
                        break;
                    }
                }
                if (mode != 0) {
                    break;
                }
            }
            // Five extra levels pad the range, so a max of 500, a min of 300 and an interval of 10
            // give 5 + 20 = 25 levels.
            this.levelCount = 5 + (int)((this.maxValue - this.minValue) / this.contourInterval);
            // With the defaults this is 200 / 10 = 20; an interval larger than the distance
            // truncates to 0, which the next line raises to 1.
            this.spanCount = (int)(this.maxPinchDistance / this.contourInterval);
            this.spanCount = Math.max(1, this.spanCount);
            // spanCount is already clamped at this point, so valid is the only record of a
            // distance below 1.
            if (this.maxPinchDistance < 1.0) {
                this.valid = false;
            }
            this.cellValues = new float[this.levelCount];
            this.cellValuesCopy = new float[this.levelCount];
            final DataFileWriter dataFileWriter = new DataFileWriter();
            dataFileWriter.path = context.getDataDir() + "" + ContourGenerator.STRINGS[10];
            dataFileWriter.sampleInterval = this.contourInterval;
            dataFileWriter.sampleCount = this.levelCount;
            dataFileWriter.catalog = new CatalogModel();
            // The file header declares eight columns that reuse the same name pairs the per-row
            // records add below, and writeHeader runs only after the last of them is declared.
            dataFileWriter.catalog.addColumn(ContourGenerator.STRINGS[8], ContourGenerator.STRINGS[2], ColumnType.Int, ColumnType.Int, 200, Alignment.None, 1);
            dataFileWriter.catalog.addColumn(ContourGenerator.STRINGS[8], ContourGenerator.STRINGS[9], ColumnType.Int, ColumnType.Int, 204, Alignment.None, 1);
            dataFileWriter.catalog.addColumn(ContourGenerator.STRINGS[8], ContourGenerator.STRINGS[4], ColumnType.Int, ColumnType.Int, 208, Alignment.None, 1);
            dataFileWriter.catalog.addColumn(ContourGenerator.STRINGS[8], ContourGenerator.STRINGS[1], ColumnType.Int, ColumnType.Int, 212, Alignment.None, 1);
            dataFileWriter.catalog.addColumn(ContourGenerator.STRINGS[8], ContourGenerator.STRINGS[7], ColumnType.Int, ColumnType.Int, 228, Alignment.None, 1);
            dataFileWriter.catalog.addColumn(ContourGenerator.STRINGS[8], ContourGenerator.STRINGS[11], ColumnType.Int, ColumnType.Int, 216, Alignment.None, 1);
            dataFileWriter.catalog.addColumn(ContourGenerator.STRINGS[8], ContourGenerator.STRINGS[5], ColumnType.Int, ColumnType.Int, 220, Alignment.None, 1);
            dataFileWriter.catalog.addColumn(ContourGenerator.STRINGS[8], ContourGenerator.STRINGS[3], ColumnType.Int, ColumnType.Int, 224, Alignment.None, 1);
            dataFileWriter.writeHeader();
            // Each row gets a fresh TraceSet whose header adds the eight columns again, and the
            // indices that addColumn returns are the slots that setDouble fills.
            for (int row = 0; row < this.zGrid.getRowCount(); ++row) {
                final TraceSet record = new TraceSet();
                final int xColumn = record.getHeader().addColumn(ContourGenerator.STRINGS[8], ContourGenerator.STRINGS[2], ColumnType.Int);
                final int yColumn = record.getHeader().addColumn(ContourGenerator.STRINGS[8], ContourGenerator.STRINGS[9], ColumnType.Int);
                final int rowColumn = record.getHeader().addColumn(ContourGenerator.STRINGS[8], ContourGenerator.STRINGS[4], ColumnType.Int);
                final int colColumn = record.getHeader().addColumn(ContourGenerator.STRINGS[8], ContourGenerator.STRINGS[1], ColumnType.Int);
                final int yValueColumn = record.getHeader().addColumn(ContourGenerator.STRINGS[8], ContourGenerator.STRINGS[11], ColumnType.Int);
                final int zValueColumn = record.getHeader().addColumn(ContourGenerator.STRINGS[8], ContourGenerator.STRINGS[5], ColumnType.Int);
                final int minColumn = record.getHeader().addColumn(ContourGenerator.STRINGS[8], ContourGenerator.STRINGS[3], ColumnType.Int);
                final int xValueColumn = record.getHeader().addColumn(ContourGenerator.STRINGS[8], ContourGenerator.STRINGS[7], ColumnType.Int);
                for (int column = 0; column < this.zGrid.getColumnCount(); ++column) {
                    final double pointX = this.zGrid.getX(row, column);
                    final double pointY = this.zGrid.getY(row, column);
                    final double zValue = this.zValues[row][column];
                    final double minCellValue = this.minValues[row][column];
                    final double maxCellValue = this.maxValues[row][column];
                    final double yValue = this.yValues[row][column];
                    final double xValue = this.xValues[row][column];
                    for (int level = 0; level < this.levelCount; ++level) {
                        // Levels descend from the node's x value, so with an x of 500 and an
                        // interval of 10, level 3 sits at 470.
                        final double levelValue = xValue - level * this.contourInterval;
                        // A level at or above yValue keeps the terminal value by leaving this
                        // block, and a lower level takes the min-grid value.
                        assign: {
                            if (levelValue >= yValue) {
                                this.cellValues[level] = (float)this.terminalValue;
                                if (mode == 0) {
                                    break assign;
                                }
                            }
                            this.cellValues[level] = (float)minCellValue;
                        }
                        // This check runs after the block, so a level below zValue takes the
                        // max-grid value even if the block chose the terminal value. With a level
                        // of 470 and a z of 475, the max-grid value wins.
                        if (levelValue < zValue) {
                            this.cellValues[level] = (float)maxCellValue;
                        }
                        if (mode != 0) {
                            break;
                        }
                    }
                    // Copies all levels so that the written buffer is separate from the scratch
                    // array the next node refills.
                    for (int index = 0; index < this.levelCount; ++index) {
                        this.cellValuesCopy[index] = this.cellValues[index];
                        if (mode != 0) {
                            break;
                        }
                    }
                    final TraceEntry trace = record.addTrace();
                    trace.getValues().setDouble(yValueColumn, yValue);
                    trace.getValues().setDouble(zValueColumn, zValue);
                    trace.getValues().setDouble(minColumn, minCellValue);
                    // Row and column indices are stored as doubles in columns declared as Int.
                    trace.getValues().setDouble(rowColumn, row);
                    trace.getValues().setDouble(colColumn, column);
                    trace.getValues().setDouble(xColumn, pointX);
                    trace.getValues().setDouble(yColumn, pointY);
                    trace.getValues().setDouble(xValueColumn, xValue);
                    // Writes exactly levelCount floats, the full column for this node.
                    trace.getSource().write(this.cellValuesCopy, this.levelCount);
                    if (mode != 0) {
                        break;
                    }
                }
                // One record per row, written once every node in the row has a trace.
                dataFileWriter.write(record, false);
                if (mode != 0) {
                    break;
                }
            }
            return true;
        }
        catch (Exception exception) {
            ErrorLog.log(exception);
            this.label = exception.getMessage();
            this.bypassed = true;
            return false;
        }
    }
    
    // Each character is XOR-ed with a key that cycles every five positions.
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 94;
                    break;
                }
                case 1: {
                    key = 18;
                    break;
                }
                case 2: {
                    key = 79;
                    break;
                }
                case 3: {
                    key = 121;
                    break;
                }
                default: {
                    key = 56;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning makes each decoded entry share the pooled instance of an equal string.
        return new String(chars).intern();
    }
    
    static {
        // Filled once when the class initializes and read by index, so the name, path and column
        // names depend on entry positions staying fixed.
        STRINGS = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }
}
