/**
 * Converts the EikonalModel's velocity grid into sampled traces and writes them through a
 * DataFileWriter. process reads the model's velocities, depths, spacing and first sample position,
 * builds one TraceSet per model row with one trace per column, fills each trace's header with
 * file, line, depth and maxTime, and writes the set before moving to the next row. Callers set
 * minTime, maxTime, timeStep and title before calling process.
 */
public class SpectrogramExporter extends PluginBase
{
	public double maxTime = 0, minTime = 0, timeStep = 0;
	public String title = "";

	
	private static final String[] strings;

	static {
		// Fills the six-entry strings table in index order, one slot per outer pass, publishing it
		// once slot 5 is stored.
		String[] translationTable = new String[6];
		String[] target = translationTable;
		int stringIndex = 0;
		String in = "";
		int caseShift = -1;
		outer: while (true) {
			int switchKey = caseShift;
			char[] carray = in.toCharArray ();
			int length = carray.length;
			int offset = 0;
			int limit = length;
			char[] chars = carray;
			int decoded;
			if (length == 1) {
				decoded = 0;
			} else {
				decoded = 1;
			}
			while (true) {
				if (decoded == 0) {
					char[] buffer = chars;
					int position = offset;
					while (true) {
						char ch = buffer [position];
						int nKeyBase;
						switch (offset % 5) {
						case 0: nKeyBase = 29; break;
						case 1: nKeyBase = 49; break;
						case 2: nKeyBase = 49; break;
						case 3: nKeyBase = 109; break;
						default:    nKeyBase = 30; break;
						}
						buffer [position] = (char) (ch ^ nKeyBase);
						offset++;
						if ((limit = limit) != 0) {
							break;
						}
						buffer = chars;
						position = limit;
					}
					decoded = 1;
					continue;
				}
				if ((limit = limit) <= offset) {
					String value = new String (chars).intern ();
					int end = limit;
					switch (switchKey) {
					case 0:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 2;
						in = "";
						caseShift = 1;
						continue outer;
					case 1:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 3;
						in = "";
						caseShift = 2;
						continue outer;
					case 2:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 4;
						in = "";
						caseShift = 3;
						continue outer;
					case 3:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 5;
						in = "";
						caseShift = 4;
						continue outer;
					case 4:
						target [stringIndex] = value;
						strings = translationTable;
						break outer;
					default:
						target [stringIndex] = value;
						target = translationTable;
						stringIndex = 1;
						in = "";
						caseShift = 0;
						continue outer;
					}
				}
				decoded = 0;
			}
		}
	}

	public SpectrogramExporter ()
	{
		this.initialized = true;

		this.name = strings [5];

		this.ready = false;
		this.bufferSize = 512;
	}

	@Override
	protected void onLoad()
	{
	}

	@Override
	public boolean process(ProgressListener p)
	{
		try {
			EikonalModel model = AppContext.getInstance ().getEikonalModel ();
			// Rounds the time span to the nearest sample count: minTime 0, maxTime 2 and timeStep
			// 0.004 give 500.5, truncated to 500; timeStep must be positive.
			int nSamples = (int) (0.5 + (this.maxTime - this.minTime) / this.timeStep);
			TraceEntry trace;

			DataFileWriter writer = new DataFileWriter ();

			writer.title = this.title;
			writer.sampleInterval = (float) this.timeStep;
			writer.sampleCount = nSamples;

			// One buffer serves every trace; each pass over k overwrites all nSamples entries
			// before the trace is written.
			float [] samples = new float [nSamples];

			// The catalog declares the same four fields each row's TraceSet header adds below, and
			// writeHeader must run before the first write call.
			writer.catalog = new CatalogModel ();

			writer.catalog.addColumn (strings [2], strings [1], 
				ColumnType.Int, ColumnType.Int, 200, Alignment.None, 1);
			writer.catalog.addColumn (strings [2], strings [0], 
				ColumnType.Int, ColumnType.Int, 204, Alignment.None, 1);
			writer.catalog.addColumn (strings [2], strings [3], 
				ColumnType.Float, ColumnType.Float, 228, Alignment.None, 1);
			writer.catalog.addColumn (strings [2], strings [4], 
				ColumnType.Float, ColumnType.Float, 216, Alignment.None, 1);

			TraceSet traces;

			int col, row;
			float fDepth;
			float v, vNext, vBottom, location, fraction;
			boolean fHandled;
			int i;
			float fTimeIndex;

			// Fill in the header:
			writer.writeHeader ();

			float [][][] vs = model.getVelocities ();
			float [][] ts = model.getDepths ();
			float [] velocities;
			double dSpacing = model.getSpacing ();
			double dFirstSamplePosition = model.getFirstSamplePosition ();

			for (row = 0; row < model.getRowCount (); row++)
			{
				// Progress as a percentage of rows started: row 3 of 10 reports 30.
				this.level = 100.0 * row / model.getRowCount ();

				traces = new TraceSet ();
				
				int nFileColIndex = traces.getHeader ().addColumn (strings [2], 
					strings [1], ColumnType.Int);
				int nLineColIndex = traces.getHeader ().addColumn (strings [2],
					strings [0], ColumnType.Int);
				int nDepthColIndex = traces.getHeader ().addColumn (strings [2],
					strings [4], ColumnType.Float);
				int nMaxTimeIndex = traces.getHeader ().addColumn (strings [2],
					strings [3], ColumnType.Float);

				for (col = 0; col < model.getColumnCount (); col++)
				{
					trace = traces.addTrace ();
					
					model.seek (row, col, 0);
					
					fDepth = ts [row][col];

					trace.getValues ().setDouble (nFileColIndex, model.currentFile);
					trace.getValues ().setDouble (nLineColIndex, model.currentLine);
					trace.getValues ().setDouble (nDepthColIndex, (double) fDepth);
					trace.getValues ().setDouble (nMaxTimeIndex, this.maxTime);

					velocities = vs[row][col];

					// Depth becomes a sample index with 0.1 added before truncation, so depth
					// 29.99 with spacing 10 from 0 gives 3 rather than 2; the index is clamped to
					// the last sample here and kept non-negative by Math.max below.
					i = (int) (0.1 + (fDepth - dFirstSamplePosition) / dSpacing);

					if (i >= model.getSampleCount ())
					{
						i = model.getSampleCount () - 1;
					}

					// Used for every time at or past the depth: 1000 over the velocity at the
					// clamped index.
					vBottom = 1000.0f / velocities [Math.max (i, 0)];

					for (int k = 0; k < nSamples; k++)
						{
						fTimeIndex = (float) this.minTime + k * (float) this.timeStep;

						fHandled = false;
						if (fTimeIndex >= fDepth)
							{
							samples [k] = vBottom;
							fHandled = true;
							}
										
						// Checked after the depth test, so a time at or before the first sample
						// position takes the top velocity even when it also reaches the depth.
						if (fTimeIndex <= model.getFirstSamplePosition ())
							{
							samples [k] = 1000.0f / velocities [0];
							fHandled = true;
							}
							
						if (!fHandled)
							{
							// Linear interpolation between the two neighbouring samples
							location = (float) 
								((fTimeIndex-dFirstSamplePosition)/dSpacing);
						
							// Velocities are blended first and inverted after: first position 0,
							// spacing 10 and time 25 give location 2.5, i 2 and fraction 0.5, so
							// the sample is 1000 over the mean of velocities [2] and velocities
							// [3].
							i = (int) location;
							fraction = location - i;
						
							v = velocities [i];
							vNext = velocities [i + 1];

							samples [k] = 
								1000.0f/((1.0f-fraction)*v + fraction*vNext);
							}
						}

					FrameSource dvTrace = trace.getSource ();

					// The sample interval is set on the trace's source before the samples are
					// written to it.
					dvTrace.setSampleInterval ((float) this.timeStep);
					dvTrace.write (samples, nSamples);
					}

				// Each row goes out as its own trace set once all its columns are filled.
				writer.write (traces, false);
			}
		}
		catch (Exception ex) {
			// Any failure is logged and reported as false; rows already written stay written.
			ErrorLog.log (ex);
			return false;
		}
		return true;
	}
}
