/*
 * Defines the abstract base for a processing plugin: public fields for its name, status, flags and
 * parameters, one abstract process step that reports to a ProgressListener, and XML persistence of
 * the parameter store. writeXml appends a child element holding the parameters, and readXml clears
 * the store, reloads it from that child if present, then calls onLoad.
 */
import java.lang.ref.WeakReference;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class PluginBase {

	public String name = lookupStrings[1];
	public JobState status = JobState.Pending;
	public double level = 0;
	public boolean bypassed = false;
	public String label = "";
	public String description = "";
	public String category = "";
	public int bufferSize = 128;
	/**
	 * The values saved by writeXml and restored by readXml.
	 */
	public ParameterStore parameters = new ParameterStore();
	public boolean dirty = false;
	/**
	 * Held weakly so that the plugin does not keep its window reachable.
	 */
	public WeakReference<OwnerWindow> owner = null;
	public boolean initialized = false;
	public boolean ready = false;
	public boolean active = true;
	public boolean canceled = false;
	public PluginHandler handler;
	public String tag = "";
	public boolean visible = false;
	public boolean low = false;
	public static boolean debug;

	public abstract boolean process(ProgressListener listener);
	public void writeXml(Element element) throws Exception {
		try {
			Document doc = element.getOwnerDocument();
			Element root = doc.createElement(lookupStrings[0]);
			parameters.write(root, false, false);
			element.appendChild(root);
		} catch (Exception error) {
			ErrorLog.log(error);
			throw error;
		}
	}
	
	
	public void readXml(Element element) throws Exception {
		try {
			// Cleared first so that a missing child leaves an empty store rather than stale
			// values.
			parameters.clear();
			Element child = XmlIO.findChild(element, lookupStrings[0], false);
			
			if (child != null) {
				parameters.read(child);
			}
			
			// Runs even when no child was found; subclasses override onLoad to react to reloaded
			// parameters.
			onLoad();
		} catch (Exception error) {
			ErrorLog.log(error);
			throw error;
		}
	}
	
	
	protected void onLoad() {
		
	}
	
	
	private final static String[] lookupStrings;
	static {
		String[] encoded = { "", "" };
		// each character is XORed with a repeating five-value key
		int[] key = { 38, 29, 60, 2, 80 };
		String[] result = new String[2];
		for (int index = 0; index < result.length; index++) {
			char[] data = encoded[index].toCharArray();
			for (int n = 0; n < data.length; n++) {
				data[n] = (char) (data[n] ^ key[n % key.length]);
			}
			result[index] = new String(data).intern();
		}
		lookupStrings = result;
		
	}
}
