import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** The sequence view of a processing chain under a title: it holds the chain (its controller) the view runs. */
public class Listener extends JPanel {

	protected final ChainList controller = new ChainList();
	protected final Mode mode;

	public Listener(String title, Mode mode) {
		super(new BorderLayout());
		this.mode = mode;
		setBorder(BorderFactory.createTitledBorder(title));
	}

	public ChainList getController() {
		return controller;
	}
}
