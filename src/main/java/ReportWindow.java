import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The program's report: a text view whose log takes reports, each a title and lines, ended with a blank line. */
public class ReportWindow extends JScrollPane {

	protected final JTextArea text = new JTextArea();
	protected final Log log = new Log();

	public ReportWindow() {
		text.setEditable(false);
		setViewportView(text);
	}

	public Log getLog() {
		return log;
	}

	/** Writes the lines of a report into the view. */
	public class Log {
		public void append(String line) {
			text.append(line + "\n");
		}

		public void end() {
			text.append("\n");
		}
	}
}
