import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * A widget the menus open; it holds the two map views of the velocity model: a BasemapPanel and a
 * ContourOptionsPanel. TomoEikonal3DWidget.loopGuard is a guard value: it stays 0.
 */
public class TomoEikonal3DWidget extends JPanel {

	public static int loopGuard;

	protected final BasemapPanel basemapPanel = new BasemapPanel(this, true);
	protected final ContourOptionsPanel contourPanel = new ContourOptionsPanel(this, true);

	public TomoEikonal3DWidget() {
		super(new GridLayout(1, 2));
		add(basemapPanel);
		add(contourPanel);
		basemapPanel.refreshValues();
		contourPanel.refreshValues();
	}
}
