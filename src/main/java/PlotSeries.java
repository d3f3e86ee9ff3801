import java.awt.Color;
import java.util.ArrayList;

/** The series a plot of a record draws: per series the value column, its colour, symbol size and symbol. */
public class PlotSeries extends ArrayList<ChartSeries> {

	public ChartSeries addSeries(String column, Color color, int symbolSize, SymbolType symbol) {
		ChartSeries series = new ChartSeries();
		series.setYColumn(column);
		series.color = color;
		series.symbolSize = symbolSize;
		series.symbolType = symbol;
		series.drawSymbols = true;
		add(series);
		return series;
	}
}
