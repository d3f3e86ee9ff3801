/**
 * Tracks a closed integer interval that grows to cover every value passed in. It starts empty, and
 * the first include sets both bounds to that value. While nothing has been included, contains
 * returns false and the three getters throw. clear empties the range again but leaves the old min
 * and max in place, and the next include overwrites them.
 */
public class IntRange 
{   
	protected boolean hasValue=false;
	protected int min=0, max=0;
        
        private static final String message = decode("");

	// Strings are stored XOR-encoded
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i=0; i<chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 30; break;
				case 1: key = 120; break;
				case 2: key = 121; break;
				case 3: key = 24; break;
				default: key = 55; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public boolean contains(int v)
    {
		// Bounds are inclusive, so a range built from 3 and 7 contains both 3 and 7.
		if (!hasValue) return false;
		return (v>=min && v<=max);
	}
	
	public void clear()
	{
		hasValue = false;
	}
	
	public boolean isSet()
	{
		return hasValue;
	}
	
	public int getSpan() throws Exception
	{
		if (!hasValue) throw new Exception(message);
		// A range holding one value has span 0, not 1.
		return max-min;
	}
	
	public int getMin() throws Exception
	{
		if (!hasValue) throw new Exception(message);
		return min;
	}
	
	public int getMax() throws Exception
	{
		if (!hasValue) throw new Exception(message);
		return max;
	}
	
	public void includeRange(IntRange range)
	{
          try
          {
		if (range==null) return;
		if (!range.isSet()) return;
		// Passing both ends of the other range is enough, because include widens this range to
		// cover each value.
		this.include(range.getMax());
		this.include(range.getMin());
          } catch (Exception ex) {ex.printStackTrace();}
	}

	public void includeAll(int[] values)
	{
          try
          {
            
                if (values==null) return;
                if (values.length<1) return;
                // Seeding through include sets hasValue and starts both bounds at real data, so
                // the loop never compares against the 0 defaults of an empty range.
                this.include(values[0]);
                for (int i=0; i<values.length; i++)
                {
                  min = Math.min(min, values[i]);
                  max = Math.max(max, values[i]);
                }                        
            }
          catch (Exception ex) {ErrorLog.log(ex);}                        
	}
	
	public void include(int v)
	{
		if (hasValue) 
		{
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		else
		{
			// The first value becomes both bounds, so later Math.min and Math.max compare against
			// included data rather than the field defaults.
			min=v;
			max=v;
			hasValue=true;
		}
	}	
}
