/*
 * Shows one data layer on a map, with query controls in a split pane. The left side lists the
 * layer's column names in combo boxes, the right side holds the map. The refresh button reloads
 * the columns. The run button builds a SQL text from the selected columns, optionally filtered by
 * a range on one column, and queries the data source. The result is plotted as a symbol series.
 * After a run, clicks on the map go through clickTarget to onChange, which looks up the record
 * under the click and forwards it on the event bus.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class MapLayerEditor extends JSplitPane implements ActionListener, Refreshable {
	
	public String layerName;

	protected boolean isEditing = false;
	
	protected Globals globals;
	
	protected DataSource dataSource;
	
	protected ArrayList<String> itemList = null;
	
	protected DataTable queryResult = null;

	protected ChartSeries currentGraphic;
	
	protected MapPanel mapPanel = new MapPanel(false);
	
	/**
	 * Becomes the map's input model after each successful run, and reports clicks back to
	 * onChange.
	 */
	protected AxisSettings clickTarget = new AxisSettings(1);
	
	protected TitledPanel parameterPanel = new TitledPanel();
	
	protected LookupComboBox 
		startCombo = new LookupComboBox(),
		endCombo = new LookupComboBox(),
		intervalCombo = new LookupComboBox();

	protected JButton 
		refreshButton = new JButton(strings[7]),
		runButton = new JButton(strings[9]);
	
	protected JCheckBox
		basemapCheck = new JCheckBox(strings[11]),
		rangeCheck = new JCheckBox(strings[5]);

	protected LookupComboBox
		dimensionCombo = new LookupComboBox();
	
	protected JTextField
		minField = new JTextField(strings[3]),
		maxField = new JTextField(strings[8]);
	
	public MapLayerEditor(DataSource dataSource, String layerName, Globals globals) {
		super(JSplitPane.HORIZONTAL_SPLIT);
		
		try {
			
			this.dataSource = dataSource;
			this.globals = globals;
			this.layerName = layerName;
			// A null layerName throws here, so the log records it and the panels and column lists
			// are never set up.
			this.isEditing = layerName.equalsIgnoreCase(strings[6]) || layerName.equalsIgnoreCase(strings[10]);
			
			setRightComponent(mapPanel);
			setLeftComponent(parameterPanel);
			
			parameterPanel.addPanel(strings[4], buildControlPanel());

			// Fills the combos once at construction; the refresh button repeats this later.
			loadItems();
			
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	protected JComponent buildRangePanel() {
		try {
			
			FormPanel result = new FormPanel(Orientation.Vertical, 0, strings[19]);
			
			result.addComponent(rangeCheck, 0);
			// Starts unchecked, so a run uses the unfiltered query until the user enables the
			// range.
			rangeCheck.setSelected(false);
			
			FormPanel dimensionPanel = result.addPanel(Orientation.Horizontal, 0, null, 0);
			
			dimensionPanel.addLabel(strings[18], 2, 0);
			dimensionPanel.addComponent(dimensionCombo, 10);
			
			result.addLabel(strings[17], 2, 0);
			
			FormPanel minMaxPanel = result.addPanel(Orientation.Horizontal, 0, null, 0);
			
			minMaxPanel.addComponent(minField, 10);
			minMaxPanel.addLabel(strings[16], 2, 0);
			minMaxPanel.addComponent(maxField, 10);
			
			LayoutUtil.configure(result, -2, null, true);
			
			return result;

		} catch (Exception ex) {
			ErrorLog.log(ex);
			return null;
		}
	}

	protected JComponent buildControlPanel() {
		try {
			
			startCombo.getHandler().addListener(this);
			
			endCombo.getHandler().addListener(this);
			
			intervalCombo.getHandler().addListener(this);

			FormPanel controlPanel = new FormPanel(Orientation.Vertical, 3, null);
			
			controlPanel.addComponent(refreshButton, 0);
			refreshButton.addActionListener(this);

			GridPanel startEndPanel = controlPanel.addGrid(0, strings[15], 0);

			int row = 0;

			startEndPanel.addCell(new JLabel(strings[14]), row, 0, 1.0, 0.0);
			startEndPanel.addCell(startCombo, row, 1, 1.0, 10.0);
			++row;
			
			startEndPanel.addCell(new JLabel(strings[12]), row, 0, 1.0, 0.0);
			startEndPanel.addCell(endCombo, row, 1, 1.0, 10.0);
			++row;
			
			startEndPanel.addCell(new JLabel(strings[13]), row, 0, 1.0, 0.0);
			startEndPanel.addCell(intervalCombo, row, 1, 1.0, 10.0);
			
			LayoutUtil.configure(startEndPanel, -2, null, true);

			controlPanel.addComponent(buildRangePanel(), 0);

			controlPanel.addComponent(basemapCheck, 0);

			controlPanel.addComponent(runButton, 0);
			runButton.addActionListener(this);
			
			controlPanel.addGap(10);
			
			return controlPanel;
		
		} catch (Exception ex) {
			ErrorLog.log(ex);
			return null;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			
			if (e.getSource() == refreshButton) {
				
				loadItems();
				
			} else if (e.getSource() == runButton) {
				
				runQuery();
				
			}

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public void onChange(Object sender, Object target) {
		try {
			
			// Ignores changes from any source but the click model, and does nothing before a run
			// has built a series.
			if (sender != clickTarget)
				return;
			
			if (currentGraphic == null)
				return;
			
			// Finds the record of the plotted series nearest the click coordinates.
			int recno = currentGraphic.findRecord(clickTarget.clickX, clickTarget.clickY);
			
			if (layerName.equalsIgnoreCase(strings[6])) {
				EventBus.selectRecord(this, recno);
				// For the layer named by strings[6], the click only selects the record, unless
				// DebugFlags4.flag is nonzero, in which case it is also shown.
				if (DebugFlags4.flag == 0)
					return;
			}
			
			EventBus.showRecord(this, recno);

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	protected void runQuery() {
		
		int debugFlag = DebugFlags4.flag;
		
		try {
			
			// Old results are dropped first, so a failed run leaves no stale series or data
			// behind.
			currentGraphic = null;
			queryResult = null;
			
			ChartPanel map = mapPanel.getMap();
			
			map.clearLayers();
			map.setInputModel(null);
			
			// With no columns loaded the map stays cleared and nothing is queried.
			if (startCombo.getItemCount() < 1)
				return;
			
			String startField = startCombo.getSelection();
			String endField = endCombo.getSelection();
			String intervalField = intervalCombo.getSelection();
			
			mapPanel.setStartField(startField);
			mapPanel.setEndField(endField);
			mapPanel.setIntervalField(intervalField);
			
			boolean rangeQueried = false;
			
			if (rangeCheck.isSelected()) {
				
				String dimension = dimensionCombo.getSelection();
				
				// minValue is parsed first because it is passed into the call that reads maxValue.
				double minValue = FieldParser.parseDouble(minField, -9998, -1e50, +1e50);
				double maxValue = FieldParser.parseDouble(maxField, 100000, minValue, +1e50);
				
				// The range template takes nine arguments, the dimension column appears twice,
				// once with the minimum and once with the maximum.
				String sql = String.format(strings[2], 
					startField, endField, intervalField, 
					this.layerName + strings[1], 
					this.layerName, 
					dimension, minValue, 
					dimension, maxValue);
				
				queryResult = getDataSource().query(this.layerName, sql, Defaults.queryOptions);
				
				// If DebugFlags4.flag was nonzero at entry, rangeQueried stays false and the
				// unfiltered query below replaces this result.
				rangeQueried = debugFlag == 0;
			}
			
			if (!rangeQueried) {
			
				// The plain template uses the same first five arguments as the range template,
				// without the filter values.
				String sql = String.format(strings[0], 
					startField, endField, intervalField, 
					this.layerName + strings[1], 
					this.layerName);
				
				queryResult = getDataSource().query(this.layerName, sql, Defaults.queryOptions);				
			}
			
			boolean basemapSet = false;
			
			if (basemapCheck.isSelected()) {
				map.getSettings().setBasemap(BasemapType.Basemap);
				// As with the query, a nonzero DebugFlags4.flag lets the Normal setting below
				// override the basemap choice.
				basemapSet = debugFlag == 0;
			}
			
			if (!basemapSet)
				map.getSettings().setBasemap(BasemapType.Normal);
			
			currentGraphic = new ChartSeries();
			
			currentGraphic.drawSymbols = true;
			
			// The start column drives x and the end column drives y, so the plot matches the
			// combos chosen above.
			currentGraphic.setData(queryResult);
			
			currentGraphic.setXColumn(startField);
			currentGraphic.setYColumn(endField);
			currentGraphic.setIntervalField(intervalField);
			
			currentGraphic.symbolSize = 5;
			currentGraphic.symbolType = SymbolType.FilledOval;
			
			map.addLayer(currentGraphic, -9999);
			
			map.resetPlot();
			map.redraw();
			
			// The click model is installed only after the layer is in place, so onChange never
			// sees a click without a series.
			map.setInputModel(clickTarget);
			clickTarget.addListener(this);
			
		} catch (Exception ex) {
			ErrorLog.log(ex);
			// currentGraphic may still hold a series at this point, even though the result is
			// cleared.
			queryResult = null;
		}
	}

	protected void loadItems() {
		try {
			
			// All four combos share the same column list, so every choice names a column of this
			// layer.
			itemList = getDataSource().getColumnNames(layerName);
			
			startCombo.setItems(itemList);
			endCombo.setItems(itemList);
			intervalCombo.setItems(itemList);
			
			dimensionCombo.setItems(itemList);

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	protected DataSource getDataSource() {
		try {
			
			return dataSource;

		} catch (Exception ex) {
			ErrorLog.log(ex);
			return null;
		}
	}

	// Strings are stored XOR-encoded and decoded when the class is loaded.
	private static final String[] strings = decode(new String[] {
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", ""
	});

	/**
	 * Each character is XORed with keyAt of its position, with a key that repeats every five
	 * characters, and each result is interned.
	 */
	private static String[] decode(String[] encoded) {
		String[] result = new String[encoded.length];
		for (int n = 0; n < encoded.length; ++n) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; ++i)
				chars[i] ^= keyAt(i);
			result[n] = new String(chars).intern();
		}
		return result;
	}

	private static char keyAt(int index) {
		switch (index % 5) {
			case 0:
				return 111;
			case 1:
				return 125;
			case 2:
				return 118;
			case 3:
				return 75;
			default:
				return 61;
		}
	}
}
