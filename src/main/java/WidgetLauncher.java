import javax.swing.JComponent;

/**
 * Opens a widget on the main window's desktop: creates the named class and shows it in a ComponentFrame.
 */
public class WidgetLauncher {

	private final DesktopPane desktop;

	public WidgetLauncher(DesktopPane desktop) {
		this.desktop = desktop;
	}

	public ComponentFrame launch(String className, String title, String name, boolean visible) throws Exception {
		return show((JComponent) Class.forName(className).getDeclaredConstructor().newInstance(), title, name, visible);
	}

	/** Shows the widget in a ComponentFrame on the desktop. */
	public ComponentFrame show(JComponent widget, String title, String name, boolean visible) throws Exception {
		final ComponentFrame frame = new ComponentFrame(widget, title);
		frame.setName(name);
		desktop.add(frame);
		frame.setVisible(visible);
		if (visible) {
			frame.moveToFront();
			frame.setSelected(true);
		}
		return frame;
	}
}
