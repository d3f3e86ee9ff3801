/** A horizontal grid line: its y and x extent in projected cells, and its ends in view coordinates. */
public class HorizontalLine {
	public int y;
	public int x1;
	public int x2;
	public double viewX1;
	public double viewY1;
	public double viewX2;
	public double viewY2;
}
