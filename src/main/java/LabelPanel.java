import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** An area of a form that shows a text (set by its owner form). */
public class LabelPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	protected FormPanel owner;
	protected JLabel label = new JLabel();

	public LabelPanel(FormPanel owner) {
		super(new BorderLayout());
		this.owner = owner;
		add(label, BorderLayout.CENTER);
	}
}
