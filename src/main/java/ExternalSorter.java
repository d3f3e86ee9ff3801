import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ExternalSorter extends PluginBase {
	
	// ========================================================================
	// FIELDS
	// ========================================================================	
	
	//Sort settings
	public int sortMode = 2;
	public String keyField = null;
	public String secondaryKeyField = null;
	protected String workDir = "";
	protected String mergedPath = "";
	protected String indexPath = "";
			
	
	//Settings
	protected String tempDir = "";
	protected int columnCount = 0;
	protected int recordSize = 0;
	protected int readBufferSize;
	
	
	//Buffers
	protected ArrayList<MemoryBuffer> buffers = new ArrayList<MemoryBuffer>();// in memory array of rows
	protected ByteBuffer readBuffer;
	
	//Progress totals
	protected long totalRecords;
	protected long totalWork;
	protected long doneWork = 0;
	
	//Merge writing
	protected int writeBufferSize;
	protected int writeBufferCapacity;
	protected MergeOutput mergeOutput = new MergeOutput(this);	
	
	//Process settings
	protected int chunkSize;
	protected int chunkCapacity;	
	
	//Preparing for chunk bufferes
	protected ArrayList<SortChunk> chunks = new ArrayList<SortChunk>();
	protected ArrayList<RunFile> runs = new ArrayList<RunFile>();	
	
	private static final String[] STRINGS = decode(new String[] {
		/*0-------*/ "`$q[b<NK/t%Nrifjj@Y^dthKNR7jndbBUi4Au[]H<Aw@4TY\\$T8bjjhv`wOQYKCI9`R#6#d;WbnhXx{2",
		/*1-------*/ "&!|*6Ux_T:Wwo%Rrjjrs}OkNJ4`'*y3B$0l`<zozeV]bK)Jrwfpce;N_VS_<*/LXt4]_KxFtpnOdcwJ",
		/*2-------*/ "5&bLK`)5*\"<`(6SPaobcwP@qpxDf",
		/*3-------*/ "!*\\T]PyF]qPm}mz~vhhr-_ZgK`q`97q_$_[2&w|)'^~Ydft{",
		/*4-------*/ "M(tCj`[|O&{M^0yy~<tjcaKhn{Lnl9",
		/*5-------*/ "BDojF~0bTdlydyrZn~#qhnsl2]Cs|fx3;5NkM^Wch}i/}MOfjfrHkJEWjNiOapvcx;q=K",
		/*6-------*/ "?Qgdm%bxgU3h=W?dvKn1{p@gfpYqrf-}/hR:JK~6DmMBFsQKokbtofdVD?}}{*T>&BAB[<Q",
		/*7-------*/ "N8}upJ*dV>/*x@8{p-f{/[qunQuupSiHpKENAa}wW;m#o}SO<IcvwiX`#P4aw}<f97q/R@x|.^y0R",
		/*8-------*/ "=q^[^l:-9U?sl0vRfyjv=6tjv/h@wjZ6B:IgEz`I=o]r(*$^+_J/\\3=-aK{-o$`+mBn]KWYinr=CRj",
		/*9-------*/ "}^iUi]bYRxv{g`Chva`ji?q.nd-mX\\Mj$=|vL>wtpOK8prf)n#k;D3tD6_i+o{~VKT&%O;W({moxw<P",
		/*10------*/ "3\\[mZfetX2;}(W-WK==A[|vxKY\\d5XZw=]v*9j$bFmk\"j/o%lJ)% ybf;<@uG]^krqO^}U7Z^GBZ",
		/*11------*/ "bbbOAkTRa!mP]~54F4mi2m[S`bkFRh0N8z;vU^(TDo|~@dvlq{a2{unfHmfdQ\"nbbY^*=<RuxxcxzT5\"",
		/*12------*/ "&df^told1;az^~@mjItwtm}bF^;>,<ai:tD>^zzc]H{Z&:=ROs641U.ck;mk1Ysb|]dsD+<xh|jR24",
		/*13------*/ "ye?BKlS.\\M|txob*nO>sgBnQy^z]ZL%YQw6sMrh1WgF*%qeb\\;ww^K2KaX@]zpzRb#{u@N{==L-??6K",
		/*14------*/ "vjIV}sfCJ:k$$A{0aJUvt-[nI?!E\\by\"Kt~`@;+1(po(!hccpt\\?/SGk|6k[M}7l%M#(H-/\"x;i4{[Md",
		/*15------*/ "M^}O{[D%@WcZkW#~]+8jk{4-BLt*kA[iO;6jnAfhDg{\\~Fh+stf}r#ud*n#@;s(8)$985=[::axfO}}`",
		/*16------*/ "g;%%AhS;S}q}Gh:!}/Zt2;i3;rnc=l[86,])$c2eazW?s7*7;~kmWcb`Mypm=g}ox\"o3i!),Eq!ugK)lku",
		/*17------*/ "vr6Dn!!GQ^jCuiz~]91{d2[=T4^Tk.x((ys6;0",
		/*18------*/ "S)isonkdvw/:y}`]<=j5\\xklf[y%K"});	
	
	// ========================================================================
	// CONSTRUCTOR
	// ========================================================================
	
	/**
	 * 1st column value must be filled in
	 * 
	 * @param key primary sort column
	 * @param key2 secondary sort column, or null to sort on one key only
	 */
	public ExternalSorter(String key, String key2){
		
		try {
			keyField = key;
			sortMode = 1;
			if (key2 != null){
				sortMode = 2;
				secondaryKeyField = key2; 
			} else {
				secondaryKeyField = null;
			}
			
			initialized = true;
			this.name = STRINGS[4];
			this.ready = false;
			this.bufferSize = 1024;
			
		} catch (Exception ex){
			ErrorLog.log(ex);
		}
			
		
	}// end constructor
	
	
	// ========================================================================
	// PROCESSING METHODS
	// ========================================================================	
		
	
	public void measureColumns(ProgressListener listener) throws Exception  {
	
		try {
			
			//Find out how many columns there are
			ArrayList<ColumnInfo> cols = AppContext.getInstance().getColumns();
			columnCount = 0;
			for(ColumnInfo col: cols){
				columnCount = Math.max(col.format.getLength(), columnCount);
			}
					
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}	
	}	
	
	
	/**
	 * Reads the table in blocks into the row buffers and records a sorted run
	 * each time the buffers are full.
	 * 
	 * @throws Exception
	 */
	public void buildRuns(ProgressListener listener) throws Exception  {
		
		try {
						
			AppContext context = AppContext.getInstance();			
			DataTable table = context.getTraceTable();
			
			//Get total records to merge
			totalRecords = table.getRowCount();
			TraceSet rec = new TraceSet();
			
			//Progress loop feedback
			listener.setMessage(STRINGS[1]);
			
			//First we fill our buffers
			int offset = 0;
			int readSize = 1000;
			int bufferFillCount = 0;
			int chunkLocationsWritten = 0;
			int totalWritten = 0;
			
			//Read the read buffber rows in to the sortIndexRows at the given offset
			while(!canceled && offset < table.getRowCount()){
			
				//Feedback
				listener.setProgress(100.0 * offset / table.getRowCount());
				
				//Get next set of results
				rec.reset(false);
				//Do an ok cleanup
				System.gc();
				System.gc();
				
				context.loadRange(rec, offset, readSize, true);
				
				int keyIndex = rec.getHeader().indexOf(STRINGS[0], keyField);
				int key2Index = -9999;
				
				if(sortMode == 2){
					key2Index = rec.getHeader().indexOf(STRINGS[0], secondaryKeyField);
				}				
				
				//Parse each row into a sort index
				for(int i = 0; i < rec.getCount(); i++){
					TraceEntry row = rec.get(i);
					//Read row
					int globalRowIndex = i + offset;
					int val1 = row.getValues().getInt(keyIndex);
					int val2 = 0;
					if(key2Index >= 0){
						val2 = row.getValues().getInt(key2Index);
					}
					
					//Store in next free buffer slot
					buffers.get(bufferFillCount).set(val1, val2, globalRowIndex, row.getValues());
					bufferFillCount ++;
					
					//Now check if buffers are full
					//If they are and there still more data to read then sort write out and then clear
					if(bufferFillCount >= buffers.size()){
												
						//Add runs writtenin this run to the total run count so we know how much has been written
						totalWritten += bufferFillCount;
						
						//Write the buffers out as a sorted run
						RunFile run = new RunFile(this, STRINGS[2], chunkLocationsWritten + 1, bufferFillCount);
						runs.add(run);
						
						//Reset the buffers counter so the buffers can be filled again
						bufferFillCount = 0;
						chunkLocationsWritten ++;
						
					}
					
				}
				
				//Increase offset for next results
				offset += readSize;
			}
			
			//Edge case, we read all results yet there are still some rows in the
			//buffers, so write them out as a final run
			if(bufferFillCount > 0){
				
				//Write the buffers out as a sorted run
				totalWritten += bufferFillCount;
				RunFile run = new RunFile(this, STRINGS[2], chunkLocationsWritten + 1 , bufferFillCount);
				runs.add(run);
			}

			System.out.println(STRINGS[3] + totalWritten);
			
			
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}		
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	

	protected SortChunk getChunk(int offset) throws Exception {
		try {
			
			while(offset >= chunks.size()){
				
				SortChunk chunk = new SortChunk(this);
				chunk.buffer = ByteBuffer.allocate(chunkSize);
				
				chunks.add(chunk);
			}
			
			return chunks.get(offset);
						
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		} 
		
	}
	
	public void mergeSmallRuns(final ProgressListener listener) throws Exception {
		try {
			
			//Progress total for this merge
			totalWork = totalRecords;
			ArrayList<SortChunk> smallChunks = new ArrayList<SortChunk>();
			
			for(int i = 0; i < runs.size(); i++){
				SortChunk chunkAt = getChunk(i);
				chunkAt.path = runs.get(i).filePath;
				smallChunks.add(chunkAt);
			}
						
			//Output file becomes real merged sorted file
			mergeOutput.path = mergedPath;
			
			//Merge the runs into the output file
			mergeChunks(smallChunks, listener);
		
			
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
		
	}
	
	public void mergeLargeRuns(final ProgressListener listener) throws Exception {
		
		try {
			
			//Progress total for both merge passes
			totalWork = totalRecords * 2;

			int mergeCount = (int)Math.sqrt(runs.size());
			ArrayList<SortChunk> smallChunks = new ArrayList<SortChunk>();			
			ArrayList<String> mergeFilesPaths = new ArrayList<String>();
			
			//##### FIRST MERGE PASS
			//First break list up in to small chunks so can be merged into smaller sorted chunks first
						
			for(int i = 0; i < runs.size(); i += mergeCount){
				
				smallChunks.clear();
				
				//Break smaller files
				for(int j = 0; j < mergeCount; j++){
					
					int runIndex = i + j;
					
					//Check not going outside run range
					if(runIndex < runs.size()){
						SortChunk chunkAt = getChunk(j);
						chunkAt.path = runs.get(runIndex).filePath;
						smallChunks.add(chunkAt);
					}
				}
				
				//Set path of merge file we are writing to
				mergeOutput.path = tempDir + "" + STRINGS[16] + Integer.toString(i);
				mergeFilesPaths.add(mergeOutput.path);
				
				//For outer loop
				i += smallChunks.size() - mergeCount;
				
				//Merge this group of runs into an intermediate file
				mergeChunks(smallChunks, listener);
				
			}
			

			//##### SECOND MERGE PASS
			//Full merge chunks
			smallChunks.clear();
			for(int i = 0; i < mergeFilesPaths.size(); i++){
				
				SortChunk chunkAt = getChunk(i);
				chunkAt.path = mergeFilesPaths.get(i);				
				smallChunks.add(chunkAt);
			}	
						
			//Output file becomes real merged sorted file
			mergeOutput.path = mergedPath;
			
			//Merge the intermediate files into the output file
			mergeChunks(smallChunks, listener);
		
			
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
		
	}
	
	/**
	 * Merges the given sorted files into the single sorted file at mergeOutput.path
	 * 
	 * @param smallChunks seperate sorted files ready to be read and merged
	 * @param listener progress feedback
	 */
	public void mergeChunks(ArrayList<SortChunk> smallChunks, ProgressListener listener) throws Exception  {
		
		try {
			
			int totalReadRows  = 0;
			int bestChunk;
			int bestSecondaryVal;
			int bestVal;
			
			int val;
			int val2;
			int totalRowsMerged = 0;
			
			//Setup the files and get the first entries from them
			for(SortChunk chunk : smallChunks){
								
				//File
				chunk.file = new RandomAccessFile(chunk.path, STRINGS[7]);
				chunk.rowCount = (int)(chunk.file.length() / recordSize);
								
				//close for windows
				chunk.file.close();		
				
				//Start with first row of file
				chunk.fileRow = 0;
				chunk.advance();									
				
				//Speed totals
				totalReadRows += chunk.rowCount;
			}
			
			//Output file
			mergeOutput.count = 0;
			mergeOutput.file = new RandomAccessFile(mergeOutput.path, STRINGS[7]);
			
			
			//Get rid of any empty files before start merging
			for(int i = smallChunks.size() - 1; i >= 0; i--){
				
				SortChunk chunk = smallChunks.get(i);
				
				if(chunk.loadedCount < 1){	
					smallChunks.remove(i);
				}
			}	
			
			
			while(smallChunks.size() > 0){
				
				
				bestChunk = -9999;
				bestSecondaryVal = Integer.MAX_VALUE;
				bestVal = Integer.MAX_VALUE;
				
				//Find smallest value from all the small files the current index is set at
				for(int i = smallChunks.size() - 1; i >= 0; i--){
					
					SortChunk chunk = smallChunks.get(i);
					
					//Ensure still more results in merge file
					if(chunk.loadedCount > 0 && chunk.position < chunk.loadedCount){
					
						val = chunk.buffer.getInt(chunk.position * recordSize + 0);
						val2 = chunk.buffer.getInt(chunk.position * recordSize + 4);
													
						//Smaller, or equal and secondary val is smaller
						if(val < bestVal) {
							bestVal = val;
							bestSecondaryVal = val2;
							bestChunk = i;							
						} else if(val == bestVal && val2 < bestSecondaryVal) {
							bestSecondaryVal = val2;
							bestChunk = i;
						} 
					}
				}
				
				if (bestChunk < 0)
					throw new Exception(STRINGS[17]);					
				
				SortChunk inChunk = smallChunks.get(bestChunk);
				
				//Copy the selected row into the output buffer
				int inChunkOffset = (inChunk.position * recordSize);				
				int chunkOffset = (mergeOutput.count * recordSize);
				
				byte[] inMergeBytes = inChunk.buffer.array();
				byte[] bytes = mergeOutput.buffer.array();
				
				for(int i = 0; i < recordSize; i ++){
					bytes[i + chunkOffset] = inMergeBytes[i + inChunkOffset];
				}
				
				
				//Output buffer full so write and reset
				mergeOutput.count ++;
				if(mergeOutput.count >= writeBufferCapacity){
					
					if (canceled) {
						mergeOutput.file.close();
						return;
					}
					
					totalRowsMerged += mergeOutput.count;
					mergeOutput.file.write(mergeOutput.buffer.array(), 0, writeBufferSize);
					
					//Feedback
					doneWork += mergeOutput.count;
					listener.setProgress(100.0 * doneWork / totalWork);
					
					mergeOutput.count = 0;
				}

				//Advance smaller file/chunk index
				inChunk.position ++;
				

				//Advance the chunks
				for(int i = smallChunks.size() - 1; i >= 0; i --){
					SortChunk chunk = smallChunks.get(i);
					if(chunk.position >= chunk.loadedCount){
						chunk.advance();
					}
					
					//Get rid of any files that have no rows left
					if(chunk.loadedCount < 1){	
						smallChunks.remove(i);
					}
					
				}
						
			} //end while files have results loop
			
			
			//Anything remaining in merge output should be written out
			if(mergeOutput.count > 0){
			
				totalRowsMerged += mergeOutput.count;
				mergeOutput.file.write(mergeOutput.buffer.array(), 0, (mergeOutput.count * recordSize));
				
				//Feedback
				doneWork += mergeOutput.count;
				listener.setProgress(100.0 * doneWork / totalWork);				
				
				mergeOutput.count = 0;
			}
			
			//Check correct number of rows merged
			mergeOutput.file.close();
			if(totalRowsMerged != totalReadRows){
				throw new Exception(STRINGS[18]);
			}
			
		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}	

	
	public void writeIndex(ProgressListener listener) throws Exception {
		
		try {
		
			AppContext.getInstance();					
			RandomAccessFile mergedFile = new RandomAccessFile(mergedPath, STRINGS[7]);
			
			//Merged file should have enough rows to match table row count
			int mergeFileRowCount = (int)(mergedFile.length() / recordSize);
			if(totalRecords != mergeFileRowCount){
				System.out.println(STRINGS[5]);
			}
			
			//reuse column values
			int v1 = 0;
			int v2 = 0;
			
			//Rows read from the merged file per pass
			int readRowCount = readBufferSize / recordSize;
			boolean bufferSet = false;
			IndexEntry indexRow = null;
			
			//Lookup of the unique key pairs found so far
			PairLookup dataRows = new PairLookup();
	
			int totalRead = 0;
			
			
			//Remember unique rows in file, and how many duplicates files
			while(!canceled && totalRead < mergeFileRowCount){
				
				int readNow = Math.min(mergeFileRowCount - totalRead, readRowCount);
				
				//Fill the bytebuffer with the values read from the file
				mergedFile.read(readBuffer.array(), 0, readNow * recordSize);
				
				//Read each member and add to lookup
				for(int i = 0; i < readNow; i++){
					
					//Read row from buffered bytes
					int readOffset = i * recordSize;
					
					//Read key fields from buffer
					v1 = readBuffer.getInt(readOffset + 0);
					v2 = readBuffer.getInt(readOffset + 4);
					
					if(bufferSet == false){

						bufferSet = true;
						indexRow = new IndexEntry(v1, v2);//storage for all indexes
						indexRow.count = 1;					
						indexRow.firstRow = totalRead + i;
						dataRows.put(indexRow, v1, v2);
													
					} else if(v1 == indexRow.key1 && v2 == indexRow.key2) {

						//Same key fields as the current entry
						indexRow.count ++;
						
					} else {

						//New key pair must not have been seen before in a sorted file
						if(dataRows.contains(v1, v2)){
							throw new Exception(STRINGS[6]);
						}
						
						//new file header
						indexRow = new IndexEntry(v1, v2);//storage for all indexes
						indexRow.count = 1;
						indexRow.firstRow = totalRead + i;					
						
						dataRows.put(indexRow, v1, v2);
					}
				}
				
				totalRead += readNow;
				
				//Feedback
				listener.setProgress(100.0 * totalRead / mergeFileRowCount);
			}
			
			mergedFile.close();

			//Write index file
			ArrayList<IndexEntry> indexes = dataRows.values();			
			RandomAccessFile indexFile = new RandomAccessFile(indexPath, STRINGS[7]);
			
			int version = 1000;
			indexFile.writeInt(version);

			if(version == 1000){

				//Column count and record size of the merged file
				indexFile.writeInt(columnCount);
				indexFile.writeInt(recordSize);
				
				//Row count
				indexFile.writeInt(indexes.size());	
			
				for(IndexEntry index : indexes){
					index.write(indexFile);
				}
			}
			
			indexFile.close();				
			

		} catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		} 
		
	}	
	
	@Override
	public boolean process(ProgressListener listener) {
		
		try {
			
			//Application context
			AppContext context = AppContext.getInstance();
			
			//Set the working paths - Work chunks dont get removed until end so can be viewed
			String subName = sortMode == 1 
				? STRINGS[12] + keyField 
				: STRINGS[12] + keyField + "" + secondaryKeyField;
			
			workDir = FileUtils.combine(context.getTempDir(), subName);
			tempDir = FileUtils.combine(workDir, STRINGS[15]);
			new File(tempDir).mkdirs();

			mergedPath = workDir + "" + STRINGS[13];
			indexPath = workDir + "" + STRINGS[8];
			
			measureColumns(listener);
					
			//Check dont execute if not enough info
			if(columnCount < 1){
				
				label = STRINGS[10];
				bypassed = true;	
				
				return false;
			}
			
			listener.setMessage(STRINGS[9]);
			
			//find record size
			recordSize = 2 * columnCount + 40;
			readBufferSize = 60000000;
			int recCount = readBufferSize / recordSize;
			readBufferSize = recCount * recordSize;
			readBuffer = ByteBuffer.allocate(readBufferSize);
					
			//Open read buffer
			//Fill our read buffer with buffers that will store actual rows recieved from the query
			for(int i = 0; i < recCount; i++){
				MemoryBuffer buffer = new MemoryBuffer(columnCount);
				buffers.add(buffer);
			}
			
			//Start initial sort
			if(!canceled) {
				buildRuns(listener);
			}
			
			//After first pass of small run sorting we now use the large
			chunkSize = 10000000;
			chunkCapacity = chunkSize / recordSize;
			chunkSize = chunkCapacity * recordSize;
			
			//Merge write buffer
			writeBufferSize = 40000000;
			writeBufferCapacity = writeBufferSize / recordSize;
			writeBufferSize = writeBufferCapacity * recordSize;			
			mergeOutput.buffer = ByteBuffer.allocate(writeBufferSize);				
			
			listener.setMessage(STRINGS[14]);
			
			//Read chunks and merge them in to one sorted data file
			if(runs.size() > 1){
				
				if(runs.size() <= 12 && !canceled) {
					
					//Run merge
					mergeSmallRuns(listener);

				} else if(runs.size() <= 300 && !canceled) {

					//Two pass merge
					mergeLargeRuns(listener);
				} else if(!canceled) {
					
					//Too many runs for a two pass merge
					return false;
				}
				
				
			} else if(runs.size() == 1) {
				
				
				//All done, move final sorted run file to the actual merged file as there
				//was only one file
				FileUtils.move(runs.get(0).filePath, mergedPath);
				
			}

			//Feedback
			listener.setMessage(STRINGS[11]);		
			if(!canceled) {
				writeIndex(listener);
			}
			
			//Clean up working files upon cancel
			if(canceled){
				
				FileUtils.delete(workDir);
				
			}
			
			//Clean up chunks
			FileUtils.delete(tempDir);

		} catch (Exception ex) {
			ErrorLog.log(ex);

			return false;
		}		
		
		return true;
	}	
	
	// ========================================================================
	// PRIVATE
	// ========================================================================
	
	/**
	* Decodes the XOR-encoded string table
	*/	
				
	private static String[] decode(String[] s){
		String[] decoded = new String[s.length];
		
		for(int j = 0; j < s.length; j++){
			char[] b = s[j].toCharArray();
			
			for(int i = 0, len = b.length; i < len; i++) {
				b[i] = (char) (b[i] ^ (i % 5 == 0 ? 89 : i % 5 == 1 ? 53 : i % 5 == 2 ? 40 : i % 5 == 3 ? 87 : 107));
			}
			
			decoded[j] = new String(b).intern();
		}

		return decoded;
	}

	public static int tamperFlag;
}
