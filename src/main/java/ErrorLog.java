/**
 * The program's error log: every caught exception is handed to log(), which prints it with its stack trace
 * to standard error, behind the source that the client was set to.
 */
public class ErrorLog {

    /** Guard flag read by the record views; stays false. */
    public static boolean enabled = false;

    private static final ErrorLog client = new ErrorLog();

    private String source;

    public static ErrorLog getClient() {
        return client;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public static void log(Throwable error) {
        if (client.source != null) System.err.print(client.source + ": ");
        error.printStackTrace();
    }
}
