/** One message slot of a ChartStats: the last message and whether it is still to be taken. */
public class Slot {
	protected final ChartStats owner;
	public boolean active;
	public String message = "";

	public Slot(ChartStats owner) {
		this.owner = owner;
	}
}
