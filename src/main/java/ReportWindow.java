import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The program's report: a text view whose log takes reports, each begun with a title and ended with a blank line. */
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

	public String getText() {
		return text.getText();
	}

	/** Writes the lines of a report into the view. */
	public class Log {
		public void begin(String title) {
			text.append(title + "\n");
		}

		public void append(String line) {
			text.append(line + "\n");
		}

		public void end() {
			text.append("\n");
		}
	}
}
