/*
 * Lays out a NameInputPanel in a 400 by 200 area and checks the grid. The text field, message
 * label and result label share one column and stack top to bottom. The weighted column stretches
 * past 300 wide. The text field keeps its preferred height, and the two labels split the remaining
 * height evenly.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** GridPanel lays out the rows and columns that NameInputPanel builds, sharing the extra space by the cell weights. */
class GridPanelLayoutTest {

    @Test
    void laysOutTheNameFormInRowsAndColumns() {
        NameInputPanel panel = new NameInputPanel(3);
        panel.setSize(400, 200);
        // doLayout is called directly, so no window has to be shown for the bounds to be set.
        panel.doLayout();
        assertEquals(panel.textField.getX(), panel.messageLabel.getX(), "one column");
        assertEquals(panel.textField.getX(), panel.resultLabel.getX());
        assertTrue(panel.textField.getY() < panel.messageLabel.getY(), "one row under the other");
        assertTrue(panel.messageLabel.getY() < panel.resultLabel.getY());
        assertTrue(panel.textField.getWidth() > 300, "the weighted column takes the extra width");
        assertEquals(panel.textField.getPreferredSize().height, panel.textField.getHeight(), "row of weight 0 keeps its height");
        assertEquals(panel.messageLabel.getHeight(), panel.resultLabel.getHeight(), "rows of equal weight share the rest");
        assertTrue(panel.messageLabel.getHeight() > 50);
    }
}
