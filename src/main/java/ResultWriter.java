/** Publishes a finished result folder: the settings keep it as the program's last result. */
public class ResultWriter {
	public ResultWriter(String path) {
		Settings5.setString(ResultWriter.class.getName(), path);
	}
}
