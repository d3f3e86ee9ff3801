/*
 * Stand-in for org.javaseis.io.Seisio of the JavaSeis library, which no Maven registry serves.
 * A small working reader of a JavaSeis dataset folder: it reads the folder's FileProperties.xml
 * (grid, data and trace-property descriptions); only the members the program calls.
 */
package org.javaseis.io;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.javaseis.grid.GridDefinition;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;
import org.javaseis.properties.TraceProperties;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Its open parses only the dataset's FileProperties.xml into the grid, data and trace-property
 * objects, and close just drops them; the JavaSeis library's Seisio also opens the dataset's trace
 * and header files.
 */
public class Seisio {

	public static final String FILE_PROPERTIES = "FileProperties.xml";

	private final String path;
	private GridDefinition grid;
	private DataDefinition data;
	private TraceProperties traceProperties;

	public Seisio(String path) {
		this.path = path;
	}

	/** True when the path is a folder holding a JavaSeis FileProperties.xml. */
	public static boolean isJavaSeis(String path) {
		return path != null && new File(path, FILE_PROPERTIES).isFile();
	}

	/** Opens the dataset for reading ("r") or reading and writing ("rw"); any other mode is refused. */
	public void open(String mode) throws Exception {
		if (!"r".equals(mode) && !"rw".equals(mode)) {
			throw new IllegalArgumentException("Invalid open mode: '" + mode + "'");
		}
		if (!isJavaSeis(path)) {
			throw new IllegalArgumentException("Not a JavaSeis dataset: " + path);
		}
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(path, FILE_PROPERTIES)).getDocumentElement();
		Map<String, String> file = new HashMap<String, String>();
		ArrayList<PropertyDescription> props = new ArrayList<PropertyDescription>();
		NodeList sets = root.getElementsByTagName("parset");
		for (int i = 0; i < sets.getLength(); i++) {
			Element set = (Element) sets.item(i);
			if ("FileProperties".equals(set.getAttribute("name"))) {
				file = pars(set);
			} else if ("TraceProperties".equals(set.getAttribute("name"))) {
				for (Node n = set.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element && "parset".equals(n.getNodeName())) {
						Map<String, String> p = pars((Element) n);
						props.add(new PropertyDescription(p.get("label"), p.get("description"), p.get("format"),
								Integer.parseInt(p.get("count")), Integer.parseInt(p.get("offset"))));
					}
				}
			}
		}
		int n = Integer.parseInt(file.get("DataDimensions"));
		String[] labels = words(file.get("AxisLabels"), n), units = words(file.get("AxisUnits"), n),
				domains = words(file.get("AxisDomains"), n), lengths = words(file.get("AxisLengths"), n),
				lo = words(file.get("LogicalOrigins"), n), ld = words(file.get("LogicalDeltas"), n),
				po = words(file.get("PhysicalOrigins"), n), pd = words(file.get("PhysicalDeltas"), n);
		AxisDefinition[] axes = new AxisDefinition[n];
		for (int i = 0; i < n; i++) {
			axes[i] = new AxisDefinition(labels[i], units[i], domains[i], Long.parseLong(lengths[i]),
					Long.parseLong(lo[i]), Long.parseLong(ld[i]), Double.parseDouble(po[i]), Double.parseDouble(pd[i]));
		}
		grid = new GridDefinition(axes);
		data = new DataDefinition(file.get("DataType"), file.get("TraceFormat"), file.get("ByteOrder"));
		traceProperties = new TraceProperties(props.toArray(new PropertyDescription[0]));
	}

	public GridDefinition getGridDefinition() {
		return grid;
	}

	public DataDefinition getDataDefinition() {
		return data;
	}

	public TraceProperties getTraceProperties() {
		return traceProperties;
	}

	public void close() {
		grid = null;
		data = null;
		traceProperties = null;
	}

	private static Map<String, String> pars(Element set) {
		Map<String, String> values = new HashMap<String, String>();
		for (Node n = set.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "par".equals(n.getNodeName())) {
				values.put(((Element) n).getAttribute("name"), n.getTextContent().trim());
			}
		}
		return values;
	}

	private static String[] words(String text, int n) {
		String[] w = text == null ? new String[0] : text.trim().split("\\s+");
		String[] out = new String[n];
		for (int i = 0; i < n; i++) {
			out[i] = i < w.length ? w[i] : "";
		}
		return out;
	}
}
