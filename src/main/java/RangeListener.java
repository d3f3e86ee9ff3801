/** The owner of a chart, told when the chart's colour scale gets a new range (refresh) or is changed on the chart (onChanged). */
public interface RangeListener {

	void refresh(Object sender);

	void onChanged(Object sender);
}
