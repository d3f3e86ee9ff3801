import java.util.ArrayList;

/**
 * The state of an import wizard: what its pages set and the launcher turns into the project's settings.
 */
public class Project {

	/** Guard flags read by the wizard pages' loops; they stay 0. */
	public static int verbose = 0;
	public static int guard = 0;
	public static int state = 0;

	public String name;
	public String creator = System.getProperty("user.name");
	public String path;
	public ArrayList<String> files = new ArrayList<String>();
	public final Mode mode = new Mode();
	/** The trace header words read from the input files. */
	public CatalogModel definition = new CatalogModel();

	public double timeStart;
	public double timeEnd;
	public boolean enabled = true;
	public double sampleRate;
	public double secondaryRate;
	public double depthStart;
	public double scaleA = 1;
	public double scaleB = 1;
	public boolean splitBySign;
	public int buckets = 100;
	public int phase = 100;
	public boolean lowerBounds;
	public int upperBounds;
	public int accumulated;
	public double extraA;
	public double extraB;
	public double extraC;
	public double extraD;

	public boolean pulseEnabled;
	public int pulseWidth;
	public boolean customEnabled;
	public float startFrequency;
	public float rate;
	public boolean modulationEnabled;
	public float modulationDepth;
	public float cutoffFrequency;
	public boolean filterEnabled;
	public float filterResonance;
	public float filterFrequency;
	public boolean panEnabled;
	public float panDepth;
	public float panAmount;

	public Project() {
		definition.initialize();
	}

	/** The data source of the wizard: the path of a trace file and, once loaded, its data. */
	public static class Mode {
		protected String path = new String();
		protected DataFile data;

		public void setPath(String path) {
			this.path = path;
		}

		public void load(String path) {
			this.path = path;
			data = new DataFile();
			data.open(path);
		}

		public void clearData() {
			data = null;
		}

		public void reloadData() {
			if (!path.isEmpty()) {
				load(path);
			}
		}

		public boolean isValid() {
			return !path.isEmpty();
		}

		public boolean hasData() {
			return data != null && data.isValid();
		}

		/** Loads the data of the path set, if it is not loaded yet. */
		public void prepare() {
			if (!hasData() && isValid()) {
				load(path);
			}
		}

		public String describe() {
			return path;
		}
	}
}
