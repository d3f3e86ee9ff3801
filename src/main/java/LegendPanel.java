import javax.swing.JPanel;

/** A part of a chart page (LayoutPanel) that shows the page's data set; shown or hidden with the page's options. */
public class LegendPanel extends JPanel {

	protected TraceSet data;

	public void setData(TraceSet data) {
		this.data = data;
	}
}
