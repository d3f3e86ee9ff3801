/*
 * Checks ParameterStore, a store of named strings, booleans, ints and doubles. The tests cover a
 * round trip through a properties file, defaults for missing or unparsable values, and writing to
 * and reading from the attributes of an XML element.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class CallbackTest {

    @TempDir
    File dir;

    @Test
    void keepsValuesAcrossSaveAndLoad() throws Exception {
        ParameterStore saved = new ParameterStore();
        saved.setString("scale", "1:5000");
        saved.setBoolean("done", true);
        saved.setInt("rows", 12);
        saved.setDouble("angle", -0.25);
        String file = new File(dir, "run.properties").getPath();
        saved.save(file);

        ParameterStore loaded = new ParameterStore();
        // A value set before load is gone afterwards, so load replaces the store's contents
        // instead of merging into them.
        loaded.setInt("stale", 1);
        loaded.load(file);
        assertEquals("1:5000", loaded.getString("scale", ""));
        assertTrue(loaded.getBoolean("done", false));
        assertEquals(12, loaded.getInt("rows", 0));
        assertEquals(-0.25, loaded.getDouble("angle", 0));
        assertEquals(-1, loaded.getInt("stale", -1));
        // Loading a file that does not exist throws.
        assertThrows(Exception.class, () -> loaded.load(new File(dir, "missing").getPath()));
    }

    @Test
    void fallsBackOnMissingOrUnfitValues() {
        ParameterStore values = new ParameterStore();
        values.setString("text", "abc");
        // abc fits neither an int, a double nor true, so each getter returns the default it is
        // given.
        assertEquals(4, values.getInt("text", 4));
        assertEquals(4.5, values.getDouble("text", 4.5));
        assertFalse(values.getBoolean("text", false));
        assertEquals("none", values.getString("other", "none"));
        // After clear every key falls back to its default.
        values.clear();
        assertEquals("x", values.getString("text", "x"));
    }

    @Test
    void writesAndReadsTheAttributesOfAnElement() throws Exception {
        // A bare element from a new DOM document is enough to carry the attributes.
        Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("p");
        ParameterStore values = new ParameterStore();
        values.setInt("size", 3);
        values.setString("empty", "");
        values.write(element, false, false);
        ParameterStore read = new ParameterStore();
        read.read(element);
        assertEquals(3, read.getInt("size", 0));
        // The empty string comes back as an empty string, not as the default -.
        assertEquals("", read.getString("empty", "-"));
    }
}
