import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

/**
 * An entry of the window menu standing for one frame of the desktop.
 */
public class FrameMenuItem extends JCheckBoxMenuItem {

	public final JInternalFrame frame;

	public FrameMenuItem(WindowMenu menu, JInternalFrame frame) {
		super(frame.getTitle());
		this.frame = frame;
	}
}
