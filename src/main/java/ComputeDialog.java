/*
 * Modal dialog that fills a chosen column of a project table: each row gets the monitor value of
 * the sample nearest to it by X/Y distance. The constructor lays out four pickers and two buttons,
 * and refresh loads their choices from the first monitor table's columns and the project table's
 * columns. Pressing apply runs computeSurface, which queries the project rows, scans the first and
 * then the second monitor table for the closest point, and stores the filled column back to the
 * data source. The dialog is disposed only when that succeeds.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Dialog that fills a field of a project table with the value of the nearest monitor sample.
 *
 */
public class ComputeDialog extends JDialog implements Refreshable, ActionListener
{
  /**
   * Shared application context; it supplies the data source and both monitor tables.
   */
  protected AppContext session;
  /**
   * Name of the project table whose rows are filled; its columns also fill the X, Y and target
   * pickers.
   */
  protected String name;
  /**
   * These initializers can read strings because the static block finishes before any instance is
   * created.
   */
  protected JButton cancelButton = new JButton( ComputeDialog.strings[14] );
  protected JButton applyButton = new JButton( ComputeDialog.strings[12] );
  /**
   * Column of the monitor tables whose value is copied; the other three pickers name the target, X
   * and Y columns of the project table.
   */
  protected LookupComboBox primaryPicker = new LookupComboBox();
  protected LookupComboBox secondaryPicker = new LookupComboBox();
  protected LookupComboBox xPicker = new LookupComboBox();
  protected LookupComboBox yPicker = new LookupComboBox();
  private static final String[] strings;

  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

    for( int n = 0; n < encoded.length; n++ ) {
      char[] chars = encoded[n].toCharArray();
      int k = 0;

      // Each character is XOR-ed with one of five keys chosen by its position modulo 5, so the key
      // cycle restarts every five characters; the result is then interned.
      if (chars.length > 0) do {
        int key;
        switch( k % 5 ) {
          case 0: key = 109; break;
          case 1: key = 96; break;
          case 2: key = 118; break;
          case 3: key = 28; break;
          default: key = 112; break;
        }
        chars[k] = (char)( chars[k] ^ key );
        k++;
      } while( k < chars.length );

      encoded[n] = new String( chars ).intern();
    }
    strings = encoded;
  }

  public ComputeDialog( final String projectName ) {
    try
    {
      name = projectName;
      session = AppContext.getInstance();
      this.getContentPane().setLayout( new BorderLayout() );

      FormPanel main = new FormPanel( Orientation.Vertical, 3, null );
      GridPanel sourceGroup = main.addGrid( 3, strings[7], 0 );
      int row = 0;

      sourceGroup.addRow( row++, new JLabel( strings[13] ), xPicker );
      sourceGroup.addRow( row++, new JLabel( strings[10] ), yPicker );
      sourceGroup.addRow( row++, new JLabel( strings[9] ), secondaryPicker );

      main.addPanel( Orientation.Vertical, 3, strings[8], 0 ).addComponent( primaryPicker, 0 );

      FormPanel buttons = new FormPanel( Orientation.Horizontal, 3, null );
      buttons.addGap( 10 );
      buttons.addComponent( applyButton, 0 );
      buttons.addComponent( cancelButton, 0 );
      buttons.addGap( 10 );

      applyButton.addActionListener( this );
      cancelButton.addActionListener( this );

      // The two constraint strings place the form and the button row in regions of the
      // BorderLayout set above.
      this.getContentPane().add( main, strings[11] );
      this.getContentPane().add( buttons, strings[5] );

      setModalityType( Dialog.ModalityType.APPLICATION_MODAL );
      // Closing the window only hides it, while both buttons dispose it.
      setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE );
      pack();
      // Refresh runs after pack, and the width is then set 200 pixels wider than the packed width.
      this.refresh();
      setSize( this.getSize().width + 200, this.getSize().height );
      this.setTitle( strings[6] );
      setLocationRelativeTo( null );
    }
    catch( Exception e ) {
      // Any failure is logged, which can leave a dialog that is only partly built.
      ErrorLog.log( e );
    }
  }

  public void open()
  {
    try
    {
      try
      {
        // Errors here are dropped because refresh already logs its own exceptions, so opening the
        // dialog goes on regardless.
        this.refresh();
      }
      catch( Exception e ) {
      }
      // Because the dialog is application modal, setVisible(true) blocks until it is hidden or
      // disposed, so requestFocus runs only after that.
      this.setVisible( true );
      this.requestFocus();
    }
    catch( Exception e ) {
      ErrorLog.log( e );
    }
  }

  protected void refresh()
  {
    try
    {
      // The first monitor table supplies the columns offered in primaryPicker.
      String tableName = session.getFirstTable().getName();
      ArrayList items = session.getDataSource().getColumnNames( tableName );
      primaryPicker.setItems( items );

      // One field list feeds three pickers, so the target, X and Y columns all come from the same
      // set of project columns.
      ArrayList fieldNames = session.getDataSource().getColumnNames( name );
      secondaryPicker.setItems( fieldNames );
      xPicker.setItems( fieldNames );
      yPicker.setItems( fieldNames );
    }
    catch( Exception e ) {
      ErrorLog.log( e );
    }
  }

  protected DataSource getMonitor()
  {
    try
    {
      return AppContext.getInstance().getDataSource();
    }
    catch( Exception e ) {
      ErrorLog.log( e );
    }
    return null;
  }
  public void onChange( final Object sender, final Object lastEvent )
  {
  }

  protected boolean computeSurface()
  {
    int i;

    try
    {
      String monitorField = primaryPicker.getSelection();
      String field = secondaryPicker.getSelection();
      String xField = xPicker.getSelection();
      String yField = yPicker.getSelection();
      // The placeholders are filled in order with the X, Y and target fields, the table name plus
      // a suffix, and the table name.
      String query = String.format( strings[4],
                                    xField, yField, field, name + strings[1], name );

      DataTable dt = session.getDataSource().query( name, query, Defaults.queryOptions );

      int xColumn = dt.getColumnIndex( xField );
      int yColumn = dt.getColumnIndex( yField );
      int fieldColumn = dt.getColumnIndex( field );

      // Each monitor table must carry the two fixed coordinate columns and the chosen monitor
      // column.
      DataTable firstTable = session.getFirstTable();
      int firstXColumn = firstTable.getColumnIndex( strings[0] );
      int firstYColumn = firstTable.getColumnIndex( strings[2] );
      int firstValueColumn = firstTable.getColumnIndex( monitorField );
      firstTable.getColumnIndex( strings[3] );

      DataTable secondTable = session.getSecondTable();
      int secondXColumn = secondTable.getColumnIndex( strings[0] );
      int secondYColumn = secondTable.getColumnIndex( strings[2] );
      int secondValueColumn = secondTable.getColumnIndex( monitorField );
      secondTable.getColumnIndex( strings[3] );

      // Each row takes the value of the nearest sample found in either monitor table.
      for( i = 0; i < dt.getRowCount(); i++ ) {
        // The 1E50 starting distance lets the first sample always win; if both monitor tables are
        // empty, the row gets 0.
        double nearestValue = 0, nearestDist = 1E50;
        double xp = dt.getDouble( i, xColumn );
        double yp = dt.getDouble( i, yColumn );
        int j;

        for( j = 0; j < firstTable.getRowCount(); j++ ) {
          double xd = xp - firstTable.getDouble( j, firstXColumn );
          double yd = yp - firstTable.getDouble( j, firstYColumn );
          // Squared distance is enough to rank neighbours: for point (0,0), a sample at (3,4)
          // gives 25 and one at (1,1) gives 2, so the second is kept.
          double dist = xd * xd + yd * yd;

          // Strict less-than keeps the earlier sample on a tie, and the first table is scanned
          // before the second, so it wins ties.
          if( dist < nearestDist ) {
            nearestDist = dist;
            nearestValue = firstTable.getDouble( j, firstValueColumn );
          }

          // A nonzero RuntimeFlags.breakFlag stops the scans; rows not reached keep their queried
          // values, but the column is still stored.
          if( RuntimeFlags.breakFlag != 0 )
            break;
        }

        for( j = 0; j < secondTable.getRowCount(); j++ ) {
          double xd = xp - secondTable.getDouble( j, secondXColumn );
          double yd = yp - secondTable.getDouble( j, secondYColumn );
          double dist = xd * xd + yd * yd;

          if( dist < nearestDist ) {
            nearestDist = dist;
            nearestValue = secondTable.getDouble( j, secondValueColumn );
          }

          if( RuntimeFlags.breakFlag != 0 )
            break;
        }
        dt.setDouble( i, fieldColumn, nearestValue );

        if( RuntimeFlags.breakFlag != 0 )
          break;
      }
      // Writes the filled column back to the data source under the target field name.
      session.getDataSource().storeColumn( dt, field );

      return true;

    }
    catch( Exception e ) {
      // On failure the method returns false, and actionPerformed then keeps the dialog open.
      ErrorLog.log( e );
    }
    return false;
  }

  @Override
  public void actionPerformed( final ActionEvent ev )
  {
    try
    {
      // Apply disposes the dialog only after computeSurface returns true, and cancel disposes it
      // at once; events from any other source are ignored.
      if ( ev.getSource() == applyButton ) {
        if ( !computeSurface() ) {
          return;
        }

        dispose();
        return;
      }
      else if ( ev.getSource() == cancelButton ) {
        dispose();
        return;
      }
    }
    catch( Exception e ) {
      ErrorLog.log( e );
    }
  }
}
