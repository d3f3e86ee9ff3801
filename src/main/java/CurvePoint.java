/** One point of a CurveTableModel's curve: x (frequency), y (amplitude) and the interval coefficient up to it. */
public class CurvePoint
{
	public double frequency;
	public double amplitude;
	public double coefficient;

	public CurvePoint(CurveTableModel model)
	{
	}
}
