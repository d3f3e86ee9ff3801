/*
 * Checks that StackTraceTableModel shows one row per frame of a throwable in four columns: class,
 * file, line number as text, and method. Any cell outside that grid, including a negative row,
 * gives an empty string, and a null throwable gives a table with no rows or columns.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StackTraceTableModelTest {

    @Test
    void showsTheFramesOfAThrowable() {
        Exception error = new Exception();
        StackTraceTableModel model = new StackTraceTableModel(error);
        // Frame 0 is this test method, so column 0 holds this class's name and column 3 the
        // method's name.
        StackTraceElement top = error.getStackTrace()[0];
        assertEquals(error.getStackTrace().length, model.getRowCount());
        assertEquals(4, model.getColumnCount());
        assertEquals(getClass().getName(), model.getValueAt(0, 0));
        assertEquals(top.getFileName(), model.getValueAt(0, 1));
        assertEquals(Integer.toString(top.getLineNumber()), model.getValueAt(0, 2));
        assertEquals("showsTheFramesOfAThrowable", model.getValueAt(0, 3));
    }

    @Test
    void showsNothingOutsideTheFrames() {
        StackTraceTableModel model = new StackTraceTableModel(new Exception());
        assertEquals("", model.getValueAt(model.getRowCount(), 0));
        assertEquals("", model.getValueAt(0, 4));
        assertEquals("", model.getValueAt(-1, 0));
        StackTraceTableModel empty = new StackTraceTableModel(null);
        assertEquals(0, empty.getRowCount());
        assertEquals(0, empty.getColumnCount());
    }
}
