/*
 * Exercises IntRange as a running minimum and maximum. Single values, arrays and other ranges
 * widen it, and adding an empty range leaves it unchanged. After clear it holds no values, so
 * every accessor throws.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IntRangeTest {

    @Test
    void accumulatesValuesAndRanges() throws Exception {
        IntRange range = new IntRange();
        range.include(5);
        range.includeAll(new int[] { 10, -2, 3 });
        IntRange other = new IntRange();
        other.include(12);
        range.includeRange(other);
        range.includeRange(new IntRange());
        assertEquals(-2, range.getMin());
        assertEquals(12, range.getMax());
        // The span is the maximum minus the minimum: 12 - (-2) = 14.
        assertEquals(14, range.getSpan());
        assertTrue(range.contains(0));
        assertFalse(range.contains(13));
    }

    @Test
    void refusesTheSpanOfAnEmptyRange() {
        IntRange range = new IntRange();
        range.include(4);
        // After clear, contains is false even for 4, a value the range held before.
        range.clear();
        assertFalse(range.isSet());
        assertFalse(range.contains(4));
        assertThrows(Exception.class, range::getSpan);
        assertThrows(Exception.class, range::getMin);
        assertThrows(Exception.class, range::getMax);
    }
}
