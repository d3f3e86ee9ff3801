import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;

/**
 * The main window's menu of background tasks: the job list (ItemsPanel) and the chain editor (ChainEditor), opened
 * through the widget launcher, and one
 * item per PluginBase task, which creates the task and runs it through AppContext.submit. Each item is labelled with
 * the simple name of its class.
 */
public class TaskMenu extends JMenu {

	/** The widgets the menu opens: the job list, and the chain editor that runs a ChainProcessor. */
	static final Class<?>[] WIDGETS = { ItemsPanel.class, ChainEditor.class };

	/** The PluginBase tasks the menu runs. */
	static final Class<?>[] TASKS = { GridFileImporter.class, TraceTableReloader.class, SpectrogramExporter.class,
			ExternalSorter.class, GridBuildTask.class, ContourGenerator.class };

	/** A new task of the class, through its first constructor, given no values (ExternalSorter is given no keys). */
	static PluginBase create(Class<?> task) throws Exception {
		java.lang.reflect.Constructor<?> constructor = task.getDeclaredConstructors()[0];
		return (PluginBase) constructor.newInstance(new Object[constructor.getParameterCount()]);
	}

	public TaskMenu() {
		super(PluginBase.class.getSimpleName());
		for (final Class<?> widget : WIDGETS) {
			add(new AbstractAction(widget.getSimpleName()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						AppContext.getInstance().getWidgetLauncher().launch(widget.getName(), widget.getSimpleName(),
								widget.getSimpleName(), true);
					} catch (Exception ex) {
						ErrorLog.log(ex);
					}
				}
			});
		}
		for (final Class<?> task : TASKS) {
			add(new AbstractAction(task.getSimpleName()) {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						AppContext.getInstance().submit(create(task));
					} catch (Exception ex) {
						ErrorLog.log(ex);
					}
				}
			});
		}
	}
}
