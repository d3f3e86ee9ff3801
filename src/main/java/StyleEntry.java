import java.awt.Color;

/** One named drawing style of a StyleTable: line colour and width, and fill. */
public class StyleEntry {
    public String name;
    public Color color;
    public int width;
    public FillStyle fill;
}
