/*
 * Builds a split-pane tool whose left form picks a table, three of its columns and a lag, then
 * runs one of three kriging models, and whose right-hand map shows the result. A button press
 * reaches actionPerformed, which calls one run method. That method clears any earlier model, lets
 * loadPoints fill the parallel point arrays and value ranges, builds the chosen model from them
 * and hands it to redrawMap. Changing the table selector or pressing refresh re-reads the table
 * and column lists. All label and title text comes from a string table filled once by the static
 * initializer.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The widget is passed as the listener for its buttons and selector handlers, so UI events come
 * back to actionPerformed or onChange and are told apart by source identity.
 */
public class KrigingTestWidget extends JSplitPane implements ActionListener, ChangeSource, ActionSource, ItemListener, Refreshable {

	protected LookupComboBox projectSelector = new LookupComboBox();
	protected JButton refreshButton;
	
	protected LookupComboBox xSelector = new LookupComboBox();
	protected LookupComboBox ySelector = new LookupComboBox();
	protected LookupComboBox valueSelector = new LookupComboBox();
	/**
	 * The nugget field starts empty, while range, sill and lag start with entries from the string
	 * table.
	 */
	protected JTextField nuggetField = new JTextField("");
	protected JTextField rangeField = new JTextField(strings[23]);
	protected JTextField sillField = new JTextField(strings[21]);
	protected JTextField lagField = new JTextField(strings[22]);
	protected MapPanel mapPanel = new MapPanel(true);
	
	protected JButton sphericalButton;
	protected JButton exponentialButton;
	protected JButton gaussianButton;
	
	/**
	 * Bounds of the accepted x and y coordinates, rebuilt on every loadPoints call and widened
	 * afterwards.
	 */
	protected ValueRange xRange = new ValueRange();
	protected ValueRange yRange = new ValueRange();
	/**
	 * Parallel arrays of one length, one entry per accepted row; they stay null when no row
	 * qualified, which the run methods check before building.
	 */
	protected double[] xValues = null;
	protected double[] yValues = null;
	protected double[] zValues = null;
	
	/**
	 * After a run at most one of these is non-null, because every run method calls clearModels
	 * first.
	 */
	protected SphericalModel sphericalModel = null;
	protected ExponentialModel exponentialModel = null;
	protected FitModel gaussianModel = null;
	
	@Override
	public String getTitle() {
		return strings[18];
	}
	
	@Override
	public String getDescription() {
		return strings[17];
	}
	
	@Override
	public String getHelpKey() {
		return strings[17];
	}

	@Override
	public boolean isSupported() {
		return true;
	}
	
	/**
	 * The map goes on the right and the form on the left before listeners register, and only then
	 * are the table lists loaded into the already-built selectors.
	 */
	public KrigingTestWidget() {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {
			this.setRightComponent(mapPanel);
			this.setLeftComponent(buildLeftPanel());
			// Register event listeners
			EventBus.getInstance().register(this);
			// Initialize
			this.loadProjectData();
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}
	
	/**
	 * Returns null if any step throws, after logging the error.
	 */
	public JComponent buildLeftPanel() {
		try {
			FormPanel form = new FormPanel(Orientation.Vertical, 0, null);
			FormPanel selectorForm = form.addPanel(0, strings[2], 0);
			selectorForm.addComponent(projectSelector, 0);
			projectSelector.getHandler().addListener(this);
			this.refreshButton = selectorForm.addButton(strings[6],this, 0);
			// Fields
			GridPanel fieldForm = form.addGrid(0, strings[7], 0);
			int row = 0;
			fieldForm.addRow(row++,new JLabel(strings[3]),xSelector);
			fieldForm.addRow(row++,new JLabel(strings[0]),ySelector);
			fieldForm.addRow(row++,new JLabel(strings[5]),valueSelector);
			fieldForm.addRow(row++,new JLabel(strings[15]),lagField);
			xSelector.getHandler().addListener(this);
			ySelector.getHandler().addListener(this);
			valueSelector.getHandler().addListener(this);
			// These initial selections are made before loadProjectData supplies the item lists.
			xSelector.selectItem("");
			ySelector.selectItem("");
			valueSelector.selectItem(strings[11]);
			JTabbedPane methodsTab = new JTabbedPane();
			// - Spherical
			sphericalButton = new JButton(strings[13]);
			sphericalButton.addActionListener(this);
			GridPanel sphericalPanel = new GridPanel(0, null);
			row = 0;
			sphericalPanel.addRow(row++,new JLabel(strings[9]),nuggetField);
			sphericalPanel.addRow(row++,new JLabel(strings[16]),rangeField);
			sphericalPanel.addRow(row++,new JLabel(strings[12]),sillField);
			sphericalPanel.addRow(row++,new JLabel(" "),sphericalButton);
			methodsTab.addTab(strings[10], sphericalPanel);
			// - Exponential
			FormPanel exponentialPanel = form.addPanel(0, null, 0);
			exponentialButton = exponentialPanel.addButton(strings[4],this, 0);
			exponentialPanel.addGap(10);
			methodsTab.addTab(strings[14], exponentialPanel);
			// - Gaussian
			FormPanel gaussianPanel = form.addPanel(0, null, 0);
			gaussianButton = gaussianPanel.addButton(strings[8],this, 0);
			gaussianPanel.addGap(10);
			methodsTab.addTab(strings[1], gaussianPanel);
			form.addComponent(methodsTab, 0);
			form.addGap(10);
			return form;
		} catch (Exception error) {
			ErrorLog.log(error);
			return null;
		}
	}

	/**
	 * Called at construction and by the refresh button; it refills the table selector and then the
	 * column selectors that depend on it.
	 */
	protected void loadProjectData() {
		try {
			ArrayList projectList = AppContext.getInstance().getDataSource().getTableNames();
			this.projectSelector.setItems(projectList);
			this.refreshSelection();
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}
	
	/**
	 * With no tables in the data source, all three column selectors are emptied and the method
	 * returns early.
	 */
	protected void refreshSelection() {
		try {
			DataSource database = AppContext.getInstance().getDataSource();
			if (database.getTableNames().size() < 1) {
				this.xSelector.setItems(new ArrayList<String>());
				this.ySelector.setItems(new ArrayList<String>());
				this.valueSelector.setItems(new ArrayList<String>());
				return;
			}
			// The x, y and value selectors share one column list, taken from whichever table is
			// now selected.
			ArrayList fieldList = database.getColumnNames(this.projectSelector.getSelection());
			this.xSelector.setItems(fieldList);
			this.ySelector.setItems(fieldList);
			this.valueSelector.setItems(fieldList);
		} catch (Exception error) {
			ErrorLog.log(error);		
		}
	}
	
	/**
	 * Each non-null model is added as a layer and sets the title, so if several were present the
	 * last one checked would own the title.
	 */
	protected void redrawMap() {
		try {
			ChartPanel renderer = this.mapPanel.getMap();
			renderer.clearLayers();
			if (this.sphericalModel != null) {
				this.mapPanel.setTitle(strings[10]);
				renderer.addLayer(this.sphericalModel, -9999);
			}
			if (this.exponentialModel != null) {
				this.mapPanel.setTitle(strings[20]);
				renderer.addLayer(this.exponentialModel, -9999);				
			}
			if (this.gaussianModel != null) {
				this.mapPanel.setTitle(strings[1]);
				renderer.addLayer(this.gaussianModel, -9999);				
			}
			renderer.getSettings().setBasemap(BasemapType.Basemap);
			renderer.redraw();
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}
	
	/**
	 * Resetting the ranges and nulling the arrays first means a run that finds no usable rows
	 * leaves no stale points behind.
	 */
	protected void loadPoints() {
		try {
			this.xRange.reset();
			this.yRange.reset();
			this.xValues = null;
			this.yValues = null;
			this.zValues = null;
			AppContext context = AppContext.getInstance();
			String projectName = this.projectSelector.getSelection();
			String xField = this.xSelector.getSelection();
			String yField = this.ySelector.getSelection();
			String valueField = this.valueSelector.getSelection();
			// The filter text is built by formatting a string-table entry with the table name.
			String whereClause = String.format(strings[19], projectName);
			DataTable table = context.getDataSource().query(projectName, whereClause, Defaults.queryOptions);
			ArrayList validRows = new ArrayList();
			int xIndex = table.getColumnIndex(xField);
			int yIndex = table.getColumnIndex(yField);
			int valueIndex = table.getColumnIndex(valueField);
			for (int n=0; n<table.getRowCount(); n++) {
				String xString = table.getText(n, xIndex);
				String yString = table.getText(n, yIndex);
				String valueString = table.getText(n, valueIndex);
				// A row counts only if all three cells are non-empty and each parses as a double;
				// for example, x "12.5", y "" and value "3" fails the emptiness test and is
				// skipped.
				boolean isValid = (xString.length() > 0) && (yString.length() > 0) && (valueString.length() > 0);
				try {
					Double.parseDouble(xString);
					Double.parseDouble(yString);
					Double.parseDouble(valueString);
				} catch (Exception error) {
					isValid = false;
				}
				if (isValid) {
					validRows.add(new Integer(n));
				}
			}
			// With no valid rows, the arrays stay null and the ranges stay as reset.
			if (validRows.size() < 1) return;
			this.xValues = new double[validRows.size()];
			this.yValues = new double[validRows.size()];
			this.zValues = new double[validRows.size()];
			int n=0;
			// Row indexes were collected first so the arrays could be sized exactly; this second
			// pass reads the numbers and folds each coordinate into its range.
			for (Object object:validRows) {
				int k = (Integer)object;
				this.xValues[n] = table.getDouble(k, xIndex);
				this.yValues[n] = table.getDouble(k, yIndex);
				this.zValues[n] = table.getDouble(k, valueIndex);
				this.xRange.include(this.xValues[n]);
				this.yRange.include(this.yValues[n]);
				n++;
			}
			// Both ranges are widened by the same argument once all points are included.
			this.xRange.expand(10.0);
			this.yRange.expand(10.0);
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}
	
	/**
	 * The gaussian model is the only one whose enabled flag is set and whose build call gets a
	 * third, boolean argument.
	 */
	protected void runGaussianKriging() {
		try {
			this.clearModels();
			this.loadPoints();
			if (this.xValues == null) return;
			this.gaussianModel = new FitModel();
			this.gaussianModel.enabled = true;
			this.gaussianModel.setPoints(this.xValues, this.yValues, this.zValues);
			// The lag field is read through FieldParser with fixed numeric arguments; the same
			// call appears in the other two run methods.
			double lagSize = FieldParser.parseDouble(this.lagField, 100, 20, 2000);
			this.gaussianModel.build(2000, lagSize, true);
			this.redrawMap();
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}

	protected void runExponentialKriging() {
		try {
			this.clearModels();
			this.loadPoints();
			if (this.xValues == null) return;
			this.exponentialModel = new ExponentialModel();
			this.exponentialModel.setPoints(this.xValues, this.yValues, this.zValues);
			double lagSize = FieldParser.parseDouble(this.lagField, 100, 20, 2000);
			this.exponentialModel.build(2000, lagSize);
			this.redrawMap();
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}

	/**
	 * The spherical run also reads nugget, range and sill from their fields and passes them to the
	 * model before building.
	 */
	protected void runSphericalKriging() {
		try {
			this.clearModels();
			this.loadPoints();
			// This lag read happens before the null check, whereas the other two run methods read
			// the lag after it.
			double lagSize = FieldParser.parseDouble(this.lagField, 100, 20, 2000);
			if (this.xValues == null) return;
			this.sphericalModel = new SphericalModel();
			this.sphericalModel.setPoints(this.xValues, this.yValues, this.zValues);
			double nugget = FieldParser.parseDouble(this.nuggetField, 0, 0, 100);
			double range = FieldParser.parseDouble(this.rangeField, 10, 1, 100);
			double sill = FieldParser.parseDouble(this.sillField, 100, 1, 50000);
			this.sphericalModel.setParameters(nugget, range, sill);
			this.sphericalModel.build(2000, lagSize);
			this.redrawMap();
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}
	
	/**
	 * Nulling all three references makes redrawMap draw only the model built by the current run.
	 */
	protected void clearModels() {
		this.sphericalModel = null;
		this.exponentialModel = null;
		this.gaussianModel = null;
	}
	
	public void onEvent(EventType event, Object from, Object parameters) {}
	/**
	 * Only changes from the table selector matter here, refreshing the column lists; changes from
	 * the column selectors are ignored.
	 */
	public void onChange(Object from, Object parameters) {
		try {
			if (from == this.projectSelector) {
				this.refreshSelection();
			}
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}
	@Override
	public void itemStateChanged(ItemEvent e) {
	
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == this.refreshButton) {
				this.loadProjectData();
			} else if (event.getSource() == this.exponentialButton) {
				this.runExponentialKriging();
			} else if (event.getSource() == this.gaussianButton) {
				this.runGaussianKriging();
			} else if (event.getSource() == this.sphericalButton) {
				this.runSphericalKriging();
			}
		} catch (Exception error) {
			ErrorLog.log(error);
		}		
	}
	
	private static final String[] strings;
	
	// Decodes the string table with a repeating five-value XOR key
	static {
		// Holds the 24 entries that fill strings, indexed by position.
		String[] decoded = new String[24];
		int index = 0;
		int cipher2 = -1;
		String cipher1 = "";
		// Each pass increments cipher2, transforms cipher1 one character at a time and stores the
		// result in slot index.
		while (true) {
		cipher2++;
		char[] cipher3 = cipher1.toCharArray();
		for (int charIndex2 = 0; charIndex2 < cipher3.length; charIndex2++) {
			int key;
			// The key depends only on the character's position modulo 5, so position 7 takes the
			// case-2 key.
			switch (charIndex2 % 5) {
			case 0:
				key = 44;
				break;
			case 1:
				key = 71;
				break;
			case 2:
				key = 41;
				break;
			case 3:
				key = 102;
				break;
			default:
				key = 126;
				break;
			}
			cipher3[charIndex2] = (char)(cipher3[charIndex2] ^ key);
			// For strings of length 0 or 1 the inner loop ends after at most one character.
			if (cipher3.length <= 1) break;
		}
		cipher1 = new String(cipher3).intern();
		// Cases 0 to 22 store a slot, advance index, reset cipher1 and continue; case 23 fills the
		// last slot and leaves the switch.
		switch (cipher2) {
		case 0:
			decoded[index] = cipher1;
			index = 1;
			cipher1 = "";
			continue;
		case 1:
			decoded[index] = cipher1;
			index = 2;
			cipher1 = "";
			continue;
		case 2:
			decoded[index] = cipher1;
			index = 3;
			cipher1 = "";
			continue;
		case 3:
			decoded[index] = cipher1;
			index = 4;
			cipher1 = "";
			continue;
		case 4:
			decoded[index] = cipher1;
			index = 5;
			cipher1 = "";
			continue;
		case 5:
			decoded[index] = cipher1;
			index = 6;
			cipher1 = "";
			continue;
		case 6:
			decoded[index] = cipher1;
			index = 7;
			cipher1 = "";
			continue;
		case 7:
			decoded[index] = cipher1;
			index = 8;
			cipher1 = "";
			continue;
		case 8:
			decoded[index] = cipher1;
			index = 9;
			cipher1 = "";
			continue;
		case 9:
			decoded[index] = cipher1;
			index = 10;
			cipher1 = "";
			continue;
		case 10:
			decoded[index] = cipher1;
			index = 11;
			cipher1 = "";
			continue;
		case 11:
			decoded[index] = cipher1;
			index = 12;
			cipher1 = "";
			continue;
		case 12:
			decoded[index] = cipher1;
			index = 13;
			cipher1 = "";
			continue;
		case 13:
			decoded[index] = cipher1;
			index = 14;
			cipher1 = "";
			continue;
		case 14:
			decoded[index] = cipher1;
			index = 15;
			cipher1 = "";
			continue;
		case 15:
			decoded[index] = cipher1;
			index = 16;
			cipher1 = "";
			continue;
		case 16:
			decoded[index] = cipher1;
			index = 17;
			cipher1 = "";
			continue;
		case 17:
			decoded[index] = cipher1;
			index = 18;
			cipher1 = "";
			continue;
		case 18:
			decoded[index] = cipher1;
			index = 19;
			cipher1 = "";
			continue;
		case 19:
			decoded[index] = cipher1;
			index = 20;
			cipher1 = "";
			continue;
		case 20:
			decoded[index] = cipher1;
			index = 21;
			cipher1 = "";
			continue;
		case 21:
			decoded[index] = cipher1;
			index = 22;
			cipher1 = "";
			continue;
		case 22:
			decoded[index] = cipher1;
			index = 23;
			cipher1 = "";
			continue;
		case 23:
			decoded[index] = cipher1;
			break;
		}
		// Reached after case 23, this ends the outer loop once all 24 slots are filled.
		break;
		}
		strings = decoded;
	}


}
