/*
 * Button that, when pressed, pops up a menu of the strings registered under its key and forwards
 * the chosen item to a listener. mousePressed calls showMenu, which builds one PopupMenuItem per
 * registry entry with this button as its action listener, and actionPerformed passes the selected
 * item's value on. The listener is held only weakly, so the button does not keep it alive.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class PopupMenuButton extends JButton implements ActionListener, MouseListener
{
  protected String key;
  /**
   * Once the listener has been collected, get returns null and selections are dropped.
   */
  protected WeakReference<MenuSelectionListener> listener;
  private static final String NO_ITEMS_MESSAGE;

  static
  {
    char[] chars = "".toCharArray();
    int k = 0;

    // Each character is XOR-ed with one of five keys chosen by its position modulo 5, and the
    // message is then interned.
    if (chars.length > 0) do {
      int key;
      switch( k % 5 ) {
        case 0: key = 81; break;
        case 1: key = 113; break;
        case 2: key = 15; break;
        case 3: key = 51; break;
        default: key = 21; break;
      }
      chars[k] = (char)( chars[k] ^ key );
      k++;
    } while( k < chars.length );

    NO_ITEMS_MESSAGE = new String( chars ).intern();
  }

  public PopupMenuButton( final String key, final String label, final MenuSelectionListener listener )
  {
    try
    {
      this.key = key;
      setText( label );
      addMouseListener( this );
      this.listener = new WeakReference<MenuSelectionListener>( listener );
    }
    catch( Exception e ) {
      ErrorLog.log( e );
    }
  }

  @Override
  public void actionPerformed( final ActionEvent e )
  {
    try
    {
      // Only events whose source is a PopupMenuItem are forwarded; all others are ignored.
      if ( e.getSource() instanceof PopupMenuItem ) {
        PopupMenuItem item = (PopupMenuItem)e.getSource();
        MenuSelectionListener l = listener.get();
        if( l != null )
        {
          l.itemSelected( this, item.value ); // Identify which menu item was selected.
        }
      }
    }
    catch( Exception e2 ) {
      ErrorLog.log( e2 );
    }
  }

  @Override
  public void mouseClicked( final MouseEvent e )
  {
  }

  @Override
  public void mouseEntered( final MouseEvent e )
  {
  }

  @Override
  public void mouseExited( final MouseEvent e )
  {
  }

  protected void showMenu( final MouseEvent e )
  {
    // The flag is read once here, so a change made while the menu is being built is not seen.
    int breakFlag = RuntimeFlags.breakFlag;
    try
    {
      JPopupMenu popupMenu = new JPopupMenu();
      ArrayList items = MenuRegistry.getInstance().getItems( key );

      // An empty registry list shows an error dialog instead of an empty menu.
      if( items.size() < 1 )
      {
        JOptionPane.showMessageDialog( null, NO_ITEMS_MESSAGE, "", JOptionPane.ERROR_MESSAGE );
        return;
      }

      Iterator itr = items.iterator();
      while ( itr.hasNext() ) {
        // Each registry entry must be a String; any other type throws and is logged, and no menu
        // is shown.
        String s = (String)itr.next();
        PopupMenuItem menuItem = new PopupMenuItem( this, s );
        menuItem.addActionListener( this );
        popupMenu.add( menuItem );

        if ( breakFlag != 0 ) break;
      }

      // The menu opens at the press point, in the coordinates of the pressed component.
      popupMenu.show( e.getComponent(), e.getX(), e.getY() );
      popupMenu.setVisible( true );
    }
    catch( Exception e2 ) {
      ErrorLog.log( e2 );
    }
  }

  @Override
  public void mousePressed( final MouseEvent e )
  {
    try
    {
      // The menu opens on press rather than on click, so it appears before the button is released.
      showMenu( e );
    }
    catch( Exception e2 ) {
      ErrorLog.log( e2 );
    }
  }

  @Override
  public void mouseReleased( final MouseEvent e )
  {
  }
}
