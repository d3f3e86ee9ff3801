/** The data set a chart page shows. */
public class ChartDataset {

	protected TraceSet data;

	public void setData(TraceSet data) {
		this.data = data;
	}
}
