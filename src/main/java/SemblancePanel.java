/** The semblance profiles of a data set's velocity analysis; one profile (record) is selected. */
public class SemblancePanel extends HvaView {

	protected final Object owner;

	public SemblancePanel(Object owner) {
		this.owner = owner;
	}

	public void selectProfile(int index) {
		selected = index;
		repaint();
	}
}
