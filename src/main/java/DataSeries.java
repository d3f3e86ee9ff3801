/**
 * Holds one property column of a project as two numeric series, one from the project's primary
 * table and one from its secondary table. The indexed constructor finds the column by the key the
 * project builds from the property and index, records where it sits in each table and copies its
 * values into values and otherValues. Getters read the live table column when one was found and
 * fall back to those arrays otherwise. Setters write to both, so the two stay in step, and mark
 * the series dirty until setDirty clears it.
 */
public class DataSeries
{
	PropertyType source;
	SeriesModel dataModel = new SeriesModel ();
	ProjectLayer owner;
	double [] values, otherValues;
	Boolean selected = false;
	int index = -1;
	DataTable firstTable, secondTable;
	String key;
	Project2 parent;
	/**
	 * Column positions found at construction, with -1 meaning absent; primaryColumn or
	 * secondaryColumn at -1 is what sends the getters to the cached arrays or to the row number.
	 */
	int primaryColumn = -1, secondaryColumn = -1, xColumn = -1, yColumn = -1;
	SampleInfo helper;
	Boolean dirty = false;
	
	private static final String[] strings;

	static {
		// Fills the two-entry strings table one slot per pass of the outer loop: the first pass
		// takes the default branch and stores slot 0, the next stores slot 1 under case 0 and
		// publishes the table, so strings [0] and strings [1] are set before any constructor runs.
		String[] translationTable = new String[2];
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
						case 0: nKeyBase = 19; break;
						case 1: nKeyBase = 34; break;
						case 2: nKeyBase = 88; break;
						case 3: nKeyBase = 21; break;
						default:    nKeyBase = 123; break;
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

	/**
	 * firstTable is the project's secondary table and secondTable its primary one, which is why
	 * primaryColumn is looked up in secondTable. Any exception is logged and swallowed, leaving
	 * every field not yet assigned, helper included, at its default.
	 */
	public DataSeries (PropertyType source, Project2 parent, ProjectLayer owner, int index) 
	{
		try {
			this.index = index;
			this.source = source;
			this.owner = owner;
			this.parent = parent;
			
			this.firstTable = this.parent.getSecondaryTable ();
			this.secondTable = this.parent.getPrimaryTable ();
			 
			this.key = parent.getColumnName (this.index, this.source);
			if (this.secondTable.hasColumn (this.key))
				this.primaryColumn = this.secondTable.getColumnIndex (this.key);
			if (firstTable.hasColumn (this.key))
				this.secondaryColumn = firstTable.getColumnIndex (this.key);
				
			if (this.secondTable.hasColumn ( strings [1]))	
				this.xColumn = this.secondTable.getColumnIndex ( strings [1]);
			if (firstTable.hasColumn ( strings [0]))	
				this.yColumn = firstTable.getColumnIndex ( strings [0]);

			if (this.secondTable != null && this.firstTable != null)
				{
				int rows = this.secondTable.getRowCount ();
				this.values = new double [rows];
				
				int otherRows = this.firstTable.getRowCount ();
				this.otherValues = new double [otherRows];
				
				String key = parent.getColumnName (this.index, this.source);
								
				// Values are copied only when both tables carry the key; with it in just one, both
				// arrays keep their zeros although that table's column index is still set.
				if (this.secondTable.hasColumn (key) && this.firstTable.hasColumn (key))
					{
					int valueColumn = this.secondTable.getColumnIndex (key);
					int otherValueColumn = this.firstTable.getColumnIndex (key);
										
					for (int i = 0; i < rows; i++)
						this.values [i] = this.secondTable.getDouble (i, valueColumn);
					for (int i = 0; i < otherRows; i++)
						this.otherValues [i] = this.firstTable.getDouble (i, otherValueColumn);
					}
				}

			this.helper = new SampleInfo (this, this.parent);
		}
		catch (Exception ex) {
			ErrorLog.log (ex);
		}
	}

	/**
	 * Builds a series with no key: all column indices stay -1 and both tables stay null, so value
	 * getters read the arrays, which are sized from AppContext's tables but left zero-filled, and
	 * int getters return the row number.
	 */
	public DataSeries (PropertyType source, Project2 parent, ProjectLayer owner)
	{
		try {
			this.source = source;
			this.owner = owner;
			this.parent = parent;
			
			AppContext context = AppContext.getInstance ();			
			DataTable topology = context.getFirstTable ();
			DataTable attributes = context.getSecondTable ();
			
			if (attributes != null && topology != null)
				{
				this.values = new double [attributes.getRowCount ()];
				this.otherValues = new double [topology.getRowCount ()];
				}

			this.helper = new SampleInfo (this, this.parent);
		}
		catch (Exception ex) {
			ErrorLog.log (ex);
		}
	}
   
   public SampleInfo getHelper ()
      {
      return this.helper;
      }
	
	public String getKey ()
		{
		return this.key;
		}
	
	/**
	 * Reads primary rows up to getPrimaryCount() and secondary rows up to getSecondaryCount()
	 * through the getters, so live table data counts when a column is bound; the counts must not
	 * exceed the rows behind each getter.
	 */
	public ValueRange getValueStats ()
		throws Exception
		{
		ValueRange stats = new ValueRange ();
		
		int primaryCount = this.parent.getPrimaryCount ();
		int secondaryCount = this.parent.getSecondaryCount ();
		
		for (int i = 0; i < primaryCount; i++)
			stats.include (getDoubleValue (i));
		for (int i = 0; i < secondaryCount; i++)
			stats.include (getSecondaryValue (i));

		return stats;
		}
	
   /**
    * The branch depends on primaryColumn, not on xColumn: with no primary column it returns i
    * itself (row 7 gives 7), otherwise the int stored at xColumn in the primary table.
    */
   public int getIntValue (int i) 
   	throws Exception
      {
		return this.primaryColumn < 0 ? i : this.secondTable.getInt (i, xColumn);
      }
   
   /**
    * A bound column is read live, so table edits made after construction show here; otherwise the
    * copy taken at construction is returned.
    */
   public double getDoubleValue (int i) 
   	throws Exception
      {
		return this.primaryColumn < 0 ? this.values [i] : this.secondTable.getDouble (i, this.primaryColumn);
      }
      
  public int getIndexValue (int i) 
  	throws Exception
     {
		// Same rule as getIntValue, also keyed on primaryColumn, but reading yColumn from
		// firstTable.
		return this.primaryColumn < 0 ? i : firstTable.getInt (i, this.yColumn);
     }
     
   public double getSecondaryValue (int i) 
   	throws Exception
      {
		return this.secondaryColumn < 0 ? this.otherValues [i] : firstTable.getDouble (i, this.secondaryColumn);
      }

	/**
	 * Writes through to the table column and to the cached array so either read path returns the
	 * new value; index must be a valid row for each target present.
	 */
	public void setPrimaryValue (int index, double value)
		throws Exception
		{
		if (this.primaryColumn >= 0)
			this.secondTable.setDouble (index, this.primaryColumn, value);
		if (this.values != null)
			this.values [index] = value;
		this.dirty = true;
		}
		
	public void setSecondaryValue (int index, double value) 
		throws Exception
	   {
		if (this.secondaryColumn >= 0)
			this.firstTable.setDouble (index, this.secondaryColumn, value);
		if (this.otherValues != null)
			this.otherValues [index] = value;
		this.dirty = true;
	   }
	
	public Boolean isDirty ()
		{
		return this.dirty;
		}
		
	public void setDirty (Boolean val)
		{
		this.dirty = val;
		}

   public ProjectLayer getOwner() { return this.owner; }
   
   @Override
   public String toString ()
   	{
   	return this.source.toString ();
   	}
   
   public Boolean isSelected() { return this.selected; }
   public void setSelected (Boolean value) { this.selected = value; }
   
   public double [] getValues ()
   	{
   	return this.values;
   	}
   public double [] getOtherValues ()
   	{
   	return this.otherValues;
   	}
      
   public SeriesModel getDataModel ()
      {
      return this.dataModel;
      }
      
   public void setDataModel (SeriesModel value)
      {
      this.dataModel = value;
      }

   public PropertyType getSource() { return this.source; }
}
