import javax.swing.JPanel;

/** A widget the menus open; the program holds nothing more of it. */
public class Java2D_EnsembleSnapshotViewerWidget extends JPanel {
}
