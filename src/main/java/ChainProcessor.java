/**
 * Runs a chain of controls as one plugin. validateChain requires a non-empty chain whose first
 * link is enabled and valid, marks the shared options as linked, and hands that options object to
 * the links before preparing them. process then steps the first link repeatedly, pushes its data
 * through the later links in chain order and reports progress. Errors are logged and turn into a
 * label plus bypassed = true, with a false result instead of an exception.
 */
public class ChainProcessor extends PluginBase {
	public ChainList chain;
	protected BaseControl firstLink;
	/**
	 * One instance shared by reference: each link given it in validateChain sees later changes to
	 * it.
	 */
	public ChainOptions options = new ChainOptions();
	public static boolean retryFlag = false;	
		


private static final String[] stringTable = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

	// Strings are stored XOR-masked and unmasked when the class loads.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 26;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 127;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Constructor defaults stay in effect until onLoad reads the parameters.
	 */
	public ChainProcessor() {
		boolean retry = retryFlag;
		low = false;
		name = stringTable[3];
		ready = false;
		bufferSize = 512;
		if (retry) AppContext.controlCount++;
	}
	
	@Override
	protected void onLoad() {
		try {
			// Reads name, ready and low in that order; if one read throws, the settings after it
			// keep their constructor values.
			name = parameters.getString(stringTable[5], stringTable[6]);
			ready = parameters.getBoolean(stringTable[7], false);
			low = parameters.getBoolean(stringTable[4], false);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	protected boolean validateChain() {
		boolean retry = retryFlag;
		try {
			// Each of the three early exits sets its own label, and all of them happen before any
			// link is prepared.
			if (chain.size() < 1) {
				label = stringTable[2];
				bypassed = true;
				return false;
			}
			firstLink = chain.get(0);
			if (!firstLink.enabled) {
				label = stringTable[0];
				bypassed = true;
				return false;
			}
			if (!firstLink.valid) {
				label = stringTable[1];
				bypassed = true;
				return false;
			}
			options.linked = true;
			for(int i = 0; i < chain.size(); i++) {
				chain.get(i).options = options;
				chain.get(i).prepare();
				if (retry) break;
			}
			return true;
		} catch (Exception ex) {
			ErrorLog.log(ex);
			label = ex.getMessage();
			bypassed = true;
			if (AppContext.controlCount != 0) retryFlag = !retry;
			return false;
		}
	}
	
	@Override
	public boolean process(ProgressListener progress) {
		boolean retry = retryFlag;
		try {
      if (!validateChain()) return false;
      // The loop ends when step returns false or when dirty is set.
      while (firstLink.step()) {
      	if (dirty) break;
      	TraceSet traces = firstLink.getData();
      	for(int i = 1; i < chain.size(); i++) {
      		BaseControl link = chain.get(i);
      		link.process(traces);
      		// The next link's input is this link's model 0, so list order is data-flow order.
      		traces = link.getModel(0);
        	if (retry) break;
      	}
      	// 100.0 comes first so the division is done in floating point; position 50 of length 200
      	// gives 25.0.
      	progress.setProgress(100.0 * firstLink.getPosition() / firstLink.length);
      	if (retry) return true;
      }
      return true;
		} catch(Exception ex) {
			ErrorLog.log(ex);
      label = ex.getMessage();
      bypassed = true;
      return false;
		}
	}

}
