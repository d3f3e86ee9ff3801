/*
 * Adds a menu of tool launchers to the given menu bar and handles their clicks. The constructor
 * creates the items through addItem, which registers this object as each item's listener. Classes
 * in the generic list are mapped from their item in widgetItems; the other items are kept in
 * fields. actionPerformed first looks up the clicked item in widgetItems and launches that class
 * by name. Otherwise it compares the event source with each field to pick a branch, which may ask
 * the user for input before showing a tool.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class WidgetMenu implements ActionListener {

	protected JMenu menu;
	protected JMenuItem snapshotViewerItem;
	protected JMenuItem stackProfileItem;
	protected JMenuItem velocityPickerItem;
	protected JMenuItem volumeWellItem;
	protected JMenuItem lwrsItem;
	protected JMenuItem reportItem;
	protected JMenuItem wellViewerItem;
	/**
	 * Maps each generic menu item to the widget class it launches; the keys are the item objects
	 * that actionPerformed receives as event sources.
	 */
	protected final java.util.HashMap<Object, Class<?>> widgetItems = new java.util.HashMap<Object, Class<?>>();
	protected JMenuItem mapLayerItem;
	protected JMenuItem modelSetupItem;
	protected JMenuItem mapFilterItem;
	protected JMenuItem chartRangeItem;
	protected JMenuItem curveEditorItem;
	protected JMenuItem settingsPaneItem;
	
	/**
	 * The exception is caught and logged inside, so callers never receive it despite the throws
	 * clause.
	 */
	protected void throwError() throws Exception {
		try {
			throw new Exception(lookupStrings[0]);
		} catch(Exception e) {
			ErrorLog.log(e);
		}
	}
	
	public WidgetMenu(JMenuBar menuBar) {
		try {
			menu = new JMenu(lookupStrings[4]);
			menuBar.add(menu);

			velocityPickerItem = addItem(menu,lookupStrings[2]);
			stackProfileItem = addItem(menu,lookupStrings[1]);
			menu.addSeparator();
			snapshotViewerItem = addItem(menu,lookupStrings[3]);
			// Each class here is titled with its simple name, which actionPerformed also passes to
			// launch, so adding a class to this array is all it takes to give it a working item.
			for (Class<?> widget : new Class<?>[] { JavaSeisViewerWidget.class, KrigingTestWidget.class,
					DelayTimeModelProfileWidget.class, BasicPickWidget_MultiplePanel.class,
					BasicPickWidget_MultipleProfilePanel.class, PickHistogramWidget.class, TwoDStackedDatabaseWidget.class, AnalysisPanel.class,
					FitPanel.class })
				widgetItems.put(addItem(menu, widget.getSimpleName()), widget);
			// These items are also titled by class name, but each is handled by its own branch in
			// actionPerformed.
			mapLayerItem = addItem(menu, MapLayerEditor.class.getSimpleName());
			modelSetupItem = addItem(menu, ModelSetupDialog.class.getSimpleName());
			mapFilterItem = addItem(menu, MapFilterPanel.class.getSimpleName());
			chartRangeItem = addItem(menu, ChartRangePanel.class.getSimpleName());
			curveEditorItem = addItem(menu, CurveEditor.class.getSimpleName());
			settingsPaneItem = addItem(menu, TabbedSettingsPane.class.getSimpleName());
			volumeWellItem = addItem(menu,VolumeWellTopManagerWidget.class.getSimpleName());
			lwrsItem = addItem(menu,LwrsWidget.class.getSimpleName());
			wellViewerItem = addItem(menu,VolumeWellViewer.class.getSimpleName());

		} catch(Exception e) {
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Returns null after logging if the item cannot be created or added.
	 */
	protected JMenuItem addItem(JMenu menu, String title) {
		try {
			JMenuItem item = new JMenuItem(title);
			menu.add(item);
			item.addActionListener(this);
			return item;
		} catch(Exception e) {
			ErrorLog.log(e);
		}
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {

			WidgetLauncher launcher = AppContext.getInstance().getWidgetLauncher();

			// The map lookup runs before the field comparisons, so a generic item never reaches
			// the branches below.
			Class<?> widget = widgetItems.get(e.getSource());
			if(widget != null) {
				launcher.launch(widget.getName(), widget.getSimpleName(), widget.getSimpleName(), true);
				return;
			} else if(e.getSource() == mapLayerItem) {
				// the layer table it edits, chosen among the tables of the program's database
				String layer = DialogMenu.chooseTable();
				// Cancelling the table choice ends the action without opening an editor.
				if(layer == null) return;
				launcher.show(new MapLayerEditor(AppContext.getInstance().getDataSource(), layer, new Globals()),
						MapLayerEditor.class.getSimpleName(), MapLayerEditor.class.getSimpleName(), true);
				return;
			} else if(e.getSource() == settingsPaneItem) {
				// the headers of a data file the user chooses
				String path = FileDialogs.chooseFile(null, null);
				// Cancelling the file choice opens nothing; otherwise the pane's store is opened
				// on the path before the pane is shown.
				if(path == null) return;
				TabbedSettingsPane pane = new TabbedSettingsPane();
				pane.store.open(path);
				launcher.show(pane, TabbedSettingsPane.class.getSimpleName(), TabbedSettingsPane.class.getSimpleName(), true);
				return;
			} else if(e.getSource() == mapFilterItem) {
				// the trace set the map last showed, in the program's projection
				MapFilterPanel panel = new MapFilterPanel();
				panel.setViewport(AppContext.getInstance().getProjection());
				panel.setCurrentCollection(AppContext.getInstance().shownRecord);
				launcher.show(panel, MapFilterPanel.class.getSimpleName(), MapFilterPanel.class.getSimpleName(), true);
				return;
			} else if(e.getSource() == chartRangeItem || e.getSource() == curveEditorItem) {
				// the editor of its own chart's colour range; no listener is told of its changes
				javax.swing.JComponent editor = e.getSource() == chartRangeItem ? new ChartRangePanel(null) : new CurveEditor(null);
				launcher.show(editor, editor.getClass().getSimpleName(), editor.getClass().getSimpleName(), true);
				return;
			} else if(e.getSource() == modelSetupItem) {
				// the kind of model and how it gets its velocities, then the dialog that makes it
				Object kind = JOptionPane.showInputDialog(AppContext.getInstance().getFrame(), null, null,
						JOptionPane.QUESTION_MESSAGE, null, ModelKind.values(), ModelKind.Eikonal3D);
				// The velocity mode is asked only after a kind has been chosen; cancelling either
				// dialog leaves mode null, and no dialog is built. Eikonal3D and Linear are the
				// preselected choices.
				Object mode = kind == null ? null : JOptionPane.showInputDialog(AppContext.getInstance().getFrame(),
						null, null, JOptionPane.QUESTION_MESSAGE, null, VelocityMode.values(), VelocityMode.Linear);
				if(mode != null) new ModelSetupDialog((ModelKind) kind, (VelocityMode) mode).showDialog();
				return;
			} else if(e.getSource() == volumeWellItem) {
				// The remaining items each launch a fixed class, titled from lookupStrings rather
				// than the class name.
				launcher.launch(VolumeWellTopManagerWidget.class.getName(), lookupStrings[6],lookupStrings[6],true);
				return;
			} else if(e.getSource() == lwrsItem) {
				launcher.launch(LwrsWidget.class.getName(), lookupStrings[10],lookupStrings[10],true);
				return;
			} else if(e.getSource() == snapshotViewerItem) {
				launcher.launch(Java2D_EnsembleSnapshotViewerWidget.class.getName(), lookupStrings[8],lookupStrings[8],true);
				return;
			} else if(e.getSource() == stackProfileItem) {
				launcher.launch(StackProfileCompositeWidget.class.getName(), lookupStrings[5],lookupStrings[5],true);
				return;
			} else if(e.getSource() == velocityPickerItem) {
				launcher.launch(StackingVelocityPickerWidget.class.getName(), lookupStrings[7],lookupStrings[7],true);
				return;
			} else if(e.getSource() == wellViewerItem) {
				launcher.launch(VolumeWellViewer.class.getName(), lookupStrings[9],lookupStrings[9],true);
				return;
			}

		} catch(Exception e2) {
			// Any failure while launching is logged, and the click is otherwise ignored.
			ErrorLog.log(e2);
		}
	}

	private static final String[] lookupStrings;
	// Decodes the obfuscated string constants.
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		lookupStrings = new String[encoded.length];
		// Each character is XORed with one of five keys, picked by its position modulo 5, and the
		// result is interned.
		for(int n=0;n<encoded.length;n++) {
			char[] sChars = encoded[n].toCharArray();
			for(int i=0;i<sChars.length;i++) {
				int key;
				switch(i % 5) {
					case 0:
						key = 53;
						break;
					case 1:
						key = 47;
						break;
					case 2:
						key = 118;
						break;
					case 3:
						key = 83;
						break;
					default:
						key = 44;
						break;
				}
				sChars[i] ^= key;
			}
			lookupStrings[n] = new String(sChars).intern();
		}
	}

}
