import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * A widget the commit names only as the owner of a CheckBoxPanel: it holds the panel and a map showing the panel's
 * two series, each while its check box is selected.
 */
public class TwoDStackedDatabaseWidget extends JPanel implements ActionListener, Refreshable {

	protected final CheckBoxPanel checkBoxes = new CheckBoxPanel(this, this, this);
	protected final MapPanel map = new MapPanel(true);

	public TwoDStackedDatabaseWidget() {
		super(new BorderLayout());
		JPanel boxes = new JPanel();
		boxes.add(checkBoxes.primaryBox);
		boxes.add(checkBoxes.secondaryBox);
		boxes.add(checkBoxes.controller);
		add(boxes, BorderLayout.NORTH);
		add(map, BorderLayout.CENTER);
	}

	/** Shows the series whose check box is selected. */
	@Override
	public void actionPerformed(ActionEvent e) {
		final ChartPanel chart = map.getMap();
		chart.clearLayers();
		if (checkBoxes.primaryBox.isSelected() && checkBoxes.leftModel != null) chart.addLayer(checkBoxes.leftModel, 0);
		if (checkBoxes.secondaryBox.isSelected() && checkBoxes.rightModel != null) chart.addLayer(checkBoxes.rightModel, 1);
		chart.redraw();
	}

	@Override
	public void onChange(Object source, Object arg) {
		actionPerformed(null);
	}
}
