/*
 * Provides a settings form whose controls store five values in Settings5, and a processing step
 * that reads those values back to score and mark each trace segment. createComponent builds the
 * form once and caches it. Button, field and slider events call saveValues with notification, and
 * refresh saves silently, but only once the form exists. process adds a result column, fills it
 * with a scaled measure for each segment that has a source, applies the chart model, then ORs the
 * marks into an existing boolean column if there is one. The result accessors expose the last
 * processed input as result type 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class SettingsPanel 
	extends BaseControl 
	implements Configurable, ActionListener
{
	// Labels
	private static final String[] labels = new String[23];
	/**
	 * Fills labels once at class load by passing each entry through decode; the indices serve as
	 * titles, setting keys, column names and messages.
	 */
	static
	{
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		for (int i = 0; i < encoded.length; i++)
			labels[i] = decode(encoded[i]);
	}
	
	// XOR-decodes an obfuscated label
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		// Each character is XORed with one of five keys selected by its position mod 5; the result
		// is interned.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 73; break;
				case 1: key = 90; break;
				case 2: key = 2; break;
				case 3: key = 46; break;
				default: key = 71; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	protected Smoother sampler = new Smoother();
	protected AttributeWriter chartModel = new AttributeWriter();
	
	protected TraceSet currentSeries = null;
	
	/**
	 * Reused across segments in process and reallocated only when a track's length differs from
	 * the current size.
	 */
	protected float[] buffer = null;
	protected FormPanel rootPanel;
	protected AngleSlider sliderBar;
	protected JCheckBox enableCheck;	
	protected JTextField thresholdField;
	protected JCheckBox autoCheck;
	protected JTextField rangeField;	
	
	public static boolean debugFlag = false;
	
	// Constructors
	public SettingsPanel()
	{		
		try
		{
			title = labels[9];
			category = labels[8];
			tooltip = labels[7];
			enabled = true;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	@Override
	public String getTitle()
	{
		return labels[6];
	}

	/**
	 * Maps each control to its key: slider to labels[1], threshold field to labels[3], enable box
	 * to labels[2], auto box to labels[0], range field to labels[5]. Both text fields go through
	 * FieldParser with the extra numbers shown. Notifies listeners only when updateFeature is
	 * true.
	 */
	protected void saveValues(boolean updateFeature)
	{
		try
		{
			Settings5.setDouble(
				labels[1],
				sliderBar.getValue());
			
			Settings5.setDouble(
				labels[3],
				FieldParser.parseDouble(
					thresholdField,
					10.0,
					0.01,
					100.0));
				
			Settings5.setBoolean(
				labels[2],
				enableCheck.isSelected());
			
			Settings5.setBoolean(
				labels[0],
				autoCheck.isSelected());				
			
			Settings5.setDouble(
				labels[5],
				FieldParser.parseDouble(
					rangeField,
					100.0,
					10.0,
					3000.0));
			
			if (updateFeature) notifyChanged(
				this,
				labels[4]);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			//Save and notify...
			saveValues(true);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}	
	
	public void onStateChanged(Object event)
	{
		try
		{
			saveValues(true);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	@Override
	public void refresh()
	{
		try
		{
			// Every control is created in createComponent, so saving before the form exists would
			// dereference null fields.
			if (rootPanel == null) return;
			saveValues(false);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}
	
	@Override
	public JComponent createComponent()
		throws Exception
	{
		try
		{
			// Builds the form on the first call only; later calls return the cached panel. Each
			// control starts from its stored value or from the default given here.
			if (rootPanel == null)
			{		
				//Build new form...
				FormPanel container = new FormPanel(
						Orientation.Vertical, 
						0, null);
				rootPanel = container;			
							
				//Main slider...
				double silenceThreshold = Settings5.getDouble(
					labels[1],
					100);		
				
				sliderBar = new AngleSlider(
					this, 
					null,
					labels[11],
					0, silenceThreshold, 
					12.0, 2000.0);
				sliderBar.setSigned(false);
				
				LayoutUtil.configure(
					sliderBar, 
					-1, null, true);
				container.addComponent(sliderBar, 0);				
				
				
				//New section for remaining...
				FormPanel argsContainer = container.addPanel(
					0, 
					labels[10], 0);
								
				boolean isEnabled = Settings5.getBoolean(
					labels[2],
					true);
				enableCheck = 
					new JCheckBox(labels[16]);
				enableCheck.setSelected(isEnabled);
				enableCheck.addActionListener(this);
				argsContainer.addComponent(enableCheck, 0);
							
				double silenceRange = Settings5.getDouble(
					labels[3],
					20.0);
				// The threshold field is created with this object as its listener; note the
				// default read here is 20.0, while process uses 10.0 for the same key.
				thresholdField = argsContainer.addTextField(
					labels[14], 
					Double
					.toString(silenceRange),
					this);
				
				
				FormPanel algorithmContainer = container
					.addPanel(0,
						labels[12],
						0);
							
				boolean isAuto = Settings5.getBoolean(
					labels[0],
					true);
				autoCheck = new JCheckBox(
					labels[15]);
				autoCheck.setSelected(isAuto);
				autoCheck.addActionListener(this);
				algorithmContainer.addComponent(autoCheck, 0);
							
				double chartRange = Settings5.getDouble(
					labels[5],
					150.0);
				rangeField = algorithmContainer.addTextField(
					labels[13],
					Double
					.toString(chartRange),
					this);
				rangeField.addActionListener(this);
				container.addFiller(10);
			}
			
			return rootPanel;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			// Logs the error and rethrows it, so the caller gets no component.
			throw e;
		}
	}
	
	// *** Settings API ***
	
	public void setThreshold(double value)
	{
		try
		{
			Settings5.setDouble(
				labels[1],
				value);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Writes under the threshold field's key, labels[3], which process reads as the minimum range.
	 */
	public void setRange(double value)
	{
		try
		{
			Settings5.setDouble(
				labels[3],
				value);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	public void setEnabled(boolean value)
	{
		try
		{
			Settings5.setBoolean(
				labels[2],
				value);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	public void setAuto(boolean value)
	{
		try
		{
			Settings5.setBoolean(
				labels[0],
				value);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Stores input for the result accessors, then scores every segment. For example, a range of
	 * 100 with a track interval of 0.5 gives 200 frames to measure, and the measure is scaled by
	 * 100. A segment is threshold-marked when snap is on and its score exceeds the minimum: 12.5
	 * against 10 marks it.
	 */
	protected void process(TraceSet input)
		throws Exception
	{
		FrameSource track;
		TraceEntry segment;
		int classColumn, classesColumn;
		
		float avg;
		int frameCount;
		boolean debug = debugFlag;
		try
		{
			//Save source...
			currentSeries = input;
			
			//Get settings...
			double detectionRange = Settings5
				.getDouble(labels[1],
					100.0);
			
			double minimumRange = Settings5
				.getDouble(labels[3],
					10.0);
			
			boolean snap = Settings5
				.getBoolean(labels[2],
					true);
			
			// Ranges with magnitude below 4 are rejected before any column is added, so 3.5 and
			// -3.5 both fail while 4 passes.
			if (Math.abs(detectionRange) < 4)
			{
				valid = false;
				errorMessage = labels[17];
				return;
			}
						
			//Append the result column...
			classesColumn = input.getHeader()
				.addColumn(
					labels[19],
					labels[20],
					ColumnType.Double);
			
			//Scan frames..
			int i = 0;
			while (i < input.getCount())
			{
				segment = input.get(i);
				if (segment.hasSource())
				{
					track = segment.getSource();
					
					//Alloc buffers...
					if (buffer == null)
						buffer =
							new float[track
								.getLength()];
					
					if (buffer.length != track.getLength())
						buffer =
							new float[track
								.getLength()];
					
					track.read(buffer);
					
					//Determine # of frames to measure...
					frameCount = (int)(detectionRange / track.getInterval());
					
					//Measure it...
					avg = 100.0f* sampler
						.measure(
							buffer, 
							frameCount);
					
					//Save it...
					segment
						.getValues()
						.setDouble(
							classesColumn,
							avg);
					// Reset for every segment that has a source, so a mark left over from an
					// earlier run cannot survive.
					segment.thresholdMarked = false;
					if (snap && avg > minimumRange)
						segment.thresholdMarked=true;
				}
				
				i++;
				// When debugFlag was true at entry, each loop handles only the first segment.
				if (debug) break;
			}
			
			double chartWidth = Settings5
				.getDouble(
					labels[5],
					150.0);
			boolean selectorVisible = Settings5.getBoolean(
				labels[0],
				true);			
			
			chartModel
				.apply(
					input,
					selectorVisible,
					chartWidth);
							
			
			//Update marks...
			if (input.getHeader()
				.contains(labels[19],
					labels[18]))
			{
				classColumn =
					input.getHeader()
						.indexOf(labels[19],
							labels[18]);
				i = 0;
				while (i < input.getCount())
				{
					segment = input.get(i);
					
					//Combine the existing mark with the threshold and auto marks...					
					boolean hadValue =
						segment
							.getValues()
							.getBoolean(classColumn);
					
					if (snap)
						hadValue =
							hadValue
								|| segment.thresholdMarked;
					
					if (selectorVisible)
						hadValue =
							hadValue
								|| segment.autoMarked;
					 
					segment
						.getValues()
						.setBoolean(
							classColumn,
							hadValue);
					
					i++;
					if (debug) break;
				}
			}
			
		}
		catch (Exception e)
		{
			// Any failure marks the result invalid and keeps the exception message, instead of
			// propagating the error.
			ErrorLog.log(e);
			valid = false;
			errorMessage = e.getMessage();
		}
	}

	public int kind()
	{
		return 1;
	}
	
	/**
	 * Only type 0 is supported, and it is available once process has stored an input.
	 */
	public boolean isAvailable(int resultType)
		throws Exception
	{
		//Common...
		if (resultType == 0)
			return (currentSeries != null);
			
		//Default case...
		return false;
	}
	
	public String nameFor(int resultType)
		throws Exception
	{
		//Common...
		if (resultType == 0)
			return labels[22];
			
		//Default case...
		return labels[21];
	}
	
	@Override
	public TraceSet getModel(int resultType)
		throws Exception
	{
		//Common...
		if (resultType == 0)
			return currentSeries;
			
		//Default case...
		return null;
	}
}
