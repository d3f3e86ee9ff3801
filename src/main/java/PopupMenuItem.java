import javax.swing.JMenuItem;

/** An item of a PopupMenuButton's menu, showing and carrying its value. */
public class PopupMenuItem extends JMenuItem {
    public final String value;

    public PopupMenuItem(PopupMenuButton button, String value) {
        super(value);
        this.value = value;
    }
}
