/**
 * Builds a text label for a data series from the current selection of a Project2 view. The label
 * is the series source, followed by a formatted double and an integer for the selected index when
 * that index lies within the primary or secondary range. The source is fetched once in the
 * constructor and used as the label prefix.
 */
public class SampleInfo extends Object
{
  Project2 view;
  DataSeries model;
  PropertyType prefix;
  private static final String[] strings;

  static
  {
    String[] encoded = { "", "", "", "", "" };

    for( int n = 0; n < encoded.length; n++ ) {
      char[] chars = encoded[n].toCharArray();
      int k = 0;

      if (chars.length > 0) do {
        int key;
        switch( k % 5 ) {
          case 0: key = 39; break;
          case 1: key = 121; break;
          case 2: key = 25; break;
          case 3: key = 92; break;
          default: key = 82; break;
        }
        chars[k] = (char)( chars[k] ^ key );
        k++;
      } while( k < chars.length );

      encoded[n] = new String( chars ).intern();
    }
    strings = encoded;
  }

  public SampleInfo( DataSeries model, Project2 view ) {
    this.view = view;
    this.model = model;
    prefix = model.getSource();
  }

  public DataSeries getModel() { return model; }

  @Override
  public String toString()
  {
    try
    {
      Selection selection = view.getSelection();
      double value;
      int pick;

      // A primary selection with an index in [0, primaryCount) uses the primary double and int
      // values. Out of range, it returns the prefix alone unless Project2.breakFlag is nonzero, in
      // which case the secondary range is tried; for example, index 3 with primaryCount 2 returns
      // just the prefix.
      if ( selection.primary ) {
        int primaryCount = view.getPrimaryCount();
        if ( selection.index >= 0
            && selection.index < primaryCount ) {
          value = model.getDoubleValue( selection.index );
          pick = model.getIntValue( selection.index );

          return prefix.toString() + strings[1] +
              String.format( strings[2], value ) +
              strings[3] +
              Integer.toString( pick );
        }
        if ( Project2.breakFlag == 0 ) return prefix.toString();
      }

      int secondaryCount = view.getSecondaryCount();
      // The secondary label uses the secondary value and the index value, with a different
      // separator string before the integer.
      if ( selection.index >= 0 &&
          selection.index < secondaryCount ) {
        value = model.getSecondaryValue( selection.index );
        pick = model.getIndexValue( selection.index );

        return prefix.toString() + strings[1] +
            String.format( strings[2], value ) +
            strings[0] +
            Integer.toString( pick );
      }

      return prefix.toString();
    }
    catch( Exception e ) {
      // Any failure is logged, and a fixed fallback string is returned.
      ErrorLog.log( e );
    }

    return strings[4];
  }
}
