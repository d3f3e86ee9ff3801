/**
 * Wraps an int as a hash key: instances are equal when their key values match, and the hash code
 * is the key itself.
 */
public class IndexKey
{
	public IndexKey(int k)
	{
		this.key = k;
	}
	public int key = -999999;
	@Override public boolean equals(Object obj)
	{
	  try
    {
  		if (obj == null)
  		{
  			return false;
  		}
  		if (!(obj instanceof IndexKey))
  		{
  			return false;
  		}
  		IndexKey k = (IndexKey) obj;	
  		return k.key == this.key; 
    }
    catch (Exception er)
    {
      ErrorLog.log(er);
      return false;
    }
	}
	@Override public int hashCode()
	{
		return this.key;
	}
}
