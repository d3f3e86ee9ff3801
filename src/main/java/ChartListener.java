/** Told when a range editor has changed its chart's colour scale. */
public interface ChartListener {

	void rangeChanged(Object editor);
}
