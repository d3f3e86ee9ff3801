/** A selection of rows of a table (DataTable.select); not valid while it is being made. */
public class Selection {
	protected boolean valid = false;
	protected DataTable table;
	protected LongList rows = new LongList();
	/** The one row picked (Project2.selectVertex): its index and whether it is in the primary table (as import settings: the preset's primary variant). */
	public boolean primary;
	public int index = -1;
	/** As import settings (PresetSelectorPanel, ImportSettingsValidator): the preset chosen (its entry, variant and index of
	 * presetCount; 0 none), whether they may be used and their status (0 ready), the limit to the region, the input and output. */
	public int presetCount;
	public String selection;
	public boolean secondary, tertiary;
	public int presetIndex;
	public boolean enabled = true;
	public int status;
	public LimitMode limitMode = LimitMode.NotUsed;
	public Counters region;
	public String inputName = "", outputName = "";

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
