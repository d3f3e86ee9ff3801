// Computes hva values for every record of a dataset
public class HvaAnalysis extends PluginBase
{
	// Gets computed hva values for all records
	public float [][] getHvaValues()
	{
		return hvaValues;
	}

	// Primary constructor
	public HvaAnalysis()
	{
		// Initialize base class
		super();

		initialized = true;
		name = displayName;

		ready = false;
		bufferSize = 512;

		// Update check counter
		if (trace)
		{
			AppContext.flagCount++;
		}
	}
	
	@Override protected void onLoad()
	{
	}

	// Performs computation algorithm
	@Override public boolean process(ProgressListener progressListener)
	{
		try
		{
			// Obtain application context
			AppContext context = AppContext.getInstance();
			
			// Initialize record
			TraceSet record = new TraceSet();

			// Prepare solver
			solver.prepare(dataset.size(), dataset.getModel());
				
			// Check for computation enabled
			if (computed)
			{
				// Store hva result
				hvaValues = new float [dataset.size()][solver.getOutputSize()];
			}
				
			// Loop over items
			for (int x = 0; x < dataset.size(); ++x)
			{
				// Read record
				record.reset(false);
				dataset.read(x, record);

				// Pre-process record
				context.preprocess(record, true, true);

				// Filter record
				context.filter(record);

				// Look up mapped record
				TraceSet mapped = mapper.lookup(record.getKey());

				// Configure analysis
				solver.setInput(mapped, true);
		
				// Execute analysis
				solver.execute(80, 8);
					
				// Check for semblance profiling
				if (profiling)
				{
					// Display profile
					solver.updateProfile(x, dataset.getModel());
				}

				// Check for computation enabled
				if (computed)
				{
					// Generate hva
					solver.computeHva(levels[x], hvaValues[x]);
				}

				// Update progress message
				progressListener.setProgress(100.0 * x / dataset.size());

				if (trace)
				{
					break;
				}
			}

			// Check for semblance profiling
			if (profiling)
			{
				// Refresh profile model
				dataset.getModel().refresh();
			}
			
			// Check for semblance profile
			if (profiling)
			{
				// Post notification
				EventBus.post(EventType.ProfileSemblanceRecomputed, null, null);
			}

			// Check for computation enabled
			if (computed)
			{
				// Store computed results
				dataset.hvaValues = hvaValues;
				dataset.timeAxis = solver.getTimeAxis();
				dataset.velocityAxis = solver.getVelocityAxis();

				// Post notification
				EventBus.post(EventType.HvaComputed, this, null);
			}

			// Report completion
			return true;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);

			// Update label & flags
			label = e.getMessage();
			bypassed = true;

			// Report failure
			return false;
		}
	}

	// Decodes an embedded string
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; ++i)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 14; break;
				case 1: key = 68; break;
				case 2: key = 6; break;
				case 3: key = 105; break;
				default: key = 63; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}


	public static boolean trace = false;
	public ParameterStore config = new ParameterStore();

	// Public parameters
	public ComputeParams solver = new ComputeParams(config);
	public Dataset dataset;
	public ChainList mapper;

	// Public flags
	public boolean profiling = true;
	public boolean computed = false;

	// Computed data attributes
	protected float [][] hvaValues;

	// Level define options
	public double[] levels;

	// Plugin display name
	private static final String displayName = decode("");

}
