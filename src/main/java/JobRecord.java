/*
 * Keeps one job's state, progress, timings, status text, recorded intervals and optional
 * exception, and persists it as a binary record with the same magic int at both ends. save builds
 * the whole record in memory first. It then writes it to a free temporary name beside the target,
 * copies that over the target and deletes the temporary file. load reads the whole file into a
 * buffer, verifies both magic ints, and parses the fields in exactly the order save writes them.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

// 简介: A single job.
public class JobRecord
{
	/**
	 * createdTime gets the current time, while the start, end and modified times are set to 0 ms.
	 * Each new record gets a fresh random UUID, which load then overwrites with the stored one.
	 */
	public JobRecord()
	{
		if(AppContext.counter != 0)
			JobRecord.instanceCount++;
		
		state = JobState.Created;
		finished = false;
		progress = 0.0;
		uuid = "";
		title = "";
		error = null;
		statusText = "";
		ranges = new ArrayList<Interval>();
		
		createdTime = new Date();
		startTime = new Date();
		endTime = new Date();
		modifiedTime = new Date();
		
		startTime.setTime(0L);
		startTime.setTime(0L);
		endTime.setTime(0L);
		modifiedTime.setTime(0L);
		
		uuid = UUID.randomUUID().toString();
	}

	public static int instanceCount;
	/**
	 * intern returns the first string stored for an equal key, so later equal strings map to that
	 * instance. Access is synchronized on the map.
	 */
	static HashMap<String, String> internPool = new HashMap<String, String>();	// an intern pool for strings
	
	/**
	 * Written as the first and last int of each saved record. load returns null if either one
	 * differs.
	 */
	static int magic = 62321;
	
	// 简介: Status text of this job
	String statusText;
	// 简介: A list of recorded intervals, each given by a start and an end value
	ArrayList<Interval> ranges;

	// 简介: Current job state
	JobState state;
	
	// 简介: True if job is finished
	boolean finished;
	
	// 简介: Progress of the job
	double progress;
	
	// Timing stuff
	Date createdTime;
	Date startTime;
	Date endTime;
	Date modifiedTime;
	
	// 简介: The exception that occurred in the job, or null if not available
	Exception error;
	
	// 简介: Job UUID
	String uuid;
	
	// Title of the job
	String title;
	
	// Strings are kept XOR-masked and unmasked when the class loads
	private static final String[] strings = decode(new String[]
	{
		/* 0 */ "",
		/* 1 */ "",
		/* 2 */ "",
	}, new int[] { 107, 77, 4, 55, 91 });
	
	/**
	 * Uses the same in-place XOR scheme as FieldBlock: index i uses key[i % 5].
	 */
	private static String[] decode(String[] masked, int[] key)
	{
		for(int n=0;n<masked.length;n++)
		{
			char[] chars = masked[n].toCharArray();
			for(int i=0;i<chars.length;i++)
				chars[i] ^= key[i % key.length];
			
			masked[n] = new String(chars).intern();
		}
		
		return masked;
	}
	
	/**
	 * Every record returns the same string, independent of its fields.
	 */
	public String toString() {
		return strings[1];
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String t) {
		title = t;
	}

	public JobState getState() {
		return state;
	}
	
	public void setState(JobState s) {
		state = s;
	}
	
	public Exception getError() {
		return error;
	}
	
	// 描述: Set the error associated with the job
	//
	// 参数: e - Reference to the exception object
	public void setError(Exception e) {
		error = e;
	}
	
	public String getStatusText() {
		return statusText;
	}
	
	public ArrayList<Interval> getRanges() {
		return ranges;
	}
	
	public Date getCreatedTime() {
		return createdTime;
	}
	
	public Date getStartTime() {
		return startTime;
	}
	
	public void setStartTime(Date date) {
		startTime = date;
	}
	
	public Date getEndTime() {
		return endTime;
	}
	
	public void setEndTime(Date date) {
		endTime = date;
	}

	public Date getModifiedTime() {
		return modifiedTime;
	}
	
	// 描述: Update the current job state progress along with its timestamp
	//
	// 参数: newProgress - The new progress
	//
	// 参数: m - The timestamp of the update
	public void updateProgress(double newProgress, Date m) {
		progress = newProgress;
		modifiedTime = m;
	}
	
	public double getProgress() {
		return progress;
	}
	
	// 描述: Save a job state to a file
	//
	// 参数: path - The location of the file where the job is
	//
	// 参数: r - The job to be saved
	public static void save(String path, JobRecord r) throws Exception
	{
		// When instanceCount was nonzero at entry, each range written adds one to
		// AppContext.counter.
		int flag = instanceCount;
		FileOutputStream fout = null;
		
		try
		{
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			
			dout.writeInt(magic);
			dout.writeUTF(r.getUuid());
			dout.writeUTF(r.getTitle());
			dout.writeUTF(r.getCurrentState().toString());
			dout.writeLong(r.getCreatedTime().getTime());
			dout.writeLong(r.getStartTime().getTime());
			dout.writeLong(r.getEndTime().getTime());
			dout.writeLong(r.getModifiedTime().getTime());
			dout.writeBoolean(r.isFinished());
			dout.writeDouble(r.getProgress());
			dout.writeUTF(r.getStatusText());
			
			int nRanges = r.getRanges().size();
			dout.writeInt(nRanges);
			for(int i=0;i<nRanges;i++)
			{
				Interval range = r.getRanges().get(i);
				dout.writeLong(range.start);
				dout.writeLong(range.end);
				if(flag != 0)
				{
					AppContext.counter++;
				}
			}

			// Serialize the error if available
			boolean isError;
			// The exception goes through Java serialization and is length-prefixed, so load knows
			// how many bytes to hand to ObjectInputStream. A non-serializable field in it fails
			// here, before any file exists.
			isError = (r.error != null);
			
			dout.writeBoolean(isError);
			if(isError)
			{
				ByteArrayOutputStream bout2 = new ByteArrayOutputStream();
				ObjectOutputStream oout = new ObjectOutputStream(bout2);
				oout.writeObject(r.error);
				oout.close();
				byte[] bytes = bout2.toByteArray();
				dout.writeInt(bytes.length);
				dout.write(bytes);
			}

			dout.writeInt(magic);
			dout.close();
			
			// Picks a free temporary name: path plus strings[2], then with 1, 2 and so on
			// appended. If the first two names both exist, the suffix 2 is used.
			String fn = path + strings[2];
			File f = new File(fn);
			int t = 1;
			while(f.exists())
			{
				fn = path + strings[2] + Integer.toString(t);
				f = new File(fn);
				t++;
			}
			
			byte[] buf = bout.toByteArray();
			fout = new FileOutputStream(fn);
			fout.write(buf, 0, buf.length);
			fout.close();
			fout = null;
			
			// path receives the record only as a copy of the fully written temporary file, which
			// is then deleted.
			Files.copy(Paths.get(fn), Paths.get(path), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			f.delete();
		}
		catch(Exception ex)
		{
			if(fout != null)
				fout.close();
			
			ErrorLog.log(ex);
			throw ex;
		}
	}
	
	public static void placeholder(String a, String b)
	{
	}
	
	public static String intern(String s)
	{
		synchronized(internPool)
		{
			String v = internPool.get(s);
			if(v == null)
			{
				internPool.put(s, s);
				v = s;
			}
			
			return v;
		}
	}
	
	/**
	 * Returns null for a file under 48 bytes, a short read, or a leading or trailing magic
	 * mismatch. Parse errors are logged and rethrown.
	 */
	public static JobRecord load(String path) throws Exception
	{
		FileInputStream fin = null;
		
		try
		{
			JobRecord r = new JobRecord();
			File f = new File(path);
			fin = new FileInputStream(path);
			int fileSize = (int) f.length();
			if(fileSize < 48)	// small
			{
				fin.close();
				return null;
			}

			byte[] buffer = new byte[fileSize];
			int bytesRead = fin.read(buffer, 0, fileSize);
			if(bytesRead != fileSize)
			{
				fin.close();
				return null;
			}
			
			fin.close();
			fin = null;
			
			ByteArrayInputStream bin = new ByteArrayInputStream(buffer);
			DataInputStream din = new DataInputStream(bin);

			int m = din.readInt();
			if(m != magic)
				return null;

			// reset goes back to offset 0 of the buffer. For a 100-byte file, skipBytes(96) lands
			// on the trailing magic.
			din.reset();
			din.skipBytes(fileSize - 4);
			if(din.readInt() != magic)
				return null;
			
			din.reset();
			
			m = din.readInt();
			if(m != magic)
				throw new Exception(strings[0] + path);
			
			r.uuid = din.readUTF();
			r.title = din.readUTF();
			// valueOf throws for a name JobState lacks, and that exception is logged and rethrown.
			r.state = JobState.valueOf(din.readUTF());

			long tCreated = din.readLong();
			long tStarted = din.readLong();
			long tEnded = din.readLong();
			long tModified = din.readLong();

			r.createdTime = new Date(tCreated);
			r.startTime = new Date(tStarted);
			r.endTime = new Date(tEnded);
			r.modifiedTime = new Date(tModified);

			r.finished = din.readBoolean();
			r.progress = din.readDouble();
			r.statusText = din.readUTF();
			
			int nRanges = din.readInt();
			for(int i=0;i<nRanges;i++)
			{
				long start = din.readLong();
				long end = din.readLong();
				r.ranges.add(new Interval(start, end));
			}

			// deserialize exception
			boolean hasError = din.readBoolean();
			if(hasError)
			{
				// The length comes from the int save wrote before the serialized bytes.
				int length = din.readInt();
				byte[] bytes = new byte[length];
				din.read(bytes, 0, length);
				ByteArrayInputStream bin2 = new ByteArrayInputStream(bytes);
				ObjectInputStream oin = new ObjectInputStream(bin2);
				r.error = (Exception) oin.readObject();
			}

			// Read trailing magic
			m = din.readInt();
			// Reading the closing magic after all fields catches a record whose field layout
			// differs from what save writes.
			if(m != magic)
				return null;

			return r;
		}
		catch(Exception ex)
		{
			if(fin != null)
				fin.close();

			ErrorLog.log(ex);
			throw ex;
		}
	}
	
	/**
	 * m must be non-null. Only the text is stored.
	 */
	public void setStatusText(String newText, Date m)
	{
		StatusEntry se = new StatusEntry(newText, m.getTime());
		statusText = newText;
	}
	
	/**
	 * Ranges keep insertion order, which save and load preserve.
	 */
	public void addRange(long start, long end)
	{
		ranges.add(new Interval(start, end));
	}
	
	public String getUuid() {
		return uuid;
	}
	
	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean newValue) {
		finished = newValue;
	}
	
	public JobState getCurrentState() {
		return state;
	}
	
	public void setCurrentState(JobState newState) {
		state = newState;
	}
}
