import java.util.EnumMap;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/** A dock of views, one per button kind, each under its title; one view shows at a time. */
public class ViewDock extends JTabbedPane {

	protected final EnumMap<ButtonKind, JComponent> views = new EnumMap<ButtonKind, JComponent>(ButtonKind.class);

	public void addView(ButtonKind kind, JComponent view, String title) {
		views.put(kind, view);
		addTab(title, view);
	}
}
