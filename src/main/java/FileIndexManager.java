/*
 * Keeps one shared manager in front of a RecordDatabase that is built on first use in a work
 * directory, and turns a job name plus an importer name into a background import. Most record
 * methods pass the call to getDatabase() and log any failure through ErrorLog, returning false,
 * null or an empty list instead of throwing. Paths are a name plus a fixed suffix inside the work
 * directory, which is created when first needed. runCommand reads mode, target and source from
 * argument pairs and passes target and mode to startImport, which queues and starts an
 * ImportThread.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class FileIndexManager 
{
	/**
	 * Created by the first getInstance call and returned by every later call.
	 */
	static FileIndexManager instance=null;

	/**
	 * Set by resolveFile. found is reset to false at the start of every call, while the other
	 * three keep their earlier values when nothing is found.
	 */
	String rootDir="";
	String fileName="";
	String filePath="";
	boolean found=false;
	/**
	 * Written only by resolveFile, on a miss or a failure; no method in this class clears it.
	 */
	Exception lastError=null;
	/**
	 * When not empty, this takes the place of the home directory as the parent of the work
	 * directory.
	 */
	String customDir="";
	/**
	 * Empty until setBaseDirectory succeeds; while empty, getBaseDirectory falls back to the home
	 * directory plus appFolderName.
	 */
	String baseDir="";
	
	TaskQueue taskQueue=new TaskQueue();
	RecordDatabase db =null;

	public static FileIndexManager getInstance()
	{
		if(instance==null) {
			instance = new FileIndexManager();
		}
		return instance;
	}

	FileIndexManager()
	{
		
	}

	public void addRecord(JobRecord rec) 
	{
		try {
			getDatabase().addRecord(rec);
		}
		catch(Exception e) {
			ErrorLog.log(e);
		}
	}

	public void removeRecord(JobRecord rec) 
	{
		try {
			getDatabase().removeRecord(rec);
		}
		catch(Exception e) {
			ErrorLog.log(e);
		}
	}

	public void addNamedRecord(String fname,TaskChangeListener rec) {
		try {
			getDatabase().addNamedRecord(fname, rec);
		}
		catch(Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Returns false both when the record is absent and when the database cannot be reached, so a
	 * caller cannot tell the two apart.
	 */
	public boolean hasRecord(JobRecord rec) {
		try {
			return getDatabase().hasRecord(rec);
		}
		catch(Exception e) {
			ErrorLog.log(e);
		}
		return false;
	}
	
	public boolean tryAddNamedRecord(String fname,TaskChangeListener rec) 
	{
		try {
			return getDatabase().tryAddNamedRecord(fname, rec);
		}
		catch(Exception e) {
			ErrorLog.log(e);
		}
		return false;
	}

	public void removeNamedRecord(TaskChangeListener rec) 
	{
		try {
			getDatabase().removeNamedRecord(rec);
		}
		catch(Exception e) {
			ErrorLog.log(e);
		}
	}

	public TaskQueue getTaskQueue() 
	{
		return taskQueue;
	}

	/**
	 * The work directory is read only when the database is first built, so a later
	 * setCustomDirectory does not move a database that already exists. If construction throws, db
	 * stays null and the next call tries again.
	 */
	public RecordDatabase getDatabase() throws Exception
	{
		if(db==null) {
		}
		else {
			return db;
		}
		db = new RecordDatabase(getWorkDirectory());
		return db;
	}

	/**
	 * A null list is ignored. deletePath logs its own failures, so one bad path does not stop the
	 * ones after it.
	 */
	public void deletePaths(ArrayList<String> dirs) 
	{
		try {
			if(dirs==null) {
				return;
			}
			for(int i=0;i<dirs.size();i++) {
				String fpath = dirs.get(i);
				deletePath(fpath);
			}
		}
		catch(Exception e) {
			ErrorLog.log(e);
		}
	}
	public void deletePath(String fpath) 
	{
		try {
			getDatabase().deletePath(fpath);
		}
		catch(Exception e) {
			ErrorLog.log(e);
		}
	}
	public JobRecord loadFileRecord(String fpath) 
	{
		try {
			return getDatabase().loadRecord(fpath);
		}
		catch(Exception e) {
			ErrorLog.log(e);
		}
		return null;
	}
	/**
	 * On failure this returns a new empty list; on success it returns whatever list the database
	 * returns.
	 */
	public ArrayList<String> searchRecords(JobState state) 
	{
		ArrayList<String> out = null;
		try {
			out = getDatabase().searchRecords(state);
		}
		catch(Exception e) {
			ErrorLog.log(e);
			out=new ArrayList<String>();
		}
		return out;
	}
	public ArrayList<String> listAllRecords()
	{
		ArrayList<String> out=new ArrayList<String>();
		try {
			out = getDatabase().listAllRecords();
		}
		catch(Exception e) {
			ErrorLog.log(e);
		}
		return out;
	}

	/**
	 * Both the data file and the meta file must exist before anything is loaded. The importer is
	 * created by reflection from the name resolved by ImporterRegistry, and an object that is not
	 * an Importer is rejected. Unlike the record methods, failures reach the caller.
	 */
	public void startImport(String fname,String importerName) throws Exception
	{
		String dataPath = getDataPath(fname);
		String metaPath = getMetaPath(fname);
				
		File dataFile = new File(dataPath);
		File metaFile = new File(metaPath);
		
		if(dataFile.exists()==false) {
			throw new Exception(intern_strings[5]+fname);
		}
		if(metaFile.exists()==false) {
			throw new Exception(intern_strings[7]+fname);
		}
		JobRecord job=null;
		if(true) {
			job = JobRecord.load(dataPath);
		}
		
		ParameterStore callback=null;
		if(true) {
			callback = new ParameterStore();
			callback.load( metaPath );
		}
		
		// Class.forName throws if the resolved name is unknown, and newInstance needs an
		// accessible no-argument constructor.
		Object converterObject = Class.forName( ImporterRegistry.resolveClassName( importerName ) ).newInstance();
		
		if( converterObject instanceof Importer ) {
			
		}
		else {
			throw new Exception(intern_strings[6]+importerName+"");
		}
		
		Importer converter = (Importer)converterObject;
		
		ImportThread thread = new ImportThread(converter,callback,job,dataPath);
		// The thread is queued before it starts, so the queue already holds it when it begins
		// running.
		taskQueue.add(thread);
		thread.start();
	}

	/**
	 * Each path getter joins the work directory, the separator, the name and a fixed suffix, so
	 * calling any of them also creates the work directory if it is missing.
	 */
	public String getIndexPath(String fname) throws Exception {
		String out =getWorkDirectory();
		out=out+File.separator+fname+intern_strings[4];
		return out;
	}
	public String getDataPath(String fname) throws Exception {
		String out =getWorkDirectory();
		out=out+File.separator+fname+intern_strings[0];
		return out;
	}	
	public String getMetaPath(String fname) throws Exception {
		String out =getWorkDirectory();
		out=out+File.separator+fname+intern_strings[13];
		return out;
	}
	public String getLogPath(String fname) throws Exception {
		String out =getWorkDirectory();
		out=out+File.separator+fname+intern_strings[8];
		return out;
	}

	/**
	 * The folder and any missing parents are created before the field is set, so a failed mkdirs
	 * leaves baseDir unchanged.
	 */
	public void setBaseDirectory(String dir) throws Exception
	{
		File folder = new File(dir);
		if(folder.exists()) {
		}
		else {
			if(folder.mkdirs()==false) {
				throw new Exception(intern_strings[2]+dir);
			}
		}
		this.baseDir=dir;
	}
	public String getBaseDirectory() throws Exception
	{
		String dir = baseDir;
		if( baseDir.equals("") == false ) {
			
		}
		else {
			String homedir = AppConfig.getInstance().getHomeDirectory();
			homedir=homedir+File.separator+appFolderName;
			dir=homedir;
		}
		File folder = new File(dir);
		if(folder.exists()) {
		}
		else {
			if(folder.mkdirs()==false) {
				throw new Exception(intern_strings[2]+dir);
			}
		}
		return dir;
	}
	/**
	 * Worked out again on every call, so a setCustomDirectory call changes all later path lookups.
	 */
	String getWorkDirectory() throws Exception
	{
		String homedir = AppConfig.getInstance().getHomeDirectory();
		if( customDir.equals("")==false) {
			homedir=customDir;
		}
		homedir=homedir+File.separator+intern_strings[1];
		
		File folder = new File(homedir);
		if(folder.exists()) {
		}
		else {
			if(folder.mkdirs()==false) {
				throw new Exception(intern_strings[2]+homedir);
			}
		}
		return homedir;
	}

	/**
	 * Returns the element that follows the first position equal to the key. The loop stops at
	 * length-1, so a key in the last position has no value and is skipped. Every position is
	 * tested, not only even ones, so a value that equals the key is also read as a key. A null
	 * element makes equals throw.
	 */
	public String getSourceArg(String [] args )
	{
		if(args==null) {
			return "";
		}
		for(int i=0;i<(args.length-1);i++) {
			String key = args[i];
			String value = args[i+1];
			if(key.equals(intern_strings[3])) {
				return value;
			}
		}
		return "";
	}
	/**
	 * Same pair scan as getSourceArg, using a different key.
	 */
	public String getTargetArg(String [] args )
	{
		if(args==null) {
			return "";
		}
		for(int i=0;i<(args.length-1);i++) {
			String key = args[i];
			String value = args[i+1];
			if(key.equals(intern_strings[12])) {
				return value;
			}
		}
		return "";
	}
	public String getModeArg(String [] args )
	{
		if(args==null) {
			return "";
		}
		for(int i=0;i<(args.length-1);i++) {
			String key = args[i];
			String value = args[i+1];
			if(key.equals(intern_strings[15])) {
				return value;
			}
		}
		return "";
	}

	/**
	 * Only mode and target are required; the source is optional. A null element in args throws
	 * inside the scans and is reported here as false.
	 */
	public boolean hasSourceAndTarget(String [] args )
	{
		
		try {
			String mode = getModeArg(args);
			String targetName = getTargetArg(args);
			
			if(mode.equals("")) {
				return false;
			}
			if(targetName.equals("")) {
				return false;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void runCommand(String [] args )
	{
		
		try {
			String mode = getModeArg(args);
			String targetName = getTargetArg(args);
			String src = getSourceArg(args);
						
			// The source reaches the error log client only when it is longer than one character.
			// Failures, including missing files, are printed and not rethrown.
			if( src.length()>1) {
				ErrorLog.getClient().setSource(src);
			}
			startImport(targetName, mode);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void setCustomDirectory(String path)
	{
		customDir=path;
	}	

	public String getCustomDirectory()
	{
		return customDir;
	}	

	/**
	 * First tries dir/fname, then fname inside a fixed subfolder of dir's grandparent. For
	 * example, with dir a/b/c it tries a/b/c/f, then the file under a. Both hits store dir as
	 * rootDir. A miss only stores an error. If dir has no grandparent, the null parent causes an
	 * exception that is stored and then rethrown.
	 */
	public void resolveFile(String dir,String fname)
	{
		try {
			found=false;
			String candidatePath= dir+File.separator;
			candidatePath+=fname;
			
			File dirFile = new File(dir);
			
			File file = new File(candidatePath);
			if(file.exists()) {
				fileName=fname;
				rootDir=dir;
				filePath=candidatePath;
				found=true;
				return ;
			}
			
			File importDir = dirFile.getParentFile().getParentFile();
			String importPath = importDir.getPath();
			importPath=importPath+File.separator+intern_strings[10];
			
			String importFilePath=importPath+File.separator+fname;
			file = new File(importFilePath);
			if(file.exists()) {
				fileName=fname;
				rootDir=dir;
				filePath=importFilePath;
				found=true;
				return ;
			}
			
			lastError=new Exception(intern_strings[11]+fname+intern_strings[9]+dir);
			return;
		}
		catch(Exception e) {
			lastError=e;
			throw e;
		}
	}

	/**
	 * Joins the base directory with a random UUID; the result is not checked against files that
	 * already exist. If the base directory cannot be made, the failure is logged and a fixed
	 * fallback string is returned.
	 */
	public String makeUniqueName(){
		
		try {
            String bdir = getBaseDirectory();
            String unique = UUID.randomUUID().toString();
            return FileUtils.combine(bdir, unique);
        }
        catch(Exception e) {
            ErrorLog.log(e);
        }
        return intern_strings[14];
	}

	public static final String appFolderName;
	private static final String[] intern_strings;

	static {
		// Runs once when the class loads, so the constants are ready before any method reads them.
		appFolderName = decode("");
		String[] encoded = {"","","","","","","","","","","","","","","",""};
		intern_strings = new String[encoded.length];
		for(int i=0;i<encoded.length;i++) {
			intern_strings[i] = decode(encoded[i]);
		}
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String s)
	{
		// Each character is XORed with one of five keys chosen by its position modulo 5. Positions
		// 0 and 5 both use 39. Applying the function twice gives back the input.
		char[] chars = s.toCharArray();
		for(int i=0;i<chars.length;i++) {
			int key;
			switch(i%5) {
				case 0: key=39; break;
				case 1: key=85; break;
				case 2: key=59; break;
				case 3: key=43; break;
				default: key=31; break;
			}
			chars[i] = (char)(chars[i]^key);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
}
