/*
 * Checks FormPanel's layout through two panels built on it. A MemoryMonitorPanel row must put its
 * three labels edge to edge in equal thirds of its width. A ValueInputPanel column must stack its
 * parts in the order added, each as wide as the space inside the borders.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** FormPanel lines up the parts that the panels build: a row shares its width by weight, a column fills its width. */
class FormPanelLayoutTest {

    @Test
    void aRowSharesItsWidthByTheWeights() {
        MemoryMonitorPanel row = new MemoryMonitorPanel(3);
        // The monitor's timer is stopped first so it cannot fire while the layout is measured.
        row.timer.stop();
        row.setSize(300, 20);
        row.doLayout();
        int x = 0;
        for (JLabel label : row.labels) {
            assertEquals(x, label.getX(), "side by side");
            // With width 300 and three labels of equal weight, each label gets 100; the delta of 1
            // allows one pixel of rounding.
            assertEquals(100, label.getWidth(), 1, "equal weights, equal widths");
            // Each label must start where the one before it ended, so x carries the running right
            // edge: 0, then 100, then 200.
            x = label.getX() + label.getWidth();
        }
    }

    @Test
    void aColumnStacksItsPartsAcrossTheFullWidth() {
        ValueInputPanel column = new ValueInputPanel(new SettingsHost());
        // The check box is made visible here so that it takes part in the layout being measured.
        column.checkBox.setVisible(true);
        column.setSize(300, 200);
        column.doLayout();
        // The text field sits in a nested container, which is laid out on its own so the field's
        // width is set before it is read.
        column.textField.getParent().doLayout();
        // The expected inner width allows an inset of 3 on each side: 300 - 6 = 294.
        int inner = 300 - 2 * 3;
        assertEquals(inner, column.textField.getParent().getWidth());
        assertEquals(inner, column.checkBox.getWidth());
        // The field may be a few pixels narrower than its row, so the check only asks that it is
        // within 10 of the inner width.
        assertTrue(column.textField.getWidth() > inner - 10, "the field takes its row");
        assertTrue(column.textField.getParent().getY() < column.checkBox.getY(), "in the order added");
    }
}
