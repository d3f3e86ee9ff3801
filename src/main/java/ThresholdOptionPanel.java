/*
 * Provides a Swing options panel with an on/off checkbox and a numeric threshold field, both
 * stored in Settings5 under keys from the strings table, and applies them to trace data.
 * createComponent builds the widgets once, and their actions call saveSettings, which writes the
 * settings and notifies listeners. process reads the stored settings rather than the widgets,
 * rejects thresholds that are too small and otherwise passes the data to the AttributeWriter. The
 * channel methods expose the last processed data set on channel 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class ThresholdOptionPanel extends BaseControl implements Configurable,ActionListener
{
	protected Smoother	smoother = new Smoother ();
	protected TraceSet currentData = null;
	protected float [] values = null;
	protected FormPanel panel;
	protected JCheckBox enabledBox;
	protected JTextField valueField;
	protected AttributeWriter processor = new AttributeWriter ();
	
	private static final String[] strings;

	static {
		// Fills the twelve-entry strings table in index order, one slot per outer pass, publishing
		// it once slot 11 is stored.
		String[] translationTable = new String[12];
		String[] target = translationTable;
		int stringIndex = 0;
		String in = "";
		int caseShift = -1;
		outer: while (true) {
			int switchKey = caseShift;
			char[] carray = in.toCharArray ();
			int length = carray.length;
			int offset = 0;
			int limit = length;
			char[] chars = carray;
			int decoded;
			if (length == 1) {
				decoded = 0;
			} else {
				decoded = 1;
			}
			while (true) {
				if (decoded == 0) {
					char[] buffer = chars;
					int position = offset;
					while (true) {
						char ch = buffer [position];
						int nKeyBase;
						switch (offset % 5) {
						case 0: nKeyBase = 92; break;
						case 1: nKeyBase = 80; break;
						case 2: nKeyBase = 87; break;
						case 3: nKeyBase = 42; break;
						default:    nKeyBase = 48; break;
						}
						buffer [position] = (char) (ch ^ nKeyBase);
						offset++;
						if ((limit = limit) != 0) {
							break;
						}
						buffer = chars;
						position = limit;
					}
					decoded = 1;
					continue;
				}
				if ((limit = limit) <= offset) {
					String value = new String (chars).intern ();
					int end = limit;
					switch (switchKey) {
					case 0:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 2;
						in = "";
						caseShift = 1;
						continue outer;
					case 1:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 3;
						in = "";
						caseShift = 2;
						continue outer;
					case 2:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 4;
						in = "";
						caseShift = 3;
						continue outer;
					case 3:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 5;
						in = "";
						caseShift = 4;
						continue outer;
					case 4:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 6;
						in = "";
						caseShift = 5;
						continue outer;
					case 5:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 7;
						in = "";
						caseShift = 6;
						continue outer;
					case 6:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 8;
						in = "";
						caseShift = 7;
						continue outer;
					case 7:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 9;
						in = "";
						caseShift = 8;
						continue outer;
					case 8:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 10;
						in = "";
						caseShift = 9;
						continue outer;
					case 9:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 11;
						in = "";
						caseShift = 10;
						continue outer;
					case 10:
						target [stringIndex] = value;
						strings = translationTable;
						break outer;
					default:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 1;
						in = "";
						caseShift = 0;
						continue outer;
					}
				}
				decoded = 0;
			}
		}
	}

	public ThresholdOptionPanel ()
	{
		super ();
		
		try {
			// The title field takes one table entry while getTitle returns another; exceptions
			// here are logged so construction still completes.
			this.title = strings [10];
			this.category = strings [9];
			this.tooltip = strings [11];
						
			this.enabled = true;
			
		}
		catch (Exception ex) {
			ErrorLog.log (ex);
		}
	}
	
	@Override
	public String getTitle ()
	{
		return strings [7];
	}
	
	/**
	 * Does nothing until createComponent has built the panel. The stored threshold is whatever
	 * FieldParser returns for the field given 150.0, 50.0 and 1e9; listeners are notified only
	 * when propagate is true, which lets refresh save silently.
	 */
	protected void saveSettings (boolean propagate)
	{
		try {
			if (this.panel == null)
				return;
		
			Settings5.setDouble (strings [0], FieldParser.parseDouble (this.valueField, 150.0, 50.0, 1e9));
			Settings5.setBoolean (strings [2], this.enabledBox.isSelected ());
		
			if (propagate)
				notifyChanged (this, strings [8]);
		}
		catch (Exception ex) {
			ErrorLog.log (ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try {
			saveSettings (true);
		}
		catch (Exception ex) {
			ErrorLog.log (ex);
		}
	}

	/**
	 * Saves and notifies exactly as a checkbox or field action does.
	 */
	public void onStateChanged (Object data)
	{
		try {
			saveSettings (true);
		}
		catch (Exception ex) {
			ErrorLog.log (ex);
		}
	}

	/**
	 * Copies the widgets into Settings5 without sending a change notification.
	 */
	@Override
	public void refresh() 
	{
		try {
			if (this.panel == null)
				return;
				
			this.saveSettings (false);
		}
		catch (Exception ex) {
			ErrorLog.log (ex);
		}
	}
	
	@Override
	public boolean isEnabled () { return true; }

   /**
    * Widgets are built only on the first call, and later calls return the same panel. The checkbox
    * starts from the stored flag (default true) and the field from the stored threshold (default
    * 150.0), and both send their actions here. Errors are logged and rethrown.
    */
   @Override
   public JComponent createComponent() throws Exception 
   {
   	boolean isActive;
	   
	   try 
	   {
			if (this.panel == null)
				{
				this.panel = new FormPanel (Orientation.Vertical, 0, null); 
				
				isActive = Settings5.getBoolean (strings [2], true);
			
				this.enabledBox = new JCheckBox (strings [6]);
				this.enabledBox.setSelected (isActive);
				this.enabledBox.addActionListener (this);
				this.panel.addComponent (this.enabledBox, 0);
				
				double value = Settings5.getDouble (strings [0], 150.0);
				this.valueField = this.panel.addTextField (strings [5], 
					Double.toString (value), this);
				this.valueField.addActionListener (this);
				
				this.panel.addGap (10);
				}
				
			return this.panel;
		}
		catch (Exception ex) {
			ErrorLog.log (ex);
			throw (ex);
		}
	}

	protected void process (TraceSet data)
		throws Exception
	{
		boolean debugFlag = SettingsPanel.debugFlag;
		
		boolean isActive;
		double threshold;
		
		double magnitude;

		try {
			// The data is kept before validation, so hasData and getModel return it even when the
			// threshold is rejected.
			this.currentData = data;			
			
			threshold = Settings5.getDouble (strings [0], 150.0);
			isActive = Settings5.getBoolean (strings [2], true);
			
			// Thresholds with a magnitude below 4 are rejected
         magnitude = Math.abs (threshold);

			// Rejects by absolute value: -3 fails and -150 passes. Returning here also skips the
			// debug-flag toggle at the end, and valid is only ever set to false in this method.
			if (magnitude < 4.0)
				{
				this.valid = false;
				this.errorMessage = strings [1];
				
				return;
				}
			
			this.processor.apply (data, isActive, threshold);
			}
		catch (Exception ex) {
			// A failure from the writer is logged and turned into an invalid state carrying its
			// message, not rethrown.
			ErrorLog.log (ex);
			
			this.valid = false;
			this.errorMessage = ex.getMessage ();
			}

		// Outside mode 0 the global debug flag ends up the opposite of its value on entry.
		if (AppContext.mode != 0)
			SettingsPanel.debugFlag = !debugFlag;
	}

   public int getChannelCount() { return 1; }

   /**
    * Only channel 0 carries data, and only after process has stored a non-null set.
    */
   public boolean hasData(int channel)
		throws Exception
	{
		if (channel != 0)
			return false;

		return this.currentData != null;
	}

   /**
    * Channel 0 has its own name; every other channel shares a second one.
    */
   public String getDataName(int channel)
		throws Exception
	{
		if (channel == 0)
			return strings [4];
		
		return strings [3];
	}

	/**
	 * Returns the last set given to process on channel 0, and null for any other channel.
	 */
	@Override
	public TraceSet getModel (int channel)
		throws Exception
	{
		if (channel == 0)
			return this.currentData;
		
		return null;
	}
}
