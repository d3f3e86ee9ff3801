import javax.swing.JComponent;

/**
 * A step of a processing chain (ChainProcessor). The first step of a chain is its source: prepare() opens its data,
 * step() reads the next block and getData() returns it. Every further step takes the block the step before it
 * returns, changes its samples in process() and hands it on as its model 0. A step has its own settings panel
 * (createComponent(), isEnabled() tells whether it has one); refresh() stores the panel's values and
 * notifyChanged() tells the chain's listener that they changed.
 */
public abstract class BaseControl {
	public String title = "";
	public String category = "";
	public String tooltip = "";
	public boolean enabled = true;
	public boolean visible = false;
	public boolean visibleInList = true;
	public boolean resizable = true;
	public boolean cacheable = true;
	public boolean closable = false;
	public boolean settingsEnabled = false;
	/** shows the channel-selection rules in the settings panel */
	public boolean tabbed = false;
	/** false when the last process() failed; errorMessage says why */
	public boolean valid = true;
	public String errorMessage = "";
	/** what a source step reports of its progress */
	public String status = "";
	/** the saved settings of the step */
	public ParameterStore settings = new ParameterStore();
	public ChainOptions options = new ChainOptions();
	/** the length that getPosition() counts to */
	public long length = 100;

	public abstract String getTitle();

	public abstract void refresh();

	public abstract boolean isEnabled();

	public abstract JComponent createComponent() throws Exception;

	protected abstract void process(TraceSet input) throws Exception;

	public abstract TraceSet getModel(int index) throws Exception;

	/** opens the step's data before a run; true if there is data */
	public boolean prepare() {
		return true;
	}

	/** reads the next block of a source step; false at the end */
	public boolean step() {
		return false;
	}

	/** percentage of the source read so far */
	public double getProgress() {
		return 0;
	}

	/** the block that the last step() read */
	public TraceSet getData() {
		return null;
	}

	public long getPosition() {
		return Math.round(getProgress() * length / 100.0);
	}

	/** the step's settings changed: nothing outside the step is told */
	protected void notifyChanged(Object source, String key) {
	}
}
