/**
 * Interpolates scattered X/Y samples from a table onto a layer's grid by inverse-distance
 * weighting, then subtracts the grid mean. buildSampleTable queries the source table, keeps only
 * rows that have all three values, and adds a copy of the value made relative to the sample mean.
 * interpolateInto scales the values by localDepth, weights every sample at each node, writes the
 * node values into the layer's sample array and centres them. interpolateGrid wraps this for a new
 * layer on the application projection, and any nonzero breakFlag cuts every loop short.
 */
public class GridInterpolator extends Object
{
  /**
   * Checked inside every loop here; any nonzero value stops the work, leaving the remaining rows
   * or nodes untouched.
   */
  public static int breakFlag;
  private static final String[] strings;

  static
  {
    String[] encoded = { "", "" };

    for( int n = 0; n < encoded.length; n++ ) {
      char[] chars = encoded[n].toCharArray();
      int k = 0;

      if (chars.length > 0) do {
        int key;
        switch( k % 5 ) {
          case 0: key = 77; break;
          case 1: key = 123; break;
          case 2: key = 96; break;
          case 3: key = 38; break;
          default: key = 57; break;
        }
        chars[k] = (char)( chars[k] ^ key );
        k++;
      } while( k < chars.length );

      encoded[n] = new String( chars ).intern();
    }
    strings = encoded;
  }

  public static DataSource getDefaultSource() throws Exception
  {
    return AppContext.getInstance().getDataSource();
  }

  public static void interpolateInto( final Layer targetLayer, final String sourceTable, final String xField,
                                      final String yField,
                                      final String valueField,
                                      final double localDepth )
  {
    int i, j;

    try {

      DataTable dt = buildSampleTable( sourceTable, xField, yField, valueField );

      int rowCount = dt.getRowCount();
      // An empty sample table leaves the layer unchanged; a null table from buildSampleTable
      // throws and is logged by the catch.
      if( rowCount < 1 ) return;

      double[] xdata = new double[ rowCount ];
      double[] ydata = new double[ rowCount ];
      double[] depths = new double[ rowCount ];

      int xi = dt.getColumnIndex( "" );
      int yi = dt.getColumnIndex( "" );
      int di = dt.getColumnIndex( "" );

      for( i=0; i<rowCount; i++ ) {
        xdata[i] = dt.getDouble( i, xi );
        ydata[i] = dt.getDouble( i, yi );
        // Values are scaled by -2000/localDepth, so a value of 5 with localDepth 1000 becomes -10;
        // a localDepth of zero gives infinite or NaN entries.
        depths[i] = ( -2000 * dt.getDouble( i, di ) ) / localDepth;

        if( breakFlag != 0 ) break;
      }

      // Inverse-distance weighted value at every grid node.
      double average = 0;
      // The sample array is indexed from zero, so node (ix, iy) maps to [ix - first column][iy -
      // first row].
      float[][] samples = targetLayer.getSamples();
      int sampleXOrigin = targetLayer.getFirstColumn();
      int sampleYOrigin = targetLayer.getFirstRow();

      for( int ix = targetLayer.getFirstColumn(); ix<=targetLayer.getLastColumn(); ix++ ) {
        for( int iy = targetLayer.getFirstRow(); iy<=targetLayer.getLastRow(); iy++ ) {
          double xpos = targetLayer.getX( ix, iy );
          double ypos = targetLayer.getY( ix, iy );
          double sum = 0;
          // The tiny starting denominator keeps sum/den defined without visibly changing the
          // result.
          double den = 1e-60;

          for( i=0; i<rowCount; i++ ) {
            double xd = xdata[i] - xpos;
            double yd = ydata[i] - ypos;

            // The weight is 1 at the sample and falls with squared distance, and it is squared
            // again when used: squared distances of 0, 1000 and 3000 give weights 1, 0.5 and 0.25,
            // which contribute 1, 0.25 and 0.0625.
            double weight = 1000.0 / ( 1000 + xd*xd + yd*yd );
            sum += weight * weight * depths[i];
            den += weight*weight;

            if( breakFlag != 0 ) break;
          }
          average += sum / den;
          samples[ix-sampleXOrigin][iy-sampleYOrigin] = (float)( sum / den );

          if( breakFlag != 0 ) break;
        }

        if( breakFlag != 0 ) break;
      }
      // The running total is divided by the layer's column and row counts to give the grid mean.
      average /= targetLayer.getColumnCount() * targetLayer.getRowCount();

      // Remove the mean from the grid.
      for( i=targetLayer.getFirstColumn(); i<=targetLayer.getLastColumn(); i++ ) {
        for( j=targetLayer.getFirstRow(); j<=targetLayer.getLastRow(); j++ ) {
          // Subtracting the mean as a float leaves the node values centred on zero.
          samples[i-sampleXOrigin][j-sampleYOrigin] -= (float)average;

          if( breakFlag != 0 ) break;
        }

        if( breakFlag != 0 ) return;
      }
    }
    catch( Exception e ) {
      ErrorLog.log( e );
    }
  }

  public static Layer interpolateGrid( final String sourceTable, final String xField, final String yField,
                                       final String valueField,
                                       final double localDepth )
  {
    try
    {
      Layer result = new Layer(AppContext.getInstance().getProjection());

      // The layer is returned even if interpolation logged an error or stopped early, because
      // interpolateInto catches its own exceptions.
      interpolateInto( result, sourceTable, xField, yField, valueField, localDepth );

      return result;
    }
    catch( Exception e ) {
      ErrorLog.log( e );
      return null;
    }
  }

  public static DataTable buildSampleTable( final String sourceTable, final String xField, final String yField, final String valueField )
  {
    int i;
    try {
      // A missing source table yields null, which interpolateInto then meets as a logged
      // exception.
      if( !GridInterpolator.getDefaultSource().hasTable( sourceTable ) )
        return null;

      String sql = String.format( strings[1], xField, yField, valueField, sourceTable );
      DataTable dt = GridInterpolator.getDefaultSource().query( sourceTable, sql, Defaults.queryOptions );

      // Copy the complete samples; the z column is made relative to their mean.
      TableImpl result = new TableImpl();
      result.setName( strings[0] );
      int xi = result.addColumn( "", ColumnType.Double );
      int yi = result.addColumn( "", ColumnType.Double );
      int zi = result.addColumn( "", ColumnType.Double );
      int dzi = result.addColumn( valueField, ColumnType.Double );

      int tx = dt.getColumnIndex( xField );
      int ty = dt.getColumnIndex( yField );
      int td = dt.getColumnIndex( valueField );

      double average = 0;

      for( i=0; i<dt.getRowCount(); i++ ) {
        // Rows missing any of the three values are skipped, so the result may hold fewer rows than
        // the query.
        if( dt.hasValue( i, tx ) && dt.hasValue( i, ty ) && dt.hasValue( i, td ) )
        {
          int r = result.addRow();
          double z = dt.getDouble( i, td );

          average += z;
          result.setDouble( r, xi, dt.getDouble( i, tx ) );
          result.setDouble( r, yi, dt.getDouble( i, ty ) );
          result.setDouble( r, zi, z );
          // The value goes into both the third column and the column named after valueField; only
          // the third column is later shifted by the mean.
          result.setDouble( r, dzi, z );
        }

        if( breakFlag != 0 ) break;
      }
      // The tiny addend keeps zero rows from dividing by zero, so the average stays 0. With values
      // 2, 4 and 9 the mean is 5, and the centred column holds -3, -1 and 4.
      average /= 0.0000000001 + result.getRowCount();

      for( i=0; i<result.getRowCount(); i++ ) {
        result.setDouble( i, zi, result.getDouble( i, zi ) - average );

        if( breakFlag != 0 ) break;
      }

      return result;
    }
    catch( Exception e ) {
      ErrorLog.log( e );
    }
    return null;
  }
}
