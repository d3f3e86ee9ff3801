/** A series of points of a table drawn on a chart or map: the table, its x and y columns and its symbol. */
public class ChartSeries {

	public boolean drawSymbols;
	public int symbolSize;
	public SymbolType symbolType = SymbolType.None;
	protected DataTable data;
	protected String layerName;
	protected String xColumn;
	protected String yColumn;

	public void setData(DataTable data) {
		this.data = data;
	}

	public DataTable getData() {
		return data;
	}

	public void setLayerName(String layerName) {
		this.layerName = layerName;
	}

	public void setXColumn(String xColumn) {
		this.xColumn = xColumn;
	}

	public void setYColumn(String yColumn) {
		this.yColumn = yColumn;
	}
}
