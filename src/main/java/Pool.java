/** A pool of the given size; TableIndexer keeps one and calls nothing on it. */
public class Pool {
	protected final int size;

	public Pool(int size) {
		this.size = size;
	}
}
