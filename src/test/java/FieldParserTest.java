/*
 * Reads numbers from the fields of a MultiInputDialog built without an owner. readDouble and
 * readInt parse the trimmed text, hold the value within the given bounds, and return the fallback
 * when the text does not parse. When the value used differs from the text, the field is rewritten
 * to show it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** FieldParser, as MultiInputDialog reads its fields: a number within bounds, the fallback on bad input. */
class FieldParserTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with its own dialog.
     */
    private final MultiInputDialog dialog = new MultiInputDialog(null, "", "", "");

    @Test
    void readsABoundedNumberAndFallsBackOnBadInput() throws Exception {
        dialog.setFieldText(0, " 12.5 ");
        assertEquals(12.5, dialog.readDouble(0, 1.0, 0.0, 100.0));
        dialog.setFieldText(0, "x12");
        assertEquals(1.0, dialog.readDouble(0, 1.0, 0.0, 100.0));
        assertEquals("1.0", dialog.getFieldText(0), "the field shows the value used");
    }

    @Test
    void holdsTheValueWithinItsBounds() throws Exception {
        dialog.setFieldText(1, "250");
        // 250 is above the upper bound 100, so 100 is returned and written back into the field.
        assertEquals(100, dialog.readInt(1, 5, 0, 100));
        assertEquals("100", dialog.getFieldText(1));
        dialog.setFieldText(1, "-3.5");
        // -3.5 is below the lower bound, so 0.0 comes back.
        assertEquals(0.0, dialog.readDouble(1, 5.0, 0.0, 100.0));
        dialog.setFieldText(1, "7");
        assertEquals(7, dialog.readInt(1, 5, 0, 100));
        assertEquals("7", dialog.getFieldText(1), "a value as typed is left as it is");
    }

    @Test
    void readsNoFractionAsAnInteger() throws Exception {
        dialog.setFieldText(0, "2.5");
        // 2.5 has a fraction, so readInt returns the fallback 5 instead of truncating to 2.
        assertEquals(5, dialog.readInt(0, 5, 0, 100));
    }
}
