/**
 * A velocity model on a grid of nodes (rows and columns): at each node a velocity profile sampled in depth (time) from
 * the first sample position at a spacing, and the node's bottom depth. seek(row, column, sample) moves to a node and
 * sets the line and file numbers of its row and column.
 * A model made for a survey (ModelSetupDialog) lies on a grid of cells turned by the model angle over the survey's
 * extent (the program's projection) widened by the offset range, cellSize apart, with depth samples gridSize apart
 * down to the offset range; it holds its velocities only once created for good (createFile), else only its sizes.
 * Its velocities grow linearly with depth from the first to the second linear velocity (both the water velocity
 * until set); with statics the first sample keeps the water velocity. Its layers are the velocities of a depth
 * sample, of a depth, or the interval velocity down to a sample, drawn on a map.
 */
public class EikonalModel {
	protected float[][][] velocities;
	protected float[][] depths;
	protected double spacing;
	protected double firstSamplePosition;
	protected int rows, columns, samples;
	/** the line number of row 0 and the file number of column 0 */
	protected int firstLine = 1;
	protected int firstFile = 1;
	public int currentLine;
	public int currentFile;
	public int currentSample;

	protected final Viewport grid = new Viewport();
	protected boolean statics;
	protected double waterVelocity;
	protected double velocity;
	protected double maxVelocity;
	protected int pickMode;
	protected String name;

	public EikonalModel(int rows, int columns, int samples, double spacing, double firstSamplePosition) {
		this.rows = rows;
		this.columns = columns;
		this.samples = samples;
		velocities = new float[rows][columns][samples];
		depths = new float[rows][columns];
		this.spacing = spacing;
		this.firstSamplePosition = firstSamplePosition;
	}

	public EikonalModel(double angle, double offsetRange, double cellSize, double gridSize, boolean createFile,
			boolean statics, double waterVelocity) {
		grid.setAngle(angle);
		grid.setCellSize(cellSize, cellSize);
		Viewport survey = AppContext.getInstance().getProjection();
		if (survey.getPixelWidth() > 0 && survey.getPixelHeight() > 0) {
			for (int x : new int[] { survey.getMinPixelX(), survey.getMaxPixelX() + 1 }) {
				for (int y : new int[] { survey.getMinPixelY(), survey.getMaxPixelY() + 1 }) {
					grid.includeSquare(survey.pixelToWorldX(x, y), survey.pixelToWorldY(x, y), offsetRange);
				}
			}
		}
		columns = grid.getPixelWidth();
		rows = grid.getPixelHeight();
		samples = 1 + (int) Math.round(offsetRange / gridSize);
		spacing = gridSize;
		this.statics = statics;
		this.waterVelocity = waterVelocity;
		velocity = waterVelocity;
		maxVelocity = waterVelocity;
		if (createFile) {
			velocities = new float[rows][columns][samples];
			depths = new float[rows][columns];
			fill();
		}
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
		return rows;
	}

	public int getColumnCount() {
		return columns;
	}

	public int getSampleCount() {
		return samples;
	}

	public void seek(int row, int column, int sample) {
		currentLine = firstLine + row;
		currentFile = firstFile + column;
		currentSample = sample;
	}

	public void setLinearVelocity(double velocity, double maxVelocity) {
		this.velocity = velocity;
		this.maxVelocity = maxVelocity;
		fill();
	}

	public void setPickMode(int pickMode) {
		this.pickMode = pickMode;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Sets every node's velocities and bottom depth from the velocity function. */
	protected void fill() {
		if (velocities == null) return;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				for (int s = 0; s < samples; s++) velocities[r][c][s] = (float) velocityAt(firstSamplePosition + s * spacing);
				depths[r][c] = (float) (firstSamplePosition + (samples - 1) * spacing);
			}
		}
	}

	/** The velocity at depth z. */
	protected double velocityAt(double z) {
		if (statics && z < firstSamplePosition + spacing) return waterVelocity;
		double bottom = (samples - 1) * spacing;
		return velocity + (maxVelocity - velocity) * Math.min(1, (z - firstSamplePosition) / Math.max(bottom, 1e-9));
	}

	protected Layer layerOf(double value) {
		Layer layer = new Layer(grid);
		for (float[] column : layer.getSamples()) java.util.Arrays.fill(column, (float) value);
		return layer;
	}

	/** The velocities at the surface: the model's footprint on a map. */
	public Layer getSurfaceLayer() {
		return getLayerAt(0);
	}

	/** The velocities of depth sample k. */
	public Layer getLayerAt(int k) {
		return layerOf(velocityAt(firstSamplePosition + k * spacing));
	}

	/** The interval (time-average) velocity from the surface down to depth sample k. */
	public Layer getIntervalLayerAt(int k) {
		double time = 0;
		for (int i = 0; i < k; i++) time += spacing / velocityAt(firstSamplePosition + (i + 0.5) * spacing);
		return layerOf(k == 0 ? velocityAt(firstSamplePosition) : k * spacing / time);
	}

	/** The velocities at depth z. */
	public Layer getConstantLayer(float z) {
		return layerOf(velocityAt(z));
	}
}
