/**
 * Plotted point with pixel and data coordinates, a value, and selection and hover flags; pixel
 * positions start at -9999.
 */
public class PlotPoint {
	public int pixelX;
	public int pixelY;
	public boolean isSelected;
	public boolean isHovered;
	public double dataX;
	public double dataY;
	public double value;
	
	protected PlotPoint(Graph owner) {
		this.owner = owner;
		pixelX = -9999;
		pixelY = -9999;
		isSelected = false;
		isHovered = false;
	}

	final Graph owner;
	
	
}
