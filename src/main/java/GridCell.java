/** A cell of a grid lookup (keyed by its start cell): the value that holds for the end cells it contains. */
public class GridCell {
	public float value;
	protected PairLookup<Boolean> ends = new PairLookup<Boolean>();

	public boolean contains(int x, int y) {
		return ends.contains(x, y);
	}
}
