import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** ValueInputPanel, a wizard page for a new name: it accepts a valid name for its host and refuses a short one. */
class ValueInputPanelTest {

    @Test
    void acceptsAValidNameAndRefusesAShortOne() {
        SettingsHost host = new SettingsHost();
        ValueInputPanel panel = new ValueInputPanel(host);
        panel.textField.setText("abcd");
        assertTrue(panel.isInputValid());
        assertEquals("abcd", host.fileName);
        panel.textField.setText("ab");
        assertFalse(panel.isInputValid());
        assertEquals("", host.fileName);
    }

    @Test
    void refusesANameThatIsNoName() {
        ValueInputPanel panel = new ValueInputPanel(new SettingsHost());
        panel.textField.setText("9abc");
        assertFalse(panel.isInputValid());
    }
}
