import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * The main window of an open project: a desktop holding the widget frames, the menu bar made by the menu classes,
 * and a status line.
 */
public class ProjectWindow extends JFrame {

	protected final DesktopPane desktop = new DesktopPane();
	protected final WidgetLauncher widgetLauncher = new WidgetLauncher(desktop);
	protected final JPanel statusLine = new JPanel(new BorderLayout());
	protected final boolean reopenLast;

	public ProjectWindow(boolean reopenLast) {
		this.reopenLast = reopenLast;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		final JMenuBar menuBar = new JMenuBar();
		menuBar.add(new WindowMenu(desktop));
		menuBar.add(new TaskMenu());
		menuBar.add(new TableMenu(widgetLauncher));
		menuBar.add(new DialogMenu());
		new MainMenuBar(menuBar);
		new WidgetMenuListener(menuBar);
		new WidgetMenu(menuBar);
		setJMenuBar(menuBar);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(desktop, BorderLayout.CENTER);
		getContentPane().add(statusLine, BorderLayout.SOUTH);
		statusLine.add(new MemoryMonitorPanel(1), BorderLayout.EAST);
		setSize(1000, 800);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public DesktopPane getDesktop() {
		return desktop;
	}

	public WidgetLauncher getWidgetLauncher() {
		return widgetLauncher;
	}
}
