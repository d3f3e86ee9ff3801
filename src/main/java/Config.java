import javax.swing.JPanel;

/**
 * Guard flags read by the program's loops and branches (they stay false/0); and the profile host of a velocity
 * analysis (LwrsWidget): the view of the program's data set whose profiles the analysis works on.
 */
public class Config extends JPanel {
    public static boolean debugMode;

    protected final boolean editable;
    protected final Refreshable listener;

    public Config(boolean editable, Refreshable listener, int margin) {
        this.editable = editable;
        this.listener = listener;
    }

    public Dataset getDataset() {
        return AppContext.getInstance().getDataset();
    }
}
