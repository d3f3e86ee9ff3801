import javax.swing.JPanel;

/** A picking widget of several panels; the commit says only that it holds their state (PickPanelModel). */
public class BasicPickWidget_MultiplePanel extends JPanel {

	protected final PickPanelModel state = new PickPanelModel(this);
}
