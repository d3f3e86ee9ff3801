/*
 * A Swing panel that lets the user pick a source table and three of its columns, builds a FitModel
 * from the sampled points, and writes fitted values back into every row of a TraceSet. The refresh
 * button and the source selector drive reloadItems and updateSelectors, which fill the combo boxes
 * from the DataSource. Any change to the source or column choices drops the cached fitModel, so
 * plotFit rebuilds it lazily through buildModel. plotWeighted instead blends the sample rows kept
 * in dataTable by inverse-distance weighting, so it only produces values after buildModel has
 * filled dataTable and weightName. Failures inside the public methods are logged to ErrorLog
 * rather than thrown.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FitPanel extends FormPanel
  implements ListSelectionListener, ActionListener,
  Refreshable, Configurable
{
  /**
   * Listeners are told of every enable toggle, fit-button press and reported state change, always
   * with this panel as source and a null property.
   */
  protected Notifier notifier = new Notifier();
  public Notifier getNotifier()
  { return notifier; }

  
  /**
   * Decoded once when the class loads; every label and header lookup below indexes into this
   * array, so entries must keep their positions.
   */
  private static final String []strings = decode(new String[]
  { //------------------------0--------------------------
    "",
    "", //1
    "", //2
    "",
    //----------------------4---------------------------
    "",
    "",
    "",
    "",
    //----------------------8---------------------------
    "",
    "",
    "",
    "",
    //---------------------12--------------------------- 
    "",
    "",
    "",
    //---------------------15---------------------------
    "",
    "",
    "",
    //---------------------18---------------------------
    "",
    ""
  });

  // Each character is XORed with a key that repeats every five positions.
  private static String[] decode(String[] encoded)
  {
    String[] decoded = new String[encoded.length];
    for (int i=0;i<encoded.length;i++)
    {
      char[] chars = encoded[i].toCharArray();
      for (int j=0;j<chars.length;j++)
      {
        int key;
        // The key depends only on the position modulo five, so position 7 uses the same key as
        // position 2.
        switch (j % 5)
        {
          case 0: key = 16; break;
          case 1: key = 47; break;
          case 2: key = 13; break;
          case 3: key = 32; break;
          default: key = 59; break;
        }
        chars[j] = (char)(chars[j] ^ key);
      }
      // Interning returns the canonical instance, so equal decoded strings share one object.
      decoded[i] = new String(chars).intern();
    }
    return decoded;
  }

  protected JCheckBox enableBox = 
    new JCheckBox(strings[6]);

  protected LookupComboBox sourceSelector 
    = new LookupComboBox();

  protected JButton refreshButton
    = new JButton(strings[15]);

  protected LookupComboBox xSelector 
    = new LookupComboBox();

  protected LookupComboBox ySelector 
    = new LookupComboBox();
  
  protected LookupComboBox weightSelector 
    = new LookupComboBox();
 
  protected AngleSlider thresholdSlider;

  protected AngleSlider scaleSlider;

  protected RadioGroupPanel modeSelector;

  protected JButton fitButton;

  /**
   * Sample rows from the last buildModel; it is cleared only at the start of buildModel, so
   * selector changes leave the previous samples here until the next rebuild.
   */
  protected DataTable dataTable;

  /**
   * Set by buildModel from weightSelector and reused by plotWeighted both as a trace-header column
   * name and as a dataTable column; null until the first build.
   */
  protected String weightName;
 
  /**
   * Cached model; null means stale or not yet built, and plotFit rebuilds it on demand.
   */
  protected FitModel fitModel;

  public FitPanel()
  {
    super(Orientation.Vertical, 3, null);
    try
    {


      JLabel label = new JLabel(strings[4]);
      label.setBorder(BorderFactory.createRaisedBevelBorder());
      addComponent(label,0);

      addGap(12);
      addComponent(enableBox,0);
      enableBox.addActionListener(this);

      GridPanel grid = addGrid(0,strings[13],0);
      int y=0;
    
      grid.addRow( y++, 
        new JLabel(strings[11]), 
        sourceSelector );

      grid.addRow( y++, 
        new JLabel(" "), 
        refreshButton );
        refreshButton.addActionListener(this);

      grid.addRow( y++, 
        new JLabel(strings[14]), 
        xSelector );

      grid.addRow( y++, 
        new JLabel(strings[9]), 
        ySelector );

      grid.addRow( y++, 
        new JLabel(strings[8]), 
        weightSelector );

      // Selection changes from all four combo boxes arrive in onChange.
      sourceSelector.getHandler().addListener(this);
      xSelector.getHandler().addListener(this);
      ySelector.getHandler().addListener(this);
      weightSelector.getHandler().addListener(this);
   
      xSelector.selectItem(strings[14]);
      ySelector.selectItem(strings[9]);
      weightSelector.selectItem(strings[18]);

      thresholdSlider = new AngleSlider(
        this, null, strings[5], 0,
        500.0,0.0,4000.0 );
      addComponent(thresholdSlider,0);

      modeSelector = new RadioGroupPanel(
        Orientation.Vertical,strings[7],
        strings[10],strings[17],strings[16]);

      // Index 1 is the mode that lets plotFit take a per-point factor from the ScaleProvider;
      // index 2 switches to the additive weighting formula.
      modeSelector.setSelectedIndex(1);
      addComponent(modeSelector,0); 
      modeSelector.getNotifier().addListener(this);

      scaleSlider = new AngleSlider(
        this, null, strings[12], 0,
        10000.0,100.0,15000.0 );
      addComponent(scaleSlider,0);

      fitButton = addButton(strings[19],this,0);
      
      addFiller(10);
 
      LayoutUtil.configure(this, -2, null, true);

      // Fills the source list and then the three column lists from the current data source.
      reloadItems();
    }
    catch (Exception ex)
    { ErrorLog.log(ex); }
  }

  protected DataSource getDataSource() throws Exception
  { return AppContext.getInstance().getDataSource(); }

  public void plotFit(TraceSet table, String reference)
  {
    try
    {
      // These early returns happen before any columns are added, so a disabled panel or null table
      // leaves the table unchanged.
      if (!enableBox.isSelected())
      { return; }

      if (table==null)
      { return; }

      if (fitModel == null)
      { buildModel(); }

      // Checked again because buildModel leaves fitModel null when there are no samples or when it
      // fails.
      if (fitModel == null)
      { return; }

      boolean upsample = false;

      ScaleProvider scaleProvider = 
        AppContext.getInstance().getScaleProvider();
 
      // Per-point scaling needs both this mode and a provider holding at least one entry.
      if ( (modeSelector.getSelectedIndex() == 1) 
        && (scaleProvider != null) )
      { upsample = (scaleProvider.size()>0); }

      boolean weighting = 
       (modeSelector.getSelectedIndex()==2);

      PlotSeries plotSeries 
        = table.getPlotSeries();

      // The series list is cleared and replaced by a single series keyed by reference.
      plotSeries.clear();
      plotSeries.addSeries(
        reference,Color.black,
        3,SymbolType.FilledSquare);

      int index = table.getHeader().addColumn(
        strings[0], reference, 
        ColumnType.Float );

      int weightIndex = table.getHeader().addColumn(
        strings[0],strings[1],
        ColumnType.Float );

      // Every row is first set to the sentinel -9999, so rows keep that marker if the coordinate
      // columns are missing below.
      for (int i=0;i<table.getCount();i++)
      { 
        table.get(i).getValues().setFloat( 
          index, (float)(-9999.0) );
       
        table.get(i).getValues().setFloat(
          weightIndex, (float)(-9999.0) );
      }

      dataTable.getColumnIndex("");
      dataTable.getColumnIndex("");
      dataTable.getColumnIndex("");

      if (!table.getHeader().contains(strings[0],strings[3]))
      { return; }

      if (!table.getHeader().contains(strings[0],strings[2]))
      { return; }

      int xIndex = table.getHeader().indexOf(
        strings[0],strings[3]);

      int yIndex = table.getHeader().indexOf(
        strings[0],strings[2]);

      double threshold 
        = thresholdSlider.getValue();

      double upsampleFactor 
        = scaleSlider.getValue();

      for (int i=0;i<table.getCount();i++)
      {
        HeaderValues row = table.get(i).getValues();

        double x = row.getDouble(xIndex);
        double y = row.getDouble(yIndex);

        // When upsampling, the slider value is replaced for each point by the provider's factor at
        // that point.
        if (upsample)
        { upsampleFactor = scaleProvider.scaleAt(
            x,y,threshold); }

        float fit = fitModel.evaluate(x,y);

        // With threshold 500, fit 0.5 and factor 10000 this gives 500 - 1000/10000 = 499.9.
        double value = threshold - 
          (2000.0*fit)/upsampleFactor;

        // Weighting mode ignores the factor: the same inputs give 500 + 0.5 = 500.5.
        if (weighting)
        { value = threshold + fit; }

        // The raw fit goes to the second column and the derived value to the reference column.
        row.setDouble(weightIndex,(double)fit);
        row.setDouble(index,value);
      }
    }
    catch (Exception ex)
    { ErrorLog.log(ex); }
  }

  public void plotWeighted(TraceSet table, String reference)
  {
    try
    {
      if (table==null)
      { return; }

      PlotSeries plotSeries 
        = table.getPlotSeries();

      plotSeries.clear();
      plotSeries.addSeries(
        reference,Color.black,
        3,SymbolType.FilledSquare);

      int index = table.getHeader().addColumn(
        strings[0], reference, ColumnType.Float );

      int weightIndex = table.getHeader().addColumn(
        strings[0], strings[1], ColumnType.Float );

      int fitIndex = table.getHeader().addColumn(strings[0],
        weightName, ColumnType.Float );

      // The three columns are reset to the sentinel before the enable check, so even a disabled
      // panel overwrites earlier results.
      for (int i=0;i<table.getCount();i++)
      { 
        table.get(i).getValues().setFloat( index, (float)(-9999.0) );
        table.get(i).getValues().setFloat( weightIndex, (float)(-9999.0) );
        table.get(i).getValues().setFloat( fitIndex, (float)(-9999.0) );
      }

      if (!enableBox.isSelected())
      { return; }

      // dataTable stays null until buildModel has run, which only plotFit triggers.
      if (dataTable == null)
      { return; }

      if (dataTable.getRowCount()<1)
      { return; }

      int xIndex =
        dataTable.getColumnIndex("");

      int yIndex =
        dataTable.getColumnIndex("");

      int valueIndex =
        dataTable.getColumnIndex("");

      int sourceWeightIndex =
        dataTable.getColumnIndex(weightName);

      if (!table.getHeader().contains(strings[0],strings[3]))
      { return; }

      if (!table.getHeader().contains(strings[0],strings[2]))
      { return; }

      int traceXIndex = table.getHeader().indexOf(
        strings[0],strings[3]);

      int traceYIndex = table.getHeader().indexOf(
        strings[0],strings[2]);

      double threshold = 
        thresholdSlider.getValue();

      double upsampleFactor 
        = scaleSlider.getValue();

      // Each trace row gets a weighted average over every sample row, so the cost is trace rows
      // times sample rows.
      for (int i=0;i<table.getCount();i++)
      {
        HeaderValues row = table.get(i).getValues();

        double x = row.getDouble(traceXIndex);
        double y = row.getDouble(traceYIndex);

        // The tiny seed keeps the later division finite if every weight underflows to zero.
        double weights = 1.0e-60;
        double valueSum = 0.0;
        double weightsSum = 0.0;

        for (int j=0;j<dataTable.getRowCount();j++)
        {
          double sourceX = dataTable.getDouble(j,xIndex);
          double sourceY = dataTable.getDouble(j,yIndex);

          double dx = (x-sourceX);
          double dy = (y-sourceY);

          double value = dataTable.getDouble(j,valueIndex);
          double weight = dataTable.getDouble(j,sourceWeightIndex);

          // Adding 1 keeps the weight at most 1 and finite at zero distance; dx=1, dy=2 gives 6,
          // so w = 1/36.
          double distance = (1.0+dx*dx+dy*dy);
          double w = 1.0/distance;
          w *= w;

          weightsSum += (weight*w);
          valueSum += (value*w);
          weights += w;
        }

        // Both sums become weighted averages by dividing by the shared weight total.
        valueSum /= weights;
        weightsSum /= weights;

        // Same formula as plotFit, always with the slider factor, since no per-point scale is used
        // here.
        double value = threshold - 
          (2000.0*valueSum)/upsampleFactor;

        // The averaged weight column value goes to the weightName column and the averaged value to
        // the second column.
        row.setDouble(fitIndex,weightsSum);
        row.setDouble(weightIndex,valueSum);
        row.setDouble(index,value);
      }
    }
    catch (Exception ex)
    { ErrorLog.log(ex); }
  }

  protected void buildModel()
  {
    try
    {
      // Cleared first so an early return or exception leaves no model and plotFit returns without
      // plotting.
      fitModel = null;
      dataTable = null;

      String sourceName =
        sourceSelector.getSelection();

      String x = xSelector.getSelection();
      String y = ySelector.getSelection();
      // Stored for plotWeighted, which reads the same column from dataTable.
      weightName = weightSelector.getSelection();

      dataTable = 
        GridInterpolator.buildSampleTable(
          sourceName,x,y,weightName);

      if (dataTable==null)
      { return; }

      int count = dataTable.getRowCount();
      // An empty sample table leaves fitModel null.
      if (count<1)
      { return; }

      int xIndex = 
        dataTable.getColumnIndex("");

      int yIndex = 
        dataTable.getColumnIndex("");

      int weightIndex = 
        dataTable.getColumnIndex("");

      double [] sourceX = new double[count];
      double [] sourceY = new double[count];
      double [] values = new double[count];

      // The three arrays stay parallel: entry i of each comes from sample row i.
      for (int i=0;i<count;i++)
      {
        sourceX[i]=
          dataTable.getDouble(i,xIndex);
        sourceY[i]=
          dataTable.getDouble(i,yIndex);
        values[i]=
          dataTable.getDouble(i,weightIndex);
      }

      fitModel = new FitModel();
      fitModel.setPoints( sourceX, sourceY, values );

      double periodScale = 2000.0;
      double spatialScale = 200.0;

      // Large-scale contexts widen the spatial scale from 200 to 500; the period scale stays 2000.
      if (AppContext.getInstance().isLargeScale())
      { spatialScale = 500.0; }
      
      fitModel.enabled = true;
     
      fitModel.build(
        (int)periodScale,spatialScale,true);
    }
    catch (Exception ex)
    { ErrorLog.log(ex); }
  }

	public void reloadItems()
	{
		try
		{
      // Invalidated because the new table list may change the source selection.
      fitModel = null;

      ArrayList names =
        getDataSource().getTableNames();

      sourceSelector.setItems(names);
      updateSelectors();
		}
		catch (Exception ex)
		{ ErrorLog.log(ex); }
	}

	public void updateSelectors()
  {
    try
    {
      String parentName = sourceSelector.getSelection();
      
      // With no source selected the column lists keep their previous items.
      if (parentName == null)
      { return; }
     
      if (parentName.length()<1)
      { return; }

      ArrayList names =
        getDataSource().getColumnNames(parentName);

      // All three column selectors share the same column list of the chosen source.
      xSelector.setItems(names);
      ySelector.setItems(names);
      weightSelector.setItems(names);

      fitModel = null;

    }
    catch (Exception ex)
    { ErrorLog.log(ex); }
   }

	public void onStateChanged(Object value)
	{
    	try
    	{
    		// Forwards every reported state change to this panel's listeners without inspecting
    		// the value.
    		notifier.notifyListeners(this,null);
    	}
    	catch (Exception ex)
    	{ ErrorLog.log(ex); }
	}

	//----------------------------------------------------
	// ListSelectionListener interface
	//---------------------------------------------------- 
	public void valueChanged
		(ListSelectionEvent e)
	{ 
	}
	
	//----------------------------------------------------
	// ActionListener interface
	//---------------------------------------------------- 
	public void actionPerformed(ActionEvent e)
	{ 
		try
		{
			// Refresh reloads all lists; the enable box and fit button only notify listeners,
			// leaving the plotting to them, and other sources are ignored.
			if (e.getSource()==refreshButton)
			{ 
				reloadItems();
				return;
			}
			else if (e.getSource()==enableBox)
			{
				notifier.notifyListeners(this,null);
				return;
			}
			else if (e.getSource()==fitButton)
			{
				notifier.notifyListeners(this,null);
				return;
			}
		}
		catch (Exception ex)
		{ ErrorLog.log(ex); }
	}	


  public void onChange
    (Object source,Object property)
  {
    try
    {
      // A new source needs fresh column lists as well as a rebuilt model.
      if (source == sourceSelector)
      {
        updateSelectors();
        fitModel = null;
        return;
      }

      // A column change only invalidates the model; it is rebuilt on the next plotFit.
      if ( (source == xSelector) ||
          (source == ySelector) ||
          (source == weightSelector) )
      { fitModel = null; }
    }
    catch (Exception ex)
    { ErrorLog.log(ex); }
  }
}
