import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A map from a key of one or more ints (a pair, a triple ...) to a value; keys of different length differ. */
public class PairLookup<T>
{
	protected HashMap<List<Integer>, T> map = new HashMap<List<Integer>, T>();

	private static List<Integer> key(int... keys)
	{
		return java.util.Arrays.stream(keys).boxed().toList();
	}

	public void put(T value, int... keys)
	{
		map.put(key(keys), value);
	}

	public T get(int... keys)
	{
		return map.get(key(keys));
	}

	public boolean contains(int... keys)
	{
		return map.containsKey(key(keys));
	}

	public ArrayList<T> values()
	{
		return new ArrayList<T>(map.values());
	}
}
