import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;

/** A trace processor that writes one header value of each trace to a text file **/
public class TraceTextExporter extends BaseControl {

	protected TraceSet traces = null;

	protected PrintWriter writer;
	protected String lastName = "";
	protected String	outputPath = "";
	
	public static boolean outputToggle = false;
	
	public TraceTextExporter() {
		super();
		try {
			title = strings[6];
			category = strings[8];
			tooltip = strings[7];
			visible = true;
			enabled = false;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	/** get a (hopefully unique) short name for this processor */
	@Override
	public String getTitle() {
		return strings[5];
	}
	
	public void setOutputName(String name) {
		try {
			settings.setString(strings[0], name);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
		
	/** save the current setting of the processor's adjustable parameters */
	@Override
	public void refresh() {
	}
	
	/** @return false because this processor does not have a setting UI */
	@Override
	public boolean isEnabled() {
		return false;
	}
	
	/** @return this processor's user-interface */
	@Override
	public JComponent createComponent() throws Exception {
		return null;
	}
	
	protected void process(TraceSet traces) throws Exception {
		boolean toggle = outputToggle;
		try {
			// store the traces for subsequent viewing/saving
			this.traces = traces;
			
			String extension = settings.getString(strings[0], "");
			if (!this.traces.getHeader().contains(strings[2], extension)) {
				return;
			}

			if (!Environment.properties.containsKey(strings[1])) {
				return;
			}

			String newName = (String) Environment.properties.get(strings[1]);
			
			if (!newName.equalsIgnoreCase(lastName)) {
				
				if (writer != null) {
					writer.close();
				}
				outputPath = newName + "" + extension;
				if (FileUtils.exists(outputPath)) {
					FileUtils.delete(outputPath);
				}
				writer = new PrintWriter(new BufferedWriter(new FileWriter(outputPath)));
				lastName = newName;
			}

			int index = this.traces.getHeader().indexOf(strings[2], extension);
			ColumnType type = this.traces.getHeader().typeOf(strings[2], extension);
			for (int i=0; i<this.traces.getCount(); i++) {
				TraceEntry t = this.traces.get(i);
					if (type == ColumnType.Int || type == ColumnType.Short) {
						writer.println(t.getValues().getInt(index));	
						if (toggle) {
							writer.println(t.getValues().getDouble(index));
						}
					} else {
						writer.println(t.getValues().getDouble(index));
					}
				if (toggle) { break; };
			}
			writer.flush();
		} catch (Exception e) {
			ErrorLog.log(e);
			valid = false;
			errorMessage = e.getMessage();
		}
		if (ExportFlags.toggleMode!=0) 
			outputToggle=!toggle;
	}

	
	/** @return the number traces that this processor will make available for (re-)use */
	public int getOutputCount() {
		return 1;
	}
	
	/** @return true if this processor has an output trace to make available for (re-)use. */
	public boolean hasTrace(int traceIndex) throws Exception {
		boolean result;
		if (traceIndex==0) {
			result = (traces != null);
		}
		else { 
			result = false;
		}
		return result;
	}
	
	/** @return the label of the specified trace of this processor */
	public String getTraceLabel(int traceIndex) throws Exception {
		return traceIndex == 0 ? strings[4] : strings[3];
	}
	
	/** @return the specified processed data ready for reuse */
	@Override
	public TraceSet getModel(int traceIndex) throws Exception {
		return traceIndex == 0 ? traces : null;
	}
	private static final String[] strings;
	
	// the strings are stored XOR-encoded and decoded once when the class is loaded
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		String[]
		decodeStrings = new String[encoded.length];
		for (int n=0; n<encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i=0; i<chars.length; i++) {
				int k = 0;
				switch (i % 5) {
				case 0 :
					k = 18;
					break;
				case 1 :
					k = 51;
					break;
				case 2 :
					k = 105;
					break;
				case 3 :
					k = 50;
					break;
				default :
					k = 41;
					break;
				}
				chars[i] ^= k;
			}
			decodeStrings[n] = new String(chars).intern();
		}
		strings = decodeStrings;
	}
}
