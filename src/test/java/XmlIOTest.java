/*
 * Round-trips a small DOM document through XmlIO.write and XmlIO.read in a temporary folder, then
 * checks XmlIO's helpers: children by tag, typed attribute reads that fall back to a default, and
 * findChild.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XmlIOTest {

    @TempDir
    File dir;

    @Test
    void writesAndReadsADocument() throws Exception {
        Document document = XmlIO.newDocument();
        Element root = document.createElement("points");
        document.appendChild(root);
        for (int i = 0; i < 2; i++) {
            Element point = document.createElement("point");
            point.setAttribute("x", Double.toString(10.5 + i));
            point.setAttribute("px", Integer.toString(i));
            root.appendChild(point);
        }
        // A sibling with another tag, so getChildren must filter by name: three children, of which
        // two are points.
        root.appendChild(document.createElement("other"));
        String file = new File(dir, "points.xml").getPath();
        XmlIO.write(document, file);

        Element read = XmlIO.read(file).getDocumentElement();
        assertEquals(2, XmlIO.getChildren(read, "point").size());
        Element second = XmlIO.getChildren(read, "point").get(1);
        // The second point was written with x "11.5" and px "1".
        assertEquals(11.5, XmlIO.getDouble(second, "x", 0));
        assertEquals(1, XmlIO.getInt(second, "px", -9999));
        // getInt on "11.5" gives the default -9999 rather than 11, and a missing attribute gives
        // getDouble's default.
        assertEquals(-9999, XmlIO.getInt(second, "x", -9999));
        assertEquals(-1.0, XmlIO.getDouble(second, "missing", -1.0));
        assertEquals("other", XmlIO.findChild(read, "other", false).getTagName());
        // findChild returns null when no child has the tag.
        assertNull(XmlIO.findChild(read, "missing", false));
    }
}
