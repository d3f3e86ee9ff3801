import javax.swing.JPanel;

/** A picking widget of several profile panels; the commit says only that it holds their state (ProfileState). */
public class BasicPickWidget_MultipleProfilePanel extends JPanel {

	protected final ProfileState state = new ProfileState(this);
}
