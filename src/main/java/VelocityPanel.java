/** The velocities of a data set's velocity analysis, in the profile view's settings, for the chain that made them. */
public class VelocityPanel extends HvaView {

	protected final Settings3 view;
	protected final Object owner;
	protected final ChainList chain;

	public VelocityPanel(Settings3 view, Object owner, ChainList chain) {
		this.view = view;
		this.owner = owner;
		this.chain = chain;
	}
}
