/** A vertical grid line: its x and y extent in projected cells, and its ends in view coordinates. */
public class VerticalLine {
	public int x;
	public int y1;
	public int y2;
	public double viewX1;
	public double viewY1;
	public double viewX2;
	public double viewY2;
}
