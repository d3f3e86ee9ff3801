/** Finds the class of an importer named on the command line or in a job. */
public class ImporterRegistry {
	/** The program's classes are in the default package: an importer's name is its class name. */
	public static String resolveClassName(String importerName) {
		return importerName;
	}
}
