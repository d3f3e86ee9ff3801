import java.awt.Dimension;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * The main window's desktop: holds the widget frames and lays them out in cascade or tiles.
 */
public class DesktopPane extends JDesktopPane {

	/** Guard flag read by the window menu's loop; stays 0. */
	public static int flag = 0;

	private static final int OFFSET = 25;

	/** Stacks the open frames from the top left, each one step lower and to the right, at two thirds of the desktop. */
	public void cascadeFrames() {
		JInternalFrame[] frames = visibleFrames();
		Dimension size = getSize();
		int width = size.width * 2 / 3;
		int height = size.height * 2 / 3;
		for (int i = 0; i < frames.length; i++) {
			JInternalFrame frame = frames[frames.length - 1 - i];
			restore(frame);
			frame.setBounds(i * OFFSET, i * OFFSET, width, height);
			frame.moveToFront();
		}
	}

	/** Lays the open frames side by side in a grid filling the desktop. */
	public void tileFrames() {
		JInternalFrame[] frames = visibleFrames();
		if (frames.length == 0) {
			return;
		}
		int cols = (int) Math.ceil(Math.sqrt(frames.length));
		int rows = (int) Math.ceil(frames.length / (double) cols);
		int width = getWidth() / cols;
		int height = getHeight() / rows;
		for (int i = 0; i < frames.length; i++) {
			restore(frames[i]);
			frames[i].setBounds((i % cols) * width, (i / cols) * height, width, height);
		}
	}

	private JInternalFrame[] visibleFrames() {
		return java.util.Arrays.stream(getAllFrames()).filter(f -> f.isVisible() && !f.isIcon())
				.toArray(JInternalFrame[]::new);
	}

	private static void restore(JInternalFrame frame) {
		try {
			frame.setMaximum(false);
		} catch (java.beans.PropertyVetoException e) {
			ErrorLog.log(e);
		}
	}
}
