/*
 * Checks CsvParser's static helpers: splitting delimited lines, formatting numbers and durations,
 * and checking, cleaning and suffixing names.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class CsvParserTest {

    @Test
    void splitsDelimitedLines() {
        // With ',' as the separator, two adjacent commas keep an empty field, the quotes keep "b,
        // c" as one field, and the blanks around the quoted field are dropped.
        assertEquals(List.of("a", "", "b, c", "d"), CsvParser.split("a,, \"b, c\" ,d", ','));
        // Without a separator, runs of spaces or tabs split the fields, and leading or trailing
        // blanks add no empty field.
        assertEquals(List.of("1.5", "2", "x"), CsvParser.split("  1.5 ,  2\tx  "));
        assertEquals(List.of("depth", "", "name"), CsvParser.split("depth,,\"name\"", true));
        // A line of blanks gives an empty list rather than a single empty field.
        assertEquals(List.of(), CsvParser.split("   ", false));
    }

    @Test
    void writesNumbersAndDurations() {
        assertEquals("1234.57", CsvParser.formatNumber(1234.5678, 2));
        assertEquals("12.346", CsvParser.format(12.3456, 0.5));
        assertEquals("1235", CsvParser.format(1234.5, 500));
        // 3665 seconds is 1 hour (3600), 1 minute (60) and 5 seconds.
        assertEquals("1:01:05", CsvParser.formatDuration(3665));
        assertTrue(CsvParser.isNumber(" -1e3 "));
        assertFalse(CsvParser.isNumber("12a"));
    }

    @Test
    void checksAndCleansNames() {
        assertTrue(CsvParser.isValidName("Line_12", true, false));
        assertFalse(CsvParser.isValidName("12Line", true, false));
        assertFalse(CsvParser.isValidName("my line", true, false));
        // The four-argument form accepts the space, the dash and the dot that the three-argument
        // form refuses.
        assertTrue(CsvParser.isValidName("my line-2.v", true, true, true));
        // A reserved base name counts even with an extension.
        assertTrue(CsvParser.isReserved("nul.txt"));
        assertFalse(CsvParser.isSafeName("a/b"));
        assertFalse(CsvParser.isSafeName("name."));
        assertTrue(CsvParser.isSafeName("survey 3"));
        // The leading 7, the '!' and the trailing 3 are dropped, and the inner space becomes '_'.
        assertEquals("Survey_A", CsvParser.sanitize(" 7Survey A!3 ", false));
        assertEquals("run.csv", CsvParser.ensureSuffix("run", ".csv"));
        // The suffix check ignores case, so ".CSV" is not doubled.
        assertEquals("run.CSV", CsvParser.ensureSuffix("run.CSV", ".csv"));
    }
}
