import javax.swing.JPanel;

/** A widget the menus open; the program holds nothing more of it. */
public class StackProfileCompositeWidget extends JPanel {
}
