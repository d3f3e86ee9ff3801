import java.util.HashSet;

/** A cell of a table lookup (keyed by a first key): the value that holds for the second keys it contains. */
public class TableCell {
	public float value;
	protected HashSet<Integer> keys = new HashSet<Integer>();

	public boolean contains(int key) {
		return keys.contains(key);
	}
}
