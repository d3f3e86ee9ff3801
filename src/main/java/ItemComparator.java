import java.util.Comparator;

/** Orders an ExternalSorter's rows by their first key, then their second key. */
public class ItemComparator implements Comparator<MemoryBuffer> {
	@Override
	public int compare(MemoryBuffer a, MemoryBuffer b) {
		int c = Integer.compare(a.key1, b.key1);
		return c != 0 ? c : Integer.compare(a.key2, b.key2);
	}
}
