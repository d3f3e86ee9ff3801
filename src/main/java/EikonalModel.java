/**
 * A velocity model on a grid of nodes (rows and columns): at each node a velocity profile sampled in depth (time) from
 * the first sample position at a spacing, and the node's bottom depth. seek(row, column, sample) moves to a node and
 * sets the line and file numbers of its row and column.
 */
public class EikonalModel {
	protected float[][][] velocities;
	protected float[][] depths;
	protected double spacing;
	protected double firstSamplePosition;
	/** the line number of row 0 and the file number of column 0 */
	protected int firstLine = 1;
	protected int firstFile = 1;
	public int currentLine;
	public int currentFile;
	public int currentSample;

	public EikonalModel(int rows, int columns, int samples, double spacing, double firstSamplePosition) {
		velocities = new float[rows][columns][samples];
		depths = new float[rows][columns];
		this.spacing = spacing;
		this.firstSamplePosition = firstSamplePosition;
	}

	public float[][][] getVelocities() {
		return velocities;
	}

	public float[][] getDepths() {
		return depths;
	}

	public double getSpacing() {
		return spacing;
	}

	public double getFirstSamplePosition() {
		return firstSamplePosition;
	}

	public int getRowCount() {
		return depths.length;
	}

	public int getColumnCount() {
		return depths.length == 0 ? 0 : depths[0].length;
	}

	public int getSampleCount() {
		return getColumnCount() == 0 ? 0 : velocities[0][0].length;
	}

	public void seek(int row, int column, int sample) {
		currentLine = firstLine + row;
		currentFile = firstFile + column;
		currentSample = sample;
	}
}
