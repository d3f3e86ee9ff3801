import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/** A column of charts, one per model profile (SeriesModel); the first few of them are shown. */
public class ProfileView extends JPanel {

	public final List<SeriesModel> seriesModels = new ArrayList<SeriesModel>();
	public final List<MapPanel> chartPanels = new ArrayList<MapPanel>();

	public ProfileView(int count) {
		super(new GridLayout(0, 1));
		for (int i = 0; i < count; i++) {
			SeriesModel model = new SeriesModel();
			MapPanel chart = new MapPanel(true);
			chart.getMap().addLayer(model, SeriesModel.DEFAULT_LAYER);
			seriesModels.add(model);
			chartPanels.add(chart);
		}
	}

	/** Shows the charts of the first count profiles. */
	public void showProfiles(int count) {
		removeAll();
		for (int i = 0; i < count && i < chartPanels.size(); i++) add(chartPanels.get(i));
		revalidate();
		repaint();
	}

	/** Shows or hides the profiles' points and lines in every chart. */
	public void setSeriesVisible(boolean visible) {
		for (int i = 0; i < seriesModels.size(); i++) {
			seriesModels.get(i).drawSymbols = visible;
			seriesModels.get(i).connectLines = visible;
			chartPanels.get(i).getMap().redraw();
		}
	}
}
