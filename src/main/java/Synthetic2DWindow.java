import java.awt.BorderLayout;

import javax.swing.JFrame;

/** The window of a synthetic 2D project: a desktop for the widgets working on it. */
public class Synthetic2DWindow extends JFrame {

	protected final DesktopPane desktop = new DesktopPane();

	public Synthetic2DWindow() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().add(desktop, BorderLayout.CENTER);
		setSize(1000, 800);
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
