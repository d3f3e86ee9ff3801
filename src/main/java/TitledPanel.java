import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** A column of panels, each under a titled border. */
public class TitledPanel extends JPanel {

	public TitledPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public void addPanel(String title, JComponent panel) {
		panel.setBorder(BorderFactory.createTitledBorder(title));
		add(panel);
		revalidate();
	}
}
