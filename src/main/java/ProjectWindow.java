import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * The main window of an open project: a desktop holding the widget frames, the menu bar made by the menu classes,
 * and a status line. When it closes it keeps, in the project's folder, which widgets were open on its desktop; opened
 * with reopenLast, it opens them again.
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
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				saveWidgets();
			}
		});
		if (reopenLast) reopenWidgets();
	}

	/** The file in the project's folder that lists the open widgets, or null when the project has no folder. */
	protected File widgetsFile() {
		final String name = SessionManager.instance().getProjectName();
		if (name == null) return null;
		final File folder = new File(name).isAbsolute() ? new File(name) : new File(AppContext.getBaseDir(), name);
		return folder.isDirectory() ? new File(folder, ProjectWindow.class.getSimpleName()) : null;
	}

	/** Writes a line per widget on the desktop: its class, title and name. */
	protected void saveWidgets() {
		try {
			final File file = widgetsFile();
			if (file == null) return;
			final ArrayList<String> lines = new ArrayList<String>();
			for (javax.swing.JInternalFrame frame : desktop.getAllFrames())
				if (frame instanceof ComponentFrame)
					lines.add(((ComponentFrame) frame).getContent().getClass().getName() + "\t" + frame.getTitle() + "\t" + frame.getName());
			Files.write(file.toPath(), lines);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	/** Opens again, through the widget launcher, the widgets the project's window had open when it last closed. */
	protected void reopenWidgets() {
		final File file = widgetsFile();
		if (file == null || !file.isFile()) return;
		try {
			for (String line : Files.readAllLines(file.toPath())) {
				final String[] parts = line.split("\t", -1);
				try {
					widgetLauncher.launch(parts[0], parts[1], parts[2], true);
				} catch (Exception ex) {
					ErrorLog.log(ex);
				}
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public DesktopPane getDesktop() {
		return desktop;
	}

	public WidgetLauncher getWidgetLauncher() {
		return widgetLauncher;
	}
}
