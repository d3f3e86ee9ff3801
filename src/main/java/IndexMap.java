import java.util.HashMap;

/** Maps int keys (ids) to int values (row indices). */
public class IndexMap
{
	protected HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

	public void put(int key, int value)
	{
		map.put(key, value);
	}

	/** @return the value of key, or -1 if the key is not mapped. */
	public int get(int key)
	{
		Integer value = map.get(key);
		return value == null ? -1 : value;
	}

	public boolean containsKey(int key)
	{
		return map.containsKey(key);
	}

	public int size()
	{
		return map.size();
	}
}
