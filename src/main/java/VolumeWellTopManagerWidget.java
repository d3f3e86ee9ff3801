/*
 * A form in which the user picks a well table and three of its columns, for x, y and value.
 * Picking a well fires onChange, which reloads the grid and the column lists. Pressing compute
 * gathers every row whose three cells are numeric into shared parallel arrays. It then fills a new
 * value column in each of the application's two surface tables, weighting points by closeness,
 * notifies listeners and clears the arrays. The add button opens a dialog and then reloads the
 * well list. Exceptions are logged rather than propagated.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class VolumeWellTopManagerWidget extends FormPanel implements
		ListSelectionListener,ActionListener,Refreshable,ChangeSource
{
	// ========================================================================
	private static final String[] strings = {
		decode(""),decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),decode("")
	};
	// ========================================================================
	protected JButton addButton;
	/**
	 * Shows the rows of the selected well table; reloadTable replaces its model each time.
	 */
	protected JTable table = new JTable();
	protected LookupComboBox wellSelector = new LookupComboBox();
	protected LookupComboBox xColumnSelector = new LookupComboBox();
	protected LookupComboBox yColumnSelector = new LookupComboBox();
	protected LookupComboBox valueColumnSelector = new LookupComboBox();
	protected JButton computeButton = new JButton(strings[7]);
	/**
	 * Filled by computeSurface and read by fillInterpolatedValues; only the first pointCount
	 * entries are valid, and the arrays are null again once a computation finishes.
	 */
	protected double [] xCoords;
	protected double [] yCoords;
	protected double [] values;
	protected int pointCount;
	// ========================================================================
	/** Reverses the XOR masking applied to the string table entries */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		int index = 0;
		if (chars.length > 0) do
		{
			int mask;
			// The five masks cycle by position, so index 7 uses the mask for case 2.
			switch(index % 5)
			{
				case 0: mask = 95; break;
				case 1: mask = 98; break;
				case 2: mask = 5; break;
				case 3: mask = 126; break;
				default: mask = 98; break;
			}
			chars[index] = (char)(chars[index] ^ mask);
			++index;
		}
		while(index < chars.length);
		// Interning makes equal results share a single String instance.
		return new String(chars).intern();
	}
	// ========================================================================
	@Override public String getTitle()	{return strings[2];}
	@Override public String getDescription(){return strings[3];}
	@Override public String getHelpKey(){return strings[3];}
	@Override public boolean isSupported(){return true;}
	// ========================================================================
	public VolumeWellTopManagerWidget()
	{
		super(Orientation.Horizontal,3,null);
		try
		{
			FormPanel panel = addPanel(3,null,0);
			// The button reference is kept so actionPerformed can tell it apart from
			// computeButton.
			addButton = panel.addPanel(0,strings[13],0).addButton(strings[8],this,10);

			panel.addPanel(0,strings[12],0).addComponent(wellSelector,2);
			// A change of well selection calls onChange, which runs reloadTable.
			wellSelector.getHandler().addListener(this);

			GridPanel grid = panel.addGrid(0,strings[9],0);
			int gridRow = 0;
			grid.addRow(gridRow++,new JLabel(strings[11]),xColumnSelector);
			grid.addRow(gridRow++,new JLabel(strings[10]),yColumnSelector);

			// The user picks which column holds the values to interpolate
			grid.addRow(gridRow++,new JLabel(strings[6]),valueColumnSelector);

			// Start the computation that sets the interpolated values
			grid.addRow(gridRow++,new JLabel(" "),computeButton);
			computeButton.addActionListener(this);

			panel.addGap(10);

			table.setGridColor(Color.LIGHT_GRAY);
			table.setShowGrid(true);
			addComponent(new JScrollPane(table),10);

			// valueChanged has an empty body, so selecting a row has no effect.
			table.getSelectionModel().addListSelectionListener(this);
			table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// Fills the well list and then loads the table for the resulting selection.
			loadWellList();
		}
		catch(Exception error){ErrorLog.log(error);}
	}
	// ========================================================================
	protected DataSource getDataProvider() throws Exception{return(AppContext.getInstance().getDataSource());}
	// ========================================================================
	public void onChange(Object parameter,Object sender)
	{
		try
		{
			reloadTable();
		}
		catch(Exception error){ErrorLog.log(error);}
	}
	// ========================================================================
	
	protected void reloadTable()
	{
		try
		{
			// An empty model is set first, so the grid stays blank when no well is selected or
			// when opening the table throws.
			table.setModel(new DefaultTableModel());
			String wellName = wellSelector.getSelection();
			if(wellName==null) return;
			if(wellName.length() < 1) return;
			
			// The table is opened under a fixed prefix plus the well name, while the column names
			// are fetched with the bare well name.
			final String tableName = strings[5] + wellName;
			DataTable sourceTable = TableImpl.open(getDataProvider(),tableName);
			table.setModel(new DataTableModel(sourceTable));

			ArrayList<String> list = getDataProvider().getColumnNames(wellName);
			// All three selectors receive the same column list.
			xColumnSelector.setItems(list);
			yColumnSelector.setItems(list);
			valueColumnSelector.setItems(list);
		}
		catch(Exception error){ErrorLog.log(error);}
	}
	// ========================================================================
	protected void loadWellList()
	{
		try
		{
			wellSelector.setItems(getDataProvider().getTableNames());
			reloadTable();
		}
		catch(Exception error){ErrorLog.log(error);}
	}
	// ========================================================================
	@Override public void valueChanged(ListSelectionEvent event)
	{
	}
	// ========================================================================
	protected void computeSurface()
	{
		// The flag is read once; while it is set, the row loop stops after its first row.
		final boolean quitting = DebugFlags.active;
		try
		{
			String wellName = wellSelector.getSelection();
			if(wellName==null) return;
			if(wellName.length() < 1) return;
			
			final String tableName = strings[5] + wellName;
			DataTable sourceTable = TableImpl.open(getDataProvider(),tableName);
			// An empty table returns here, before any arrays are allocated.
			if(sourceTable.getRowCount() < 1) return;

			// Fill the location arrays with all rows that hold numeric values
			pointCount = 0;
			// The row count is an upper bound, because rows with non-numeric cells are skipped.
			xCoords = new double[sourceTable.getRowCount()];
			yCoords = new double[sourceTable.getRowCount()];
			values = new double[sourceTable.getRowCount()];

			int xCol = sourceTable.getColumnIndex(this.xColumnSelector.getSelection());
			int yCol = sourceTable.getColumnIndex(this.yColumnSelector.getSelection());
			int valueCol = sourceTable.getColumnIndex(this.valueColumnSelector.getSelection());

			for(int row=0; row < sourceTable.getRowCount();++row)
			{
				final String cx = sourceTable.getText(row,xCol);
				final String cy = sourceTable.getText(row,yCol);
				final String cv = sourceTable.getText(row,valueCol);

				// Not every row has all values filled in
				if(CsvParser.isNumber(cx))
				{
					if(CsvParser.isNumber(cy))
					{
						if(CsvParser.isNumber(cv))
						{
							xCoords[pointCount] = Double.parseDouble(cx);
							yCoords[pointCount] = Double.parseDouble(cy);
							values[pointCount] = Double.parseDouble(cv);
							++pointCount;
						}
					}
				}

				if(quitting) break;
			}

			AppContext appContext = AppContext.getInstance();
			// Both surface tables get a new column named after the chosen value column.
			fillInterpolatedValues(appContext.getFirstTable());
			fillInterpolatedValues(appContext.getSecondTable());

			// Listeners are told which column changed in each table before the application
			// refreshes.
			appContext.getTableListener().tableChanged(
				appContext.getFirstTable(),valueColumnSelector.getSelection());
			appContext.getTableListener().tableChanged(
				appContext.getSecondTable(),valueColumnSelector.getSelection());
			appContext.refresh();

			// Cleanup
			this.xCoords = null;
			this.yCoords = null;
			this.values = null;
		}
		catch(Exception error){ErrorLog.log(error);}
	}
	// ========================================================================
	/** Interpolate a value for each row of the given table from the collected points */
	protected void fillInterpolatedValues(DataTable newSurfaceTable)
	{
		boolean quitting = DebugFlags.active;
		try
		{
			// The surface tables take their coordinates from columns named by strings[1] and
			// strings[0], not from the user's x and y choices.
			final int xCol = newSurfaceTable.getColumnIndex(strings[1]);
			final int yCol = newSurfaceTable.getColumnIndex(strings[0]);
			// addColumn returns the index of the new Double column that receives the results.
			final int valueCol = newSurfaceTable.addColumn(
				this.valueColumnSelector.getSelection(),ColumnType.Double);

			for(int row=0; row < newSurfaceTable.getRowCount();++row)
			{
				double weightedValue = 0.0;
				// Starting just above zero prevents division by zero; with no points each row gets
				// 0.0.
				double totalWeight = 1e-60;
				final double x = newSurfaceTable.getDouble(row,xCol);
				final double y = newSurfaceTable.getDouble(row,yCol);

				// Summation of values to interpolate the center value
				for(int j=0; j < this.pointCount; ++j)
				{
					final double dx = x-this.xCoords[j];
					final double dy = y-this.yCoords[j];
					// Closeness is 1 at zero distance and falls as the squared distance grows; a
					// squared distance of 1000 gives 0.5, and so a weight of 0.25.
					final double closeness = 1000.0 / (1000.0 + dx*dx + dy*dy);
					final double weight = closeness*closeness;
					weightedValue += weight*this.values[j];
					totalWeight += weight;

					if(quitting) break;
				}
				// Writes the weighted mean: values 10 and 20 with weights 1 and 0.25 give (10 + 5)
				// / 1.25 = 12.
				newSurfaceTable.setDouble(row,valueCol,weightedValue/totalWeight);
				// While the debug flag is set, only the first row is written.
				if(quitting) return;
			}
		}
		catch(Exception error){ErrorLog.log(error); }
	}
	// ========================================================================
	@Override public void actionPerformed(ActionEvent event)
	{
		try
		{
			// The compute button runs the full computation and returns.
			if(event.getSource() == computeButton)
			{
				this.computeSurface();
				return;
			}
			if(event.getSource() == addButton)
			{
				// The dialog is given the data provider; loadWellList then reads the table names
				// again so the list reflects any change made through it.
				AboutDialog dialog = new AboutDialog(
					null,strings[4],getDataProvider(),true);
				this.loadWellList();
			}
		}
		catch(Exception error){ErrorLog.log(error);}
	}
}
