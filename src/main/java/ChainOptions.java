/** Options shared by the steps of one processing chain while ChainProcessor runs it. */
public class ChainOptions {
	/** set when the steps have been joined into a chain */
	public boolean linked = false;
}
