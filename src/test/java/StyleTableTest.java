/*
 * Tests StyleTable, which keeps one style per name whatever its case. Setting a name again in
 * another case replaces the color and width of the existing entry rather than adding one. The
 * plain add, remove and contains calls also match names in any case.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class StyleTableTest {

    @Test
    void keepsStylesByName() {
        StyleTable table = new StyleTable();
        table.setStyle("Wells", Color.red, 3, null);
        table.setStyle("Faults", Color.blue, 1, null);
        // "WELLS" reuses the entry made for "Wells", so the count stays at two, and that entry, at
        // index 0, ends green with width 2.
        table.setStyle("WELLS", Color.green, 2, null);
        assertEquals(2, table.styleCount());
        StyleEntry wells = table.getOrCreateStyle("wells");
        assertSame(table.getStyle(0), wells);
        assertEquals(Color.green, wells.color);
        assertEquals(2, wells.width);
        table.clearStyles();
        assertEquals(0, table.styleCount());
    }

    @Test
    void keepsEachNameOnceWhateverItsCase() {
        StyleTable table = new StyleTable();
        table.add("Top");
        table.add("TOP");
        table.add("Base");
        table.remove("top");
        assertFalse(table.contains("Top"));
        assertTrue(table.contains("base"));
        table.clear();
        assertFalse(table.contains("Base"));
    }
}
