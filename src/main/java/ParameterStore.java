import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A store of named parameters (a task's parameters, a view's settings). Values are kept as text and read
 * back typed, with a fallback when a name is missing or its text does not fit. The store is saved to and
 * loaded from a properties file, or written to and read from the attributes of an XML element.
 */
public class ParameterStore {

    final Map<String, String> values = new LinkedHashMap<String, String>();

    public void clear() {
        values.clear();
    }

    public void setString(String name, String value) {
        values.put(name, value);
    }

    public void setBoolean(String name, boolean value) {
        values.put(name, Boolean.toString(value));
    }

    public void setInt(String name, int value) {
        values.put(name, Integer.toString(value));
    }

    public void setDouble(String name, double value) {
        values.put(name, Double.toString(value));
    }

    public String getString(String name, String fallback) {
        String value = values.get(name);
        return value == null ? fallback : value;
    }

    public boolean getBoolean(String name, boolean fallback) {
        String value = values.get(name);
        if (value == null) return fallback;
        if (value.trim().equalsIgnoreCase(Boolean.toString(true))) return true;
        if (value.trim().equalsIgnoreCase(Boolean.toString(false))) return false;
        return fallback;
    }

    public int getInt(String name, int fallback) {
        try {
            return Integer.parseInt(values.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public double getDouble(String name, double fallback) {
        try {
            return Double.parseDouble(values.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Saves all values to a properties file. */
    public void save(String path) throws Exception {
        Properties properties = new Properties();
        properties.putAll(values);
        try (OutputStream out = new FileOutputStream(path)) {
            properties.store(out, null);
        }
    }

    /** Replaces all values with those of a properties file written by save. */
    public void load(String path) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(in);
        }
        values.clear();
        for (String name : properties.stringPropertyNames()) values.put(name, properties.getProperty(name));
    }

    /** Writes the values as attributes of the element, in name order if sorted, leaving out empty values if skipEmpty. */
    public void write(Element element, boolean sorted, boolean skipEmpty) {
        ArrayList<String> names = new ArrayList<String>(values.keySet());
        if (sorted) Collections.sort(names);
        for (String name : names) {
            String value = values.get(name);
            if (skipEmpty && (value == null || value.isEmpty())) continue;
            element.setAttribute(name, value);
        }
    }

    /** Adds the attributes of the element as values. */
    public void read(Element element) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            values.put(attribute.getNodeName(), attribute.getNodeValue());
        }
    }
}
