import javax.swing.JPanel;

/** The pick control view of a velocity analysis dock. */
public class PickTool extends JPanel {
}
