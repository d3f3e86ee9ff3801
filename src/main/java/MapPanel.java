import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** A map: a titled panel holding the chart that draws the map's layers and series and takes its mouse tools. */
public class MapPanel extends JPanel {

	protected final ChartPanel map = new ChartPanel(null);
	/** The fields of the layer table the map's series take their start, end and interval from. */
	protected String startField, endField, intervalField;

	/** @param interactive whether the mouse wheel zooms and the right button pans the map from the start */
	public MapPanel(boolean interactive) {
		super(new BorderLayout());
		add(map, BorderLayout.CENTER);
		setZoomable(interactive, interactive);
		setPannable(interactive, interactive);
	}

	public void setZoomable(boolean x, boolean y) {
		map.setZoomable(x, y);
	}

	public void setPannable(boolean x, boolean y) {
		map.setPannable(x, y);
	}

	public void setTitle(String title) {
		setBorder(BorderFactory.createTitledBorder(title));
	}

	public void setStartField(String startField) {
		this.startField = startField;
	}

	public void setEndField(String endField) {
		this.endField = endField;
	}

	public void setIntervalField(String intervalField) {
		this.intervalField = intervalField;
	}

	public ChartPanel getMap() {
		return map;
	}
}
