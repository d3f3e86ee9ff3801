import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** DOM helpers: new, read and written XML documents, child elements and number attributes. */
public class XmlIO {

    public static Document newDocument() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    public static Document read(String path) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
    }

    /** Writes the document to the file, indented. */
    public static void write(Document document, String path) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(document), new StreamResult(new File(path)));
    }

    /** The child elements of parent with the tag name, in document order. */
    public static ArrayList<Element> getChildren(Element parent, String name) {
        ArrayList<Element> children = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element && node.getNodeName().equals(name)) children.add((Element) node);
        return children;
    }

    /** The first child element with the tag name; null when there is none, unless required (then it throws). */
    public static Element findChild(Element parent, String name, boolean required) throws Exception {
        ArrayList<Element> children = getChildren(parent, name);
        if (!children.isEmpty()) return children.get(0);
        if (required) throw new Exception(name);
        return null;
    }

    /** The attribute as a number; the fallback when it is missing or not a number. */
    public static double getDouble(Element element, String attribute, double fallback) {
        try {
            return Double.parseDouble(element.getAttribute(attribute).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static int getInt(Element element, String attribute, int fallback) {
        try {
            return Integer.parseInt(element.getAttribute(attribute).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
