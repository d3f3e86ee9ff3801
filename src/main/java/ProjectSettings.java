import java.io.Serializable;

/** The settings a project is created from: its named parameters and the values of the import. */
public class ProjectSettings implements Serializable {

	public ParameterBag parameters = new ParameterBag();
	public transient CatalogModel model;
	public double startOffset;
	public double endOffset;
	public boolean enabled;
	public double sampleRate;
	public double timeStep;
	public double depthStart;
	public double scaleA;
	public double scaleB;
	public boolean splitBySign;
	public int buckets;
	public int phase;
	public boolean lowerBounds;
	public int upperBounds;
	public int accumulated;
	public double extraA;
	public double extraB;
	public double extraC;
	public double extraD;
}
