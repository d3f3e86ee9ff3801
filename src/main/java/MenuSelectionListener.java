/** Told which item of a PopupMenuButton's menu was chosen. */
public interface MenuSelectionListener {
    void itemSelected(PopupMenuButton button, String item);
}
