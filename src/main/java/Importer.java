/** A data importer that FileIndexManager.startImport creates by name and runs on an ImportThread. */
public interface Importer {
	void importData(ParameterStore parameters, JobRecord job, String path) throws Exception;
}
