/*
 * Builds a grid of cells from a text input file and writes one output record for each cell
 * position where both profiles have a sample. process checks the settings in a fixed order: scale,
 * projection, input path, run suffix and run name. It then defines the table layouts and the cell
 * writer, and loadRecords parses the input into point, line, region, polygon and two
 * profile-sample tables. After the tables are attached to data sources under the run path,
 * renderGrid indexes the samples by code and coordinate, walks each region's matching polygon
 * ranges, and accumulateCell buffers and flushes the cells. Any failure sets label and bypassed,
 * and process returns false.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;

public class GridBuildTask extends PluginBase
{
	/**
	 * Path read by readRunName, which requires it to exist; runName is this value followed by
	 * runSuffix.
	 */
	protected String regionCode = "";
	protected String runSuffix = "";
	protected String runName = "";
	protected String outputPath = "";

	protected String inputPath = null;
	protected String scaleSetting = "";
	protected String projectionMode = "";
	/**
	 * Gets its cell size from readScale, converts merged world coordinates into pixelX/pixelY in
	 * accumulateCell, and has its settings saved next to the run at the end of process.
	 */
	protected Viewport viewport = new Viewport();

	/**
	 * The int fields after each table hold column indices returned by addColumn in loadTables, so
	 * they are valid only after that call succeeds.
	 */
	protected DataTable pointTable = new TableImpl();
	protected int pointColX;
	protected int pointColY;
	protected int pointColZ;
	protected int pointColWeight;
	protected int pointColType;

	protected DataTable lineTable = new TableImpl();
	protected int lineColX;
	protected int lineColY;
	protected int lineColZ;
	protected int lineColWidth;
	protected int lineColClass;
	protected int lineColLabel;

	/**
	 * Each row carries the polygon id that was current when it was read. renderGrid uses the first
	 * int after the id as the northing code for lineLookup, and the next two ints as the northing
	 * range bounds.
	 */
	protected DataTable polygonTable = new TableImpl();
	protected int polygonColId;
	protected int polygonColMinX;
	protected int polygonColMaxX;
	protected int polygonColMaxY;
	protected int polygonColStep;

	/**
	 * Each row carries the area id that was current when it was read. renderGrid uses the first
	 * int after the id as the easting code for pointLookup, and the next two ints as the easting
	 * range bounds.
	 */
	protected DataTable regionTable = new TableImpl();
	protected int regionColId;
	protected int regionColMinX;
	protected int regionColMaxX;
	protected int regionColMaxY;
	protected int regionColStep;

	protected DataTable columnSamples = new TableImpl();
	protected IndexMap pointGrid = new IndexMap();
	/**
	 * Maps a profile code and an easting to a row index in columnSamples; filled at the start of
	 * renderGrid.
	 */
	protected PairLookup<Integer> pointLookup = new PairLookup();

	protected int columnSeqCol;
	protected int columnXCol;
	protected int columnClassCol;
	protected int columnFlagCol;
	protected int columnValueA;
	protected int columnValueB;
	protected int columnValueC;

	protected DataTable rowSamples = new TableImpl();
	protected IndexMap lineGrid = new IndexMap();
	/**
	 * Maps a profile code and a northing to a row index in rowSamples; filled at the start of
	 * renderGrid.
	 */
	protected PairLookup<Integer> lineLookup = new PairLookup();

	protected int rowSeqCol;
	protected int rowYCol;
	protected int rowClassCol;
	protected int rowFlagCol;
	protected int rowValueA;
	protected int rowValueB;
	protected int rowValueC;

	/**
	 * Rows added by accumulateCell; the same table is handed to tableWriter and is emptied after
	 * each write.
	 */
	protected DataTable cellBuffer = new TableImpl();
	protected int cellSeqCol;
	protected int cellXCol;
	protected int cellYCol;
	protected int cellPixXCol;
	protected int cellPixYCol;
	protected int cellValueCol;

	/**
	 * batchCount counts every cell added in renderGrid across all flushes. sequenceCounter is
	 * pre-incremented, so the first cell gets 1000.
	 */
	protected int batchCount = 0;
	protected int sequenceCounter = 999;
	protected TableWriter tableWriter;


	public GridBuildTask()
	{
		name = stringTable[64];
		bufferSize = 1024;
	}

	@Override
	protected void onLoad()
	{
	}

	/**
	 * Defines the columns of every table and opens tableWriter under runName, so readRunName must
	 * succeed first. Point and line tables share their first five column names and types, and
	 * region and polygon tables share one layout. An exception is logged and copied to label,
	 * marks the task bypassed and returns false.
	 */
	protected boolean loadTables()
	{
		try
		{
			lineTable.setName(stringTable[11]);
			lineColX = lineTable.addColumn(stringTable[40], ColumnType.Int);
			lineColY = lineTable.addColumn(stringTable[46], ColumnType.Int);
			lineColZ = lineTable.addColumn(stringTable[51], ColumnType.Int);
			lineColWidth = lineTable.addColumn(stringTable[53], ColumnType.Float);
			lineColClass = lineTable.addColumn(stringTable[43], ColumnType.Int);
			lineColLabel = lineTable.addColumn(stringTable[39], ColumnType.Text);

			pointTable.setName(stringTable[12]);
			pointColX = pointTable.addColumn(stringTable[40], ColumnType.Int);
			pointColY = pointTable.addColumn(stringTable[46], ColumnType.Int);
			pointColZ = pointTable.addColumn(stringTable[51], ColumnType.Int);
			pointColWeight = pointTable.addColumn(stringTable[53], ColumnType.Float);
			pointColType = pointTable.addColumn(stringTable[43], ColumnType.Int);

			polygonTable.setName(stringTable[16]);
			polygonColId = polygonTable.addColumn(stringTable[16], ColumnType.Int);
			polygonColMinX = polygonTable.addColumn(stringTable[40], ColumnType.Int);
			polygonColMaxX = polygonTable.addColumn(stringTable[46], ColumnType.Int);
			polygonColMaxY = polygonTable.addColumn(stringTable[51], ColumnType.Int);
			polygonColStep = polygonTable.addColumn(stringTable[53], ColumnType.Float);

			regionTable.setName(stringTable[15]);
			regionColId = regionTable.addColumn(stringTable[16], ColumnType.Int);
			regionColMinX = regionTable.addColumn(stringTable[40], ColumnType.Int);
			regionColMaxX = regionTable.addColumn(stringTable[46], ColumnType.Int);
			regionColMaxY = regionTable.addColumn(stringTable[51], ColumnType.Int);
			regionColStep = regionTable.addColumn(stringTable[53], ColumnType.Float);

			cellBuffer.setName(stringTable[56]);
			cellSeqCol = cellBuffer.addColumn(stringTable[55], ColumnType.Int);
			cellXCol = cellBuffer.addColumn(stringTable[48], ColumnType.Int);
			cellYCol = cellBuffer.addColumn(stringTable[38], ColumnType.Int);
			cellPixXCol = cellBuffer.addColumn(stringTable[49], ColumnType.Int);
			cellPixYCol = cellBuffer.addColumn(stringTable[45], ColumnType.Int);
			cellValueCol = cellBuffer.addColumn(stringTable[58], ColumnType.Float);
			// runName is still empty unless readRunName has already built it.
			outputPath = FileUtils.combine( runName, stringTable[50]);
			// Created only after every cellBuffer column exists. The writer receives each flushed
			// batch from accumulateCell and renderGrid, and renderGrid closes it.
			tableWriter = new TableWriter( outputPath, stringTable[56], cellBuffer, 8);

			rowSamples.setName(stringTable[52]);
			rowSeqCol = rowSamples.addColumn(stringTable[38], ColumnType.Int);
			rowYCol = rowSamples.addColumn(stringTable[41], ColumnType.Int);
			rowClassCol = rowSamples.addColumn(stringTable[42], ColumnType.Int);
			rowFlagCol = rowSamples.addColumn(stringTable[44], ColumnType.Int);
			rowValueA = rowSamples.addColumn(stringTable[57], ColumnType.Double);
			rowValueB = rowSamples.addColumn(stringTable[59], ColumnType.Double);
			rowValueC = rowSamples.addColumn(stringTable[47], ColumnType.Double);

			columnSamples.setName(stringTable[54]);
			columnSeqCol = columnSamples.addColumn(stringTable[48], ColumnType.Int);
			columnXCol = columnSamples.addColumn(stringTable[41], ColumnType.Int);
			columnClassCol = columnSamples.addColumn(stringTable[42], ColumnType.Int);
			columnFlagCol = columnSamples.addColumn(stringTable[44], ColumnType.Int);
			columnValueA = columnSamples.addColumn(stringTable[57], ColumnType.Double);
			columnValueB = columnSamples.addColumn(stringTable[59], ColumnType.Double);
			columnValueC = columnSamples.addColumn(stringTable[47], ColumnType.Double);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			this.label = ex.getMessage();
			bypassed = true;
			return false;
		}

		return true;
	}

	/**
	 * Builds runName from regionCode and runSuffix, so readRunSuffix must run first. Returns false
	 * if the setting is absent, if regionCode does not exist, or if runName already exists, so an
	 * existing run path is never written into.
	 */
	protected boolean readRunName()
	{
		try
		{
			if (! Settings5.hasKey(stringTable[62]))
			{
				label = stringTable[63];
				bypassed = true;
				return false;
			}

			regionCode = Settings5.getString(stringTable[62], null);
			if (! FileUtils.exists( regionCode))
			{
				label = stringTable[61];
				bypassed = true;
				return false;
			}

			runName = regionCode + "" + runSuffix;

			if (FileUtils.exists(runName))
			{
				label = stringTable[60];
				bypassed = true;
				return false;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			this.label = ex.getMessage();
			bypassed = true;
			return false;
		}

		return true;
	}

	/**
	 * Keeps the stored value only if it equals the accepted entry ignoring case; any other value
	 * is replaced by a fixed default entry.
	 */
	protected boolean readProjectionMode()
	{
		try
		{
			if (! Settings5.hasKey(stringTable[8]))
			{
				label = stringTable[7];
				bypassed = true;
				return false;
			}

			projectionMode = Settings5.getString(stringTable[8], null);
			if (! projectionMode.equalsIgnoreCase( stringTable[6]))
				projectionMode = stringTable[9];
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			this.label = ex.getMessage();
			bypassed = true;
			return false;
		}

		return true;
	}

	/**
	 * Holds every setting key, table name, column name and message used by this class; it is
	 * filled once when the class loads.
	 */
	private static final String[] stringTable;
	static {

		String encoded[] = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		// Sized to match the number of literals in encoded; each index of data reads the same
		// index of encoded.
		String data[] = new String[68];

		for (int data_index = 0; data_index < data.length; ++data_index)
		{
			char data_chunk[] = encoded[data_index].toCharArray();
			for (int decode_index = 0; decode_index < data_chunk.length; ++decode_index)
			{
				char dec_char = data_chunk[decode_index];
				// The key cycles every five characters by position: 33, 125, 7, 49, 127. For
				// example, index 6 gives 6 % 5 = 1 and uses 125. XOR keeps the character count
				// unchanged.
				switch (decode_index % 5)
				{
				case 0:
					dec_char ^= 33;
					break;

				case 1:
					dec_char ^= 125;
					break;

				case 2:
					dec_char ^= 7;
					break;

				case 3:
					dec_char ^= 49;
					break;

				case 4:
					dec_char ^= 127;
					break;

				}

				data_chunk[decode_index] = dec_char;
			}

			// Interning is harmless for the lookups here, since the class compares with
			// equalsIgnoreCase, not identity.
			data[data_index] = new String(data_chunk).intern();
		}

		stringTable = data;

	}


	/**
	 * Falls back to a default scale entry for any unrecognised value, then applies the resolution
	 * from Defaults to both cell axes, so cells are square.
	 */
	protected boolean readScale()
	{
		try
		{
			if (! Settings5.hasKey(stringTable[19]))
			{
				label = stringTable[66];
				bypassed = true;
				return false;
			}
			scaleSetting = Settings5.getString(stringTable[19], null);
			if (! scaleSetting.equalsIgnoreCase( stringTable[65] ))
				scaleSetting = stringTable[67];
			double resolution = Defaults.getResolution(scaleSetting);
			viewport.setCellSize(resolution, resolution);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			this.label = ex.getMessage();
			bypassed = true;
			return false;
		}

		return true;
	}

	/**
	 * inputPath stays null until this succeeds, and loadRecords opens it directly, so this check
	 * must run before parsing.
	 */
	protected boolean readInputPath()
	{
		try
		{
			if (! Settings5.hasKey(stringTable[37]))
			{
				label = stringTable[36];
				bypassed = true;
				return false;
			}

			inputPath = Settings5.getString(stringTable[37], null);
			if (! FileUtils.fileExists(inputPath))
			{
				label = stringTable[35];
				bypassed = true;
				return false;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			this.label = ex.getMessage();
			bypassed = true;
			return false;
		}

		return true;
	}

	/**
	 * Requires the key and a suffix of at least two characters.
	 */
	protected boolean readRunSuffix()
	{
		try
		{
			if (! Settings5.hasKey(stringTable[1]))
			{
				label = stringTable[2];
				bypassed = true;
				return false;
			}

			runSuffix = Settings5.getString(stringTable[1], null);
			// For example, a one-character suffix gives length 1, which is not above 1, so the run
			// is bypassed.
			if ( runSuffix.length() <= 1)
			{
				label = stringTable[0];
				bypassed = true;
				return false;
			}
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			this.label = ex.getMessage();
			bypassed = true;
			return false;
		}

		return true;
	}

	/**
	 * Each setting reader returns false after it has set label and bypassed, so the first failure
	 * stops the run. The order matters: readRunName needs runSuffix, and loadTables needs runName.
	 */
	@Override
	public boolean process( ProgressListener listener)
	{
		try
		{
			if (! readScale())
				return false;
			if (! readProjectionMode())
				return false;
			if (! readInputPath())
				return false;
			if (! readRunSuffix())
				return false;
			if (! readRunName())
				return false;
			if (! loadTables())
				return false;

			// Fills the tables in memory from the input file before any path is set; parse errors
			// reach the catch below.
			loadRecords(listener);

			String runFolderPath = FileUtils.combine( runName, stringTable[26]);
			String samplePath = FileUtils.combine( runFolderPath, stringTable[24]);

			// Drawing tables live directly under runName, and the two sample tables live in a
			// subfolder of it.
			regionTable.setPath(runName);
			polygonTable.setPath(runName);

			pointTable.setPath(runName);
			lineTable.setPath(runName);

			columnSamples.setPath(samplePath);
			rowSamples.setPath(samplePath);

			// For both sources, each table is added before it is loaded.
			DataSource drawSource = DataSource.open(false, runName + "" + stringTable[29]);
			drawSource.addTable(regionTable);
			drawSource.loadTable(regionTable, 0);
			drawSource.addTable(polygonTable);
			drawSource.loadTable(polygonTable, 0);
			drawSource.addTable(pointTable);
			drawSource.loadTable(pointTable, 0);
			drawSource.addTable(lineTable);
			drawSource.loadTable(lineTable, 0);

			DataSource sampleSource = DataSource.open(false, samplePath + "" + stringTable[23]);

			// Times only the loading of the two sample tables and prints the elapsed milliseconds
			// after a fixed prefix.
			long t0 = System.currentTimeMillis();

			sampleSource.addTable(columnSamples);
			sampleSource.loadTable(columnSamples, 0);

			sampleSource.addTable(rowSamples);
			sampleSource.loadTable(rowSamples, 0);

			long t1 = System.currentTimeMillis();
			System.out.println( stringTable[20] + Long.toString( t1 - t0));

			//compute pixel coords for each data point
			renderGrid(listener);

			// renderGrid has finished and closed the writer before the viewport and parameters are
			// saved.
			String viewportName = runName + "" + stringTable[28];
			viewport.saveSettings(viewportName);

			// Stores the resolved scale and projection, three fixed flags, both sample counts, the
			// cell count, a fixed string and the current date.
			ParameterStore callback = new ParameterStore();
			String settingsPath = runName + "" + stringTable[21];

			String dateString = new Date().toString();

			callback.setString(stringTable[19], scaleSetting);
			callback.setString(stringTable[8], projectionMode);
			callback.setBoolean(stringTable[34], false);
			callback.setBoolean(stringTable[32], true);
			callback.setBoolean(stringTable[27], true);
			callback.setInt(stringTable[30], columnSamples.getRowCount());
			callback.setInt(stringTable[18], rowSamples.getRowCount());
			// Equals the total number of cells written, because renderGrid resets it once and
			// flushes never clear it.
			callback.setInt(stringTable[33], batchCount);
			callback.setString(stringTable[25], stringTable[22]);
			callback.setString(stringTable[31], dateString);
			callback.save(settingsPath);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
			this.label = ex.getMessage();
			bypassed = true;
			return false;
		}

		return true;
	}

	/**
	 * Adds a cell only when pointLookup holds the key (eastingA, eastingB) and lineLookup holds
	 * (northingA, northingB). Otherwise it returns with no row and no counter change.
	 */
	protected void accumulateCell( int eastingA, int eastingB, int northingA, int northingB) throws Exception
	{
		//locate data point in easting profile
		if (! this.pointLookup.contains(eastingA, eastingB))
			return;

		//locate data point in northing profile
		if (! this.lineLookup.contains(northingA, northingB))
			return;

		//compute average of profile data point positions at given pixel
		int pointIndex = pointLookup.get(eastingA, eastingB);
		// Both indices are row numbers in the sample tables, stored by renderGrid.
		int lineIndex = lineLookup.get(northingA, northingB);
		int xSeq = columnSamples.getInt(pointIndex, columnSeqCol);
		int ySeq = rowSamples.getInt(lineIndex, rowSeqCol);
		double ex = columnSamples.getDouble(pointIndex, columnValueA);
		double ey = columnSamples.getDouble(pointIndex, columnValueB);
		double nx = rowSamples.getDouble(lineIndex, rowValueA);
		double ny = rowSamples.getDouble(lineIndex, rowValueB);
		// Averages the two profiles' world positions. For example, ex 100 and nx 104 give mergeX
		// 102.
		double mergeX = 0.5 * (ex + nx);
		double mergeY = 0.5 * (ey + ny);
		viewport.updateFromWorld(mergeX, mergeY);
		int px = viewport.pixelX;
		int py = viewport.pixelY;

		//add cell to table
		++sequenceCounter;
		// Both counters advance together, so sequence numbers stay consecutive from 1000 however
		// often the buffer is flushed.
		++batchCount;
		int newRow = cellBuffer.addRow();
		cellBuffer.setInt(newRow, cellSeqCol, sequenceCounter);
		cellBuffer.setInt(newRow, cellXCol, xSeq);
		cellBuffer.setInt(newRow, cellYCol, ySeq);
		cellBuffer.setInt(newRow, cellPixXCol, px);
		cellBuffer.setInt(newRow, cellPixYCol, py);
		// Every cell is written with the value -9999.
		cellBuffer.setFloat(newRow, cellValueCol, -9999f);

		// Flushes once the buffer passes 5000 rows, so each mid-run write holds 5001 rows;
		// renderGrid writes the remainder.
		if (cellBuffer.getRowCount() > 5000)
		{
			//append to output file
			tableWriter.write(cellBuffer);

			//clear table
			cellBuffer.clearRows();
		}
	}

	/**
	 * Must run after loadRecords and loadTables. It fills both lookups, emits a cell for every
	 * (easting, northing) pair of each region and its matching polygons, then flushes, closes and
	 * drops tableWriter, so a second call needs a new loadTables.
	 */
	protected void renderGrid(ProgressListener listener) throws Exception
	{
		// When set, every loop stops after its first pass.
		boolean halt = DebugFlags5.haltLoops;

		listener.setStatus(stringTable[5]);

		// Restarts numbering so the first cell is 1000 and the count starts from zero.
		sequenceCounter = 999;
		batchCount = 0;

		for ( int row = 0; row < this.columnSamples.getRowCount(); ++row)
		{
			int classCode = this.columnSamples.getInt(row, this.columnClassCol);
			int eastCoord = this.columnSamples.getInt(row, this.columnXCol);
			// The key is (profile code, easting) and the value is the row index that
			// accumulateCell reads back.
			this.pointLookup.put( new Integer(row), classCode, eastCoord);

			if (halt) break;
		}

		for ( int row = 0; row < this.rowSamples.getRowCount(); ++row)
		{
			int classCode = this.rowSamples.getInt(row, this.rowClassCol);
			int northCoord = this.rowSamples.getInt(row, this.rowYCol);
			this.lineLookup.put( new Integer(row), classCode, northCoord);

			if (halt) break;
		}

		//get bounding blocks for each region
		for ( int block = 0; block < this.regionTable.getRowCount(); ++block)
		{
			// For example, region 2 of 8 reports 25 percent; 100 is never reported inside the
			// loop.
			listener.setProgress(((double)block * 100.0D) / (double) this.regionTable.getRowCount());

			int idCode = this.regionTable.getInt(block, regionColId);
			int eastCode = this.regionTable.getInt(block, this.regionColMinX);
			int eastMin = this.regionTable.getInt(block, this.regionColMaxX);
			int eastMax = this.regionTable.getInt(block, this.regionColMaxY);
			// Rounding is floored at 1, so a step such as 0.4, which rounds to 0, cannot stall the
			// loop.
			int eastIncr = Math.max(Math.round(this.regionTable.getFloat(block, this.regionColStep)), 1);

			//get subgrid for each polygon
			for ( int poly = 0; poly < this.polygonTable.getRowCount(); ++poly)
			{
				// Only polygons with this region's id contribute. For example, eastings 10..20
				// step 5 and northings 0..4 step 2 give 3 × 3 = 9 calls.
				if (	this.polygonTable.getInt(poly, this.polygonColId) == idCode)
				{
					int northCode = this.polygonTable.getInt(poly, this.polygonColMinX);
					int northMin = this.polygonTable.getInt(poly, this.polygonColMaxX);
					int northMax = this.polygonTable.getInt(poly, this.polygonColMaxY);
					int northIncr = Math.max(Math.round(this.polygonTable.getFloat(poly, this.polygonColStep)), 1);

					//allocate unique sequence number for each cell
					for ( int easting = eastMin; easting <= eastMax; easting += eastIncr)
					{
						// Both bounds are inclusive. With a lower bound above the upper one, the
						// loop makes no calls.
						for ( int northing = northMin; northing <= northMax; northing += northIncr)
						{
							accumulateCell( eastCode, easting, northCode, northing);

							if (halt) break;
						}

						if (halt) break;
					}
				}

				if (halt) break;
			}

			// Reports the cells produced so far across all regions. For example, 42 cells leave
			// the counter at 1041, giving 42.
			int blockNum = (sequenceCounter + 1) - 1000;
			String message = String.format( stringTable[3], blockNum);
			System.out.println( message);
			listener.setMessage(message);

			if (halt) break;
		}

		//append to output file
		if (cellBuffer.getRowCount() > 0)
		{
			// Writes whatever the 5000-row flushes left behind; it is skipped when the buffer is
			// empty.
			tableWriter.write(cellBuffer);

			//clear table
			cellBuffer.clearRows();
		}

		// Closing here ends the output, and nulling the writer makes any later accumulateCell
		// write fail.
		tableWriter.close(null);
		tableWriter = null;

		listener.setStatus(stringTable[4]);

		new ResultWriter(outputPath);
	}

	/**
	 * Reads the input line by line. Each line's first field is a tag compared case-insensitively
	 * with table entries, and each tag needs a minimum field count; shorter lines are ignored.
	 * Number format errors throw and end the load.
	 */
	protected void loadRecords( ProgressListener listener) throws Exception
	{
		boolean halt = DebugFlags5.haltLoops;

		// The reader is closed on every exit, including the rethrow below.
		try (BufferedReader configStream = new BufferedReader(new FileReader( inputPath)))
		{
			String line = configStream.readLine();

			// Range rows read before any id line get -9999 as their id.
			int polygonId = -9999;
			int areaId = -9999;

			// The two profile kinds keep separate counters, and each starts its samples at 1000.
			int rowSequence = 999;
			int colSequence = 999;

			// A cancel takes effect between lines, not inside a profile's sample loop.
			while (line != null && ! canceled)
			{
				ArrayList items = CsvParser.split(line);

				if (items.size() >= 6 && ((String) items.get(0)).equalsIgnoreCase( stringTable[12]))
				{
					int ex = Integer.parseInt((String) items.get(1));
					int ey = Integer.parseInt((String) items.get(2));
					int ez = Integer.parseInt((String) items.get(3));
					float width = Float.parseFloat((String) items.get(4));
					int classCode = Integer.parseInt((String) items.get(5));

					int newRow = this.pointTable.addRow();
					this.pointTable.setInt( newRow, this.pointColX, ex);
					this.pointTable.setInt( newRow, this.pointColY, ey);
					this.pointTable.setInt( newRow, this.pointColZ, ez);
					this.pointTable.setFloat( newRow, this.pointColWeight, width);
					this.pointTable.setInt( newRow, this.pointColType, classCode);
				}

				if (items.size() >= 7 && ((String) items.get(0)).equalsIgnoreCase( stringTable[11]))
				{
					int ex = Integer.parseInt((String) items.get(1));
					int ey = Integer.parseInt((String) items.get(2));
					int ez = Integer.parseInt((String) items.get(3));
					float width = Float.parseFloat((String) items.get(4));
					int classCode = Integer.parseInt((String) items.get(5));
					String label = (String) items.get(6);

					int newRow = this.lineTable.addRow();
					this.lineTable.setInt( newRow, this.lineColX, ex);
					this.lineTable.setInt( newRow, this.lineColY, ey);
					this.lineTable.setInt( newRow, this.lineColZ, ez);
					this.lineTable.setFloat( newRow, this.lineColWidth, width);
					this.lineTable.setInt( newRow, this.lineColClass, classCode);
					this.lineTable.setText( newRow, this.lineColLabel, label);
				}

				// The area id applies to every later range row until the next id line.
				if (items.size() >= 2 && ((String) items.get(0)).equalsIgnoreCase( stringTable[15]))
				{
					areaId = Integer.parseInt((String) items.get(1));
				}

				// Stores the three ints and step in file order; renderGrid reads them as code,
				// lower bound and upper bound.
				if (items.size() >= 5 && ((String) items.get(0)).equalsIgnoreCase( stringTable[17]))
				{
					int eastMin = Integer.parseInt((String) items.get(1));
					int eastMax = Integer.parseInt((String) items.get(2));
					int northMax = Integer.parseInt((String) items.get(3));
					float eastIncr = Float.parseFloat((String) items.get(4));

					int newRow = this.regionTable.addRow();
					this.regionTable.setInt( newRow, regionColId, areaId);
					this.regionTable.setInt( newRow, regionColMinX, eastMin);
					this.regionTable.setInt( newRow, regionColMaxX, eastMax);
					this.regionTable.setInt( newRow, regionColMaxY, northMax);
					this.regionTable.setFloat( newRow, regionColStep, eastIncr);
				}

				// The polygon id applies to every later polygon range row until the next id line.
				if (items.size() >= 2 && ((String) items.get(0)).equalsIgnoreCase( stringTable[16]))
				{
					polygonId = Integer.parseInt((String) items.get(1));
				}

				if (items.size() >= 5 && ((String) items.get(0)).equalsIgnoreCase( stringTable[10]))
				{
					int northMin = Integer.parseInt((String) items.get(1));
					int northMax = Integer.parseInt((String) items.get(2));
					int maxElev = Integer.parseInt((String) items.get(3));
					float northIncr = Float.parseFloat((String) items.get(4));

					int newRow = this.polygonTable.addRow();
					this.polygonTable.setInt( newRow, polygonColId, polygonId);
					this.polygonTable.setInt( newRow, polygonColMinX, northMin);
					this.polygonTable.setInt( newRow, polygonColMaxX, northMax);
					this.polygonTable.setInt( newRow, polygonColMaxY, maxElev);
					this.polygonTable.setFloat( newRow, polygonColStep, northIncr);
				}

				// One row-profile record expands into samples at each northing step, with world
				// coordinates interpolated linearly between the two endpoints.
				if (items.size() >= 10 && ((String) items.get(0)).equalsIgnoreCase( stringTable[14]))
				{
					int idCode = Integer.parseInt((String) items.get(1));
					int northA = Integer.parseInt((String) items.get(2));
					int northB = Integer.parseInt((String) items.get(3));
					// Rounded and floored at 1 so the division and loop below cannot use zero.
					int northIncr = Math.max(Math.round( Float.parseFloat((String) items.get(4))), 1);

					//extract sampling line endpoints
					double exA = Double.parseDouble((String) items.get(5));
					double nxA = Double.parseDouble((String) items.get(6));
					double exB = Double.parseDouble((String) items.get(7));
					double nxB = Double.parseDouble((String) items.get(8));
					double zReal = Double.parseDouble((String) items.get(9));

					//generate interpolated coordinates for each pixel on raster line
					double exIncr = 0.;
					double nxIncr = 0.;
					// When northB is not above northA, the increments stay 0 and every sample
					// takes the start point.
					if (northB > northA)
					{
						exIncr = (exB - exA) / (northB - northA);
						nxIncr = (nxB - nxA) / (northB - northA);
					}

					// Integer division drops any partial step. For example, northA 0, northB 7 and
					// step 3 give 3 samples at 0, 3 and 6.
					int pixels = 1 + (northB - northA) / northIncr;
					for ( int pix = 0; pix < pixels; ++pix)
					{
						++rowSequence;

						// Interpolates from the grid coordinate itself. For example, exA 100, exB
						// 170 over 0..7 gives exIncr 10, so northing 3 maps to 130.
						int northCoord = northA + (pix * northIncr);
						double ex = exA + (exIncr * (northCoord - northA));
						double nx = nxA + (nxIncr * (northCoord - northA));

						int newRow = this.rowSamples.addRow();
						this.rowSamples.setInt( newRow, this.rowSeqCol, rowSequence);
						this.rowSamples.setInt( newRow, this.rowYCol, northCoord);
						this.rowSamples.setInt( newRow, this.rowClassCol, idCode);
						this.rowSamples.setInt( newRow, this.rowFlagCol, 1);
						this.rowSamples.setDouble( newRow, this.rowValueA, ex);
						this.rowSamples.setDouble( newRow, this.rowValueB, nx);
						this.rowSamples.setDouble( newRow, this.rowValueC, zReal);

						if (halt) break;
					}
				}

				// Same expansion as the row profile, but along eastings and into columnSamples.
				if (items.size() >= 10 && ((String) items.get(0)).equalsIgnoreCase( stringTable[13]))
				{
					int idCode = Integer.parseInt((String) items.get(1));
					int eastA = Integer.parseInt((String) items.get(2));
					int eastB = Integer.parseInt((String) items.get(3));
					int eastIncr = Math.max(Math.round( Float.parseFloat((String) items.get(4))), 1);

					//extract sampling line endpoints
					double exA = Double.parseDouble((String) items.get(5));
					double nxA = Double.parseDouble((String) items.get(6));
					double exB = Double.parseDouble((String) items.get(7));
					double nxB = Double.parseDouble((String) items.get(8));
					double zReal = Double.parseDouble((String) items.get(9));

					//generate interpolated coordinates for each pixel on raster line
					double exIncr = 0.;
					double nxIncr = 0.;
					if (eastB > eastA)
					{
						exIncr = (exB - exA) / (eastB - eastA);
						nxIncr = (nxB - nxA) / (eastB - eastA);
					}

					// A reversed range can still give samples. For example, eastA 10, eastB 9 and
					// step 2 give 1 + (-1 / 2) = 1 sample at 10, while eastB 5 gives -1 and no
					// samples.
					int pixels = 1 + (eastB - eastA) / eastIncr;
					for ( int pix = 0; pix < pixels; ++pix)
					{
						++colSequence;

						int eastCoord = eastA + (pix * eastIncr);
						double ex = exA + (exIncr * (eastCoord - eastA));
						double nx = nxA + (nxIncr * (eastCoord - eastA));

						int newRow = this.columnSamples.addRow();
						this.columnSamples.setInt( newRow, this.columnSeqCol, colSequence);
						this.columnSamples.setInt( newRow, this.columnXCol, eastCoord);
						this.columnSamples.setInt( newRow, this.columnClassCol, idCode);
						this.columnSamples.setInt( newRow, this.columnFlagCol, 1);
						this.columnSamples.setDouble( newRow, this.columnValueA, ex);
						this.columnSamples.setDouble( newRow, this.columnValueB, nx);
						this.columnSamples.setDouble( newRow, this.columnValueC, zReal);

						if (halt) break;
					}
				}

				// The next line is read before the halt check, so a halted run stops after one
				// line.
				line = configStream.readLine();

				if (halt) break;
			}
		}
		catch (Exception ex)
		{
			// Rethrows unchanged once the reader is closed; process catches it and marks the task
			// bypassed.
			throw ex;
		}
	}
}
