/** The data set a chart page shows. */
public class Dataset2 {

	protected TraceSet data;

	public void setData(TraceSet data) {
		this.data = data;
	}
}
