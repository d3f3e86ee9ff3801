/**
 * Builds per-layer summary tables for a project and computes layered time
 * values into the project's data tables.
 */
public class ProfileCalculator {
  /**
   * Name of the float column that initOffsetColumn adds to each table. readColumns resolves it
   * into valueColumn, and the flow and total passes write their results into it.
   */
  public String label = "";

  /**
   * Selects whether readColumns swaps the first layer's velocity column for the labels[15] or
   * labels[16] column. Only Fast and Slow have an effect, and only when that column exists in the
   * table.
   */
  public AnisotropyMode anisotropy = AnisotropyMode.Normal;

  /**
   * Summary with one row for the surface followed by one row per layer except the last. It is
   * rebuilt by fillElevationTable.
   */
  public DataTable elevationTable = new TableImpl();
  /**
   * Summary with one row per layer holding velocity statistics. It is rebuilt by fillDepthTable.
   */
  public DataTable depthTable = new TableImpl();

  /**
   * Decides how compute fills the labels[4] column: FixedDepth goes to writeDepthProfile, Surface
   * to limitElevationSurface, and LayerSurface to copyFromSurface or limitDepthSurface. Any other
   * mode writes the constant fixedElevation.
   */
  public SurfaceMode mode = SurfaceMode.FixedElevation;
  public double fixedElevation = 0;
  public double fixedDepth = 0;
  public int layerIndex = 0;
  public boolean hasLayerLimit = false;
  /**
   * Upper bound handed to clampColumn in limitDepthSurface, raised to at least 1 before use.
   */
  public double layerHeightLimit = 2000;
  public double limitOffset = 0;
  public double surfaceElevationLimit = 2000;
  public double surfaceDepthLimit = 1000;

  /**
   * FixedElevation writes baseElevation into the labels[13] column as a constant. Any other mode
   * derives that column per row in writeOffsetProfile.
   */
  public BaseMode baseMode = BaseMode.FixedElevation;
  public double baseElevation = 0;
  public double baseDepth = 0;
  public double baseDepthThreshold = 0;

  /**
   * Divisor in writeTotals. A zero spacing gives an infinite or NaN result per row.
   */
  public double spacing = 1000;
  public AlignmentMode offsetMode = AlignmentMode.None;
  public String tieLayerName = "";

  /**
   * weightedSum and weightCount accumulate across both tables in writeTotals. The tiny starting
   * count keeps meanValue finite when no row is counted, for example 0 / 1e-40 = 0.
   */
  public double weightedSum = 0;
  public double weightCount = 1e-20;
  public double meanValue = 0;

  /**
   * Column indices per layer, filled by readColumns. Their size limits a project to 20 layers;
   * more would throw ArrayIndexOutOfBoundsException.
   */
  protected int[] elevationColumns = new int[20];
  protected int[] velocityColumns = new int[20];

  /**
   * Resolved per table by readColumns. -9999 marks an optional column that is absent, and readRow
   * tests this with >= 0.
   */
  protected int offsetColumn;
  protected int thicknessColumn;
  protected int valueColumn;
  protected int heightColumn;
  protected int outputColumn;
  /**
   * Per-row values loaded by readRow. They are indexed like the column arrays, with elevations[i]
   * holding the top of layer i.
   */
  protected double[] elevations = new double[20];
  protected double[] velocities = new double[20];

  /**
   * Scratch state for the current row. It is only meaningful after readRow has run for that row.
   */
  protected double offsetValue;
  protected double thicknessValue;
  /**
   * Velocity used for the thickness band in flowBelow and computeFlowAt. compute sets it from
   * AppContext before any row is processed.
   */
  protected double scale;
  /**
   * elevations[0] minus offsetValue. computeFlowAt moves it down to the band bottom, so readRow
   * must run again before the next call.
   */
  protected double topElevation;
  protected double heightValue;
  protected double depthValue;
  protected int cacheRows;
  protected int cacheCount;
  Project2 stack;

  /**
   * Builds a description from the mode's text plus its parameters. Any exception is logged and
   * labels[20] is returned instead.
   */
  public String describeSettings() {
    try {
      String description = mode.Description;
      if (mode == SurfaceMode.FixedElevation) {
        return description + labels[2] + Double.toString(fixedElevation);
      } else if (mode == SurfaceMode.FixedDepth) {
        return description + labels[2] + Double.toString(fixedDepth);
      } else if (mode == SurfaceMode.LayerSurface) {
        if (hasLayerLimit) {
          // Numeric arguments are cast to float so the format pattern in labels[22] receives
          // single-precision values.
          return String.format(labels[22], mode.Description, layerIndex, (float) layerHeightLimit, (float) limitOffset);
        } else {
          return String.format(labels[21], mode.Description, layerIndex);
        }
      } else if (mode == SurfaceMode.Surface) {
        return String.format(labels[23], mode.Description, (float) surfaceElevationLimit, (float) surfaceDepthLimit);
      } else {
        return description;
      }
    } catch (Exception exception) {
      ErrorLog.log(exception);
    }
    return labels[20];
  }

  public String describeSpacing() {
    try {
      return String.format(labels[24], (float) spacing);
    } catch (Exception exception) {
      ErrorLog.log(exception);
    }
    return labels[25];
  }

  /**
   * For FixedDepth, a threshold below 5 ends the text with the labels[3] suffix; otherwise the
   * threshold is appended. For example, 4.9 gives the suffix and 5 appends "5.0".
   */
  public String describeBaseMode() {
    try {
      String description = baseMode.Description;
      if (baseMode == BaseMode.FixedElevation) {
        return description + labels[2] + Double.toString(baseElevation);
      }
      if (baseMode == BaseMode.FixedDepth) {
        if (baseDepthThreshold < 5) {
          return description + labels[2] + Double.toString(baseDepth) + labels[3];
        } else {
          return description + labels[2] + Double.toString(baseDepth) + labels[1] + Double.toString(baseDepthThreshold);
        }
      }
      return description;
    } catch (Exception exception) {
      ErrorLog.log(exception);
    }
    return labels[0];
  }

  /**
   * Columns are added before the fill calls because both fills look up their columns by header
   * name. A failure is only logged, so the object can exist with partially built tables.
   */
  public ProfileCalculator(Project2 project) {
    try {
      stack = project;
      elevationTable.addColumn(labels[6], ColumnType.Text);
      elevationTable.addColumn(labels[8], ColumnType.Double);
      elevationTable.addColumn(labels[10], ColumnType.Double);
      depthTable.addColumn(labels[5], ColumnType.Text);
      depthTable.addColumn(labels[9], ColumnType.Double);
      depthTable.addColumn(labels[7], ColumnType.Double);
      fillElevationTable();
      fillDepthTable();
    } catch (Exception exception) {
      ErrorLog.log(exception);
    }
  }

  public Project2 getStack() {
    return stack;
  }

  /**
   * Clears the rows first so repeated calls rebuild the table rather than append to it. A layer
   * whose velocity series has no values gets a row with only its name set.
   */
  public void fillDepthTable() {
    try {
      int n = stack.getLayerCount();
      int layerCol = depthTable.getColumnIndex(labels[5]);
      int bsVelCol = depthTable.getColumnIndex(labels[9]);
      int interpVelCol = depthTable.getColumnIndex(labels[7]);
      depthTable.clearRows();
      for (int i = 0; i < n; i++) {
        int row = depthTable.addRow();
        ProjectLayer item = stack.getItem(i);
        String sourceUnique = item.getName();
        depthTable.setText(row, layerCol, sourceUnique);

        ValueRange change = item.getSeries(PropertyType.Velocity).getValueStats();
        if (change.hasValues()) {
          double bsCalculatedVel = change.getCalculated();
          depthTable.setDouble(row, bsVelCol, bsCalculatedVel);
          double interVel = change.getInterpolated();
          depthTable.setDouble(row, interpVelCol, interVel);
        }

      }
    } catch (Exception exception) {
      ErrorLog.log(exception);
    }
  }

  /**
   * The loop starts at -1 so the first row is the surface, followed by layers 0 to n-2. For n = 3
   * this gives surface, layer 0 and layer 1, so the last layer never appears.
   */
  public void fillElevationTable() {
    try {
      int rowCount = stack.getLayerCount();
      int layerCol = elevationTable.getColumnIndex(labels[6]);
      int bsVelCol = elevationTable.getColumnIndex(labels[8]);
      int interpVelCol = elevationTable.getColumnIndex(labels[10]);
      elevationTable.clearRows();
      for (int i = -1; i < rowCount - 1; i++) {
        int row = elevationTable.addRow();
        ValueRange change = null;
        if (i == -1) {
          elevationTable.setText(row, layerCol, labels[17]);
          change = stack.getSurfaceChange();
        } else {
          ProjectLayer item = stack.getItem(i);
          String sourceUnique = item.getName();
          elevationTable.setText(row, layerCol, sourceUnique);
          change = item.getSeries(PropertyType.Elevation).getValueStats();
        }
        double bsCalculatedVel = change.getCalculated();
        elevationTable.setDouble(row, bsVelCol, bsCalculatedVel);
        double interVel = change.getInterpolated();
        elevationTable.setDouble(row, interpVelCol, interVel);
      }
    } catch (Exception exception) {
      ErrorLog.log(exception);
    }
  }

  /**
   * Resolves column indices for the given table, because primary and secondary tables are looked
   * up separately. Every caller runs it first, and exceptions are logged then rethrown so compute
   * stops.
   */
  protected void readColumns(DataTable table) throws Exception {
    try {
      int rows = stack.getLayerCount();
      valueColumn = table.getColumnIndex(label);
      heightColumn = table.getColumnIndex(labels[4]);
      outputColumn = table.getColumnIndex(labels[13]);
      thicknessColumn = -9999;
      if (table.hasColumn(labels[12])) {
        thicknessColumn = table.getColumnIndex(labels[12]);
      }
      thicknessColumn = -9999;
      if (table.hasColumn(labels[12])) {
        thicknessColumn = table.getColumnIndex(labels[12]);
      }
      offsetColumn = -9999;
      if (table.hasColumn(labels[14])) {
        offsetColumn = table.getColumnIndex(labels[14]);
      }

      // The top of layer 0 comes from the labels[11] column. The top of layer i > 0 comes from the
      // elevation column of layer i-1, so elevationColumns[i] pairs with velocityColumns[i] for
      // the same layer.
      for (int i = 0; i < rows; i++) {
        String elevationHeaderName = labels[11];
        if (i > 0) {
          elevationHeaderName = stack.getColumnName(i - 1, PropertyType.Elevation);
        }
        String velocityHeaderName = stack.getColumnName(i, PropertyType.Velocity);
        elevationColumns[i] = table.getColumnIndex(elevationHeaderName);
        velocityColumns[i] = table.getColumnIndex(velocityHeaderName);
      }
      // Only layer 0's velocity is overridden, and only when the alternative column is present.
      // Otherwise the normal velocity column stays in place.
      if (anisotropy == AnisotropyMode.AnisotropicFast) {
        if (table.hasColumn(labels[15])) {
          velocityColumns[0] = table.getColumnIndex(labels[15]);
        }
      }
      if (anisotropy == AnisotropyMode.AnisotropicSlow) {
        if (table.hasColumn(labels[16])) {
          velocityColumns[0] = table.getColumnIndex(labels[16]);
        }
      }

    } catch (Exception exception) {
      ErrorLog.log(exception);
      throw exception;
    }
  }

  /**
   * Loads one row into the scratch fields. depthValue comes from the labels[4] column and
   * heightValue from the labels[13] column. Negative thickness and offset are clamped to 0.
   */
  protected void readRow(DataTable table, int row) throws Exception {
    try {
      int layerCount = stack.getLayerCount();
      for (int i = 0; i < layerCount; i++) {
        elevations[i] = table.getDouble(row, elevationColumns[i]);
        velocities[i] = table.getDouble(row, velocityColumns[i]);
      }
      depthValue = table.getDouble(row, heightColumn);
      heightValue = table.getDouble(row, outputColumn);
      thicknessValue = 0;
      if (thicknessColumn >= 0) {
        thicknessValue = table.getDouble(row, thicknessColumn);
      }
      thicknessValue = Math.max(thicknessValue, 0);
      offsetValue = 0;
      if (offsetColumn >= 0) {
        offsetValue = table.getDouble(row, offsetColumn);
      }
      offsetValue = Math.max(offsetValue, 0);
      thicknessValue = 0;
      if (thicknessColumn >= 0) {
        thicknessValue = table.getDouble(row, thicknessColumn);
      }
      thicknessValue = Math.max(thicknessValue, 0);
      // For example, top 100 with offset 5 gives a starting elevation of 95.
      topElevation = elevations[0] - offsetValue;
    } catch (Exception exception) {
      ErrorLog.log(exception);
      throw exception;
    }
  }

  /**
   * Expects elevations to decrease with the layer index. It returns the layer whose top lies at or
   * above the given elevation, clamping to the first and last layer.
   */
  protected int findLayerIndex(double elevation) throws Exception {
    try {

      int layerCount = stack.getLayerCount();
      int index = layerCount - 1;
      // For example, with elevations [100, 80, 50]: 90 returns 0, 60 fails at i=1 and matches at
      // i=2 to return 1, and 40 is at or below 50 and returns 2.
      if (elevation >= elevations[1]) {
        return 0;
      }
      if (elevation <= elevations[index]) {
        return index;
      }
      for (int i = 1; i < layerCount; i++) {
        if (elevation >= elevations[i]) {
          return (i - 1);
        }
      }
      return index;
    } catch (Exception exception) {
      ErrorLog.log(exception);
      throw exception;
    }
  }

  /**
   * Sums 1000 × distance / velocity from topElevation down to height and returns the total
   * negated. If the top is already within the last layer, it instead returns a single unnegated
   * term using that layer's velocity.
   */
  protected float flowBelow(double height) throws Exception {
    try {

      int nrLayers = stack.getLayerCount();
      int index = nrLayers - 1;
      if (topElevation <= elevations[index]) {
        return ((float) (1000 * (height - topElevation) / velocities[index]));
      }
      double elev = topElevation;
      float flow = 0;

      // A thickness below 1 is ignored. Otherwise the band from the start down to elevations[0] -
      // thickness uses scale as its velocity, and the walk continues from the band's bottom.
      if (thicknessValue >= 1) {
        double thickBottom = elevations[0] - thicknessValue;
        if (elev > thickBottom) {
          flow = (float) (1000 * (elev - thickBottom) / scale);
          elev = thickBottom;

        }
      }

      double sum = 0;
      // Each layer top crossed adds the segment above it at the velocity of the layer above. For
      // example, with elevations [100, 80], velocities [2000, 3000], a start of 100 and a height
      // of 40, the segment gives 10, the last layer adds 13.33, and the result is -23.33.
      for (int i = 1; i <= index; i++) {
        if (elev > elevations[i]) {
          sum += 1000 * (elev - elevations[i]) / velocities[i - 1];
          elev = elevations[i];
        }
      }
      return (-(float) (flow + sum + 1000 * (elevations[index] - height) / velocities[index]));
    } catch (Exception exception) {
      ErrorLog.log(exception);
      throw exception;
    }
  }

  /**
   * Splits the path between topElevation and height at layer tops using findLayerIndex. When the
   * height lies below the top, the sum of the band, the partial top layer, the whole middle layers
   * and the partial bottom layer is negated; when it lies above, the sum is positive.
   */
  protected float computeFlowAt(double height) throws Exception {
    try {
      float flow = 0;
      if (thicknessValue >= 1) {
        double thickBottom = elevations[0] - thicknessValue;
        if (topElevation > thickBottom) {
          flow = (float) (1000 * (topElevation - thickBottom) / scale);
        } else {
          flow = (float) (1000 * (topElevation - thickBottom) / velocities[0]);

        }
        // The band has been accounted for, so later layer terms start at its bottom. This changes
        // the shared field.
        topElevation = thickBottom;
      }
      int topIndex = findLayerIndex(topElevation);
      int bottomIndex = findLayerIndex(height);
      // Both ends lie in one layer, so a single term with that layer's velocity is enough.
      if (topIndex == bottomIndex) {
        return (float) (1000 * (height - topElevation) / velocities[bottomIndex]);
      }
      float top2Sediment;
      float sediment2bottom;
      float sedimentRocks = 0;
      if (topIndex <= bottomIndex) {
        top2Sediment = (float) (1000 * (elevations[bottomIndex] - height) / velocities[bottomIndex]);
        sediment2bottom = (float) (1000 * (topElevation - elevations[topIndex + 1]) / velocities[topIndex]);
        for (int i = topIndex + 1; i < bottomIndex; i++) {
          sedimentRocks += (float) (1000 * (elevations[i] - elevations[i + 1]) / velocities[i]);
        }
        return -(sedimentRocks + sediment2bottom + top2Sediment + flow);
      } else {
        top2Sediment = (float) (1000 * (elevations[topIndex] - topElevation) / velocities[topIndex]);
        sediment2bottom = (float) (1000 * (height - elevations[bottomIndex + 1]) / velocities[bottomIndex]);
        for (int i = bottomIndex + 1; i < topIndex; i++) {
          sedimentRocks += (float) (1000 * (elevations[i] - elevations[i + 1]) / velocities[i]);
        }
      }
      return (sedimentRocks + top2Sediment + sediment2bottom);
    } catch (Exception exception) {
      ErrorLog.log(exception);
      throw exception;
    }
  }

  /**
   * Order matters. The reference column labels[4] must be filled before limitDepthSurfaceTo reads
   * it through readRow, and labels[13] must be written before writeTotals reads it. The mean can
   * only be removed or tied after every total exists.
   */
  public void compute() throws Exception {
    try {
      AppContext app = AppContext.getInstance();
      scale = app.getScale();
      // Sentinel fill, so rows that no pass writes keep -999999.
      stack.fillColumn(labels[13], -999999);
      stack.fillColumn(labels[4], -999999);
      initOffsetColumn(stack.getSecondaryTable());
      initOffsetColumn(stack.getPrimaryTable());
      if (mode == SurfaceMode.FixedDepth) {
        writeDepthProfile(stack.getSecondaryTable());
        writeDepthProfile(stack.getPrimaryTable());
      } else {
        if (mode == SurfaceMode.Surface) {
          limitElevationSurface();
        } else if (mode == SurfaceMode.LayerSurface) {
          if (!hasLayerLimit) {
            copyFromSurface(stack.getSecondaryTable());
            copyFromSurface(stack.getPrimaryTable());
          } else {
            limitDepthSurface();
          }
        } else {
          stack.fillColumn(labels[4], fixedElevation);
        }
      }

      stack.getNotifier().tableChanged(stack.getPrimaryTable(), labels[4]);
      stack.getNotifier().tableChanged(stack.getSecondaryTable(), labels[4]);

      limitDepthSurfaceTo(stack.getPrimaryTable());
      limitDepthSurfaceTo(stack.getSecondaryTable());

      weightedSum = 0;
      // Reset before both writeTotals calls, so meanValue covers the rows of both tables.
      weightCount = 1e-40;
      if (baseMode == BaseMode.FixedElevation) {
        writeBase(stack.getSecondaryTable());
        writeBase(stack.getPrimaryTable());
      } else {
        writeOffsetProfile(stack.getSecondaryTable());
        writeOffsetProfile(stack.getPrimaryTable());
        // Only applied when the threshold exceeds 3, passing a very low bound together with the
        // threshold.
        if (baseDepthThreshold > 3) {
          stack.clampColumn(labels[13], -9.9999999E7, baseDepthThreshold, LimitMode.NotUsed);
        }
      }

      stack.getNotifier().tableChanged(stack.getPrimaryTable(), labels[13]);
      stack.getNotifier().tableChanged(stack.getSecondaryTable(), labels[13]);

      writeTotals(stack.getSecondaryTable());
      writeTotals(stack.getPrimaryTable());
      // Average of the new totals over rows not flagged in the labels[18] column.
      meanValue = weightedSum / weightCount;

      if (offsetMode == AlignmentMode.ZeroMean) {
        subtractMean(stack.getSecondaryTable());
        subtractMean(stack.getPrimaryTable());
      }

      double deltaTime = 0;
      // Shifts both tables so their mean matches the average of the tie column. For example, a tie
      // average of 120 and a mean of 100 add 20. Nothing happens if the primary table lacks that
      // column.
      if (offsetMode == AlignmentMode.TieToAnother) {
        if (stack.getPrimaryTable().hasColumn(tieLayerName)) {
          double travelTimeTie = stack.averageColumn(tieLayerName, -1E20, 1E20);
          deltaTime = travelTimeTie - meanValue;
          addOffset(stack.getPrimaryTable(), (float) deltaTime);
          addOffset(stack.getSecondaryTable(), (float) deltaTime);
        }
      }
      stack.getNotifier().tableChanged(stack.getSecondaryTable(), label);
      stack.getNotifier().tableChanged(stack.getPrimaryTable(), label);
    } catch (Exception exception) {
      ErrorLog.log(exception);
      throw exception;
    }
  }

  /**
   * readColumns runs only to resolve outputColumn. Every row gets the same baseElevation.
   */
  public void writeBase(DataTable table) throws Exception {
    try {
      readColumns(table);
      for (int i = 0; i < table.getRowCount(); i++) {
        table.setDouble(i, outputColumn, baseElevation);
      }
    } catch (Exception exception) {
      ErrorLog.log(exception);
      throw exception;
    }
  }

  /**
   * Uses the top of layer 0 minus baseDepth. For example, 100 - 30 writes 70 into the labels[13]
   * column.
   */
  public void writeOffsetProfile(DataTable table) throws Exception {
    try {
      readColumns(table);
      for (int i = 0; i < table.getRowCount(); i++) {
        readRow(table, i);
        heightValue = table.getDouble(i, elevationColumns[0]) - baseDepth;
        table.setDouble(i, outputColumn, heightValue);
      }
    } catch (Exception exception) {
      ErrorLog.log(exception);
      throw exception;
    }
  }

  /**
   * Adds 1000 × (labels[13] value − labels[4] value) / spacing to the existing flow in the label
   * column. For example, (70 − 100) × 1000 / 1000 adds -30. Flagged rows are still updated but are
   * left out of the mean.
   */
  public void writeTotals(DataTable table) throws Exception {
    try {
      readColumns(table);
      float max = -1000000;
      float min = 1000000;
      int n = 0;
      int col = table.getColumnIndex(labels[18]);
      for (int i = 0; i < table.getRowCount(); i++) {
        readRow(table, i);
        double gvel = 1000 * (heightValue - depthValue) / spacing;
        float tt = table.getFloat(i, valueColumn) + (float) gvel;
        if (!table.getBoolean(i, col)) {
          weightedSum += tt;
          weightCount++;
        }
        table.setFloat(i, valueColumn, tt);
      }
      // The summary line built from labels[19] is printed to standard output.
      String msg = String.format(labels[19], min, max, n);
      System.out.println(msg);
    } catch (Exception exception) {
      ErrorLog.log(exception);
      throw exception;
    }
  }

  /**
   * Adds the same float offset to every row of the label column.
   */
  public void addOffset(DataTable table, float dt) throws Exception {
    try {
      readColumns(table);
      for (int i = 0; i < table.getRowCount(); i++) {
        float num = table.getFloat(i, valueColumn) + dt;
        table.setFloat(i, valueColumn, num);
      }
    } catch (Exception exception) {
      ErrorLog.log(exception);
      throw exception;
    }
  }

  /**
   * Uses meanValue from the last compute, narrowed to float.
   */
  public void subtractMean(DataTable table) throws Exception {
    try {
      readColumns(table);
      for (int i = 0; i < table.getRowCount(); i++) {
        float num = table.getFloat(i, valueColumn) - (float) meanValue;
        table.setFloat(i, valueColumn, num);
      }
    } catch (Exception exception) {
      ErrorLog.log(exception);
      throw exception;
    }
  }

  /**
   * Copies the chosen layer column into labels[4] for the application's tables, then passes a
   * limit of at least 1 to clampColumn. Finally it shifts the column down by limitOffset; for
   * example, a layerHeightLimit of 0 is used as 1.
   */
  public void limitDepthSurface() throws Exception {
    try {
      AppContext app = AppContext.getInstance();
      copyFromSurface(app.getSecondTable());
      copyFromSurface(app.getFirstTable());
      double limit = Math.max(layerHeightLimit, 1);
      stack.clampColumn(labels[4], -9.9999999E7, limit, LimitMode.NotUsed);
      stack.shiftColumn(labels[4], -limitOffset);
    } catch (Exception exception) {
      ErrorLog.log(exception);
      throw exception;
    }
  }

  /**
   * Same steps as limitDepthSurface, but the source is the labels[11] column, the limit is
   * surfaceElevationLimit and the shift is surfaceDepthLimit.
   */
  public void limitElevationSurface() throws Exception {
    try {
      AppContext app = AppContext.getInstance();
      copyFromLayer(app.getSecondTable());
      copyFromLayer(app.getFirstTable());
      double limit = Math.max(surfaceElevationLimit, 1);
      stack.clampColumn(labels[4], -9.9999999E7, limit, LimitMode.NotUsed);
      stack.shiftColumn(labels[4], -surfaceDepthLimit);
    } catch (Exception exception) {
      ErrorLog.log(exception);
      throw exception;
    }
  }

  /**
   * Copies the labels[11] column into labels[4], row by row.
   */
  public void copyFromLayer(DataTable table) throws Exception {
    try {
      int elevationColumn = table.getColumnIndex(labels[4]);
      int sourceColumn = table.getColumnIndex(labels[11]);
      for (int i = 0; i < table.getRowCount(); i++) {
        double z = table.getDouble(i, sourceColumn);
        table.setDouble(i, elevationColumn, z);
      }
    } catch (Exception exception) {
      ErrorLog.log(exception);
      throw exception;
    }
  }

  /**
   * Copies the column for layerIndex, named by Defaults.getLayerColumn, into labels[4].
   */
  public void copyFromSurface(DataTable table) throws Exception {
    try {
      int elevationColumn = table.getColumnIndex(labels[4]);
      int sourceColumn = table.getColumnIndex(Defaults.getLayerColumn(layerIndex));
      for (int i = 0; i < table.getRowCount(); i++) {
        double z = table.getDouble(i, sourceColumn);
        table.setDouble(i, elevationColumn, z);
      }
    } catch (Exception exception) {
      ErrorLog.log(exception);
      throw exception;
    }
  }

  /**
   * Writes flowBelow of each row's labels[4] value into the label column, replacing the zeros from
   * initOffsetColumn. writeTotals later adds to these values.
   */
  public void limitDepthSurfaceTo(DataTable table) throws Exception {
    try {
      readColumns(table);
      for (int i = 0; i < table.getRowCount(); i++) {
        readRow(table, i);
        float flow = flowBelow(depthValue);
        table.setFloat(i, valueColumn, flow);
      }
    } catch (Exception exception) {
      ErrorLog.log(exception);
      throw exception;
    }
  }

  /**
   * labels[4] receives the first layer column minus fixedDepth. For example, 250 - 50 writes 200.
   */
  public void writeDepthProfile(DataTable table) throws Exception {
    try {
      readColumns(table);
      int outputCol = table.getColumnIndex(labels[4]);
      int sourceCol = table.getColumnIndex(Defaults.getLayerColumn(0));
      for (int i = 0; i < table.getRowCount(); i++) {
        double altitude = table.getDouble(i, sourceCol) - fixedDepth;
        table.setDouble(i, outputCol, altitude);
      }
    } catch (Exception exception) {
      ErrorLog.log(exception);
      throw exception;
    }
  }

  /**
   * Adds the label column and zeroes every row, so later passes start from 0.
   */
  protected void initOffsetColumn(DataTable table) throws Exception {
    try {
      int offsetColumn = table.addColumn(this.label, ColumnType.Float);
      for (int i = 0; i < table.getRowCount(); i++) {
        table.setFloat(i, offsetColumn, 0F);
      }
    } catch (Exception exception) {
      ErrorLog.log(exception);
      throw exception;
    }
  }

  /**
   * Header names and format patterns used throughout the class, decoded once when the class loads.
   */
  private static final String[] labels;

  static {
    // Entries are stored XOR-masked with a repeating five-value key.
    String[] encoded = {
        "", "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", "", ""
    };
    // Each character is XORed with one of five masks chosen by its position mod 5. The result is
    // interned so that equal labels share one instance.
    labels = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      int i = 0;
      // The length guard lets empty entries skip the do-while body, which would otherwise index
      // position 0.
      if (chars.length > 0) do {
        int mask;
        switch (i % 5) {
          case 0:
            mask = 123;
            break;
          case 1:
            mask = 89;
            break;
          case 2:
            mask = 33;
            break;
          case 3:
            mask = 70;
            break;
          default:
            mask = 27;
            break;
        }
        chars[i] = (char) (chars[i] ^ mask);
        i++;
      } while (i < chars.length);
      labels[n] = new String(chars).intern();
    }
  }
}
