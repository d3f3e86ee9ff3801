import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/** A dock of views, one per button kind, each under its title; one view shows at a time. */
public class ViewDock extends JTabbedPane {

	public void addView(ButtonKind kind, JComponent view, String title) {
		addTab(title, view);
	}
}
