/*
 * Each test runs with user.home set to a temporary folder and puts the old value back afterwards.
 * The tests check NameInputPanel's name check against the folder of its mode, and its listener
 * calls.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** NameInputPanel checks a new name against the folder of its kind (DataKind) and tells its listeners of each edit. */
class NameInputPanelTest {

    @TempDir
    File home;
    private String oldHome;

    @BeforeEach
    void useTempHome() {
        // System properties are shared by the whole JVM, so the old value is kept and restored
        // after each test.
        oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getPath());
    }

    @AfterEach
    void restoreHome() {
        System.setProperty("user.home", oldHome);
    }

    @Test
    void acceptsAValidNameAndRefusesAShortOne() throws Exception {
        // The statics folder is created first, because the velocity test shows that a missing
        // folder makes the check fail. On success the result label shows the folder path joined
        // with the name.
        new File(AppContext.getStaticsFolder()).mkdirs();
        // Going by the checks below, the argument 3 works as the shortest length allowed: "abc"
        // passes and "ab" fails.
        NameInputPanel panel = new NameInputPanel(3);
        panel.setText("abc");
        assertTrue(panel.checkName());
        assertEquals(AppContext.getStaticsFolder() + "abc", panel.resultLabel.getText());
        panel.setText("ab");
        assertFalse(panel.checkName());
    }

    @Test
    void refusesANameWhoseFolderIsMissingOrTaken() {
        NameInputPanel panel = new NameInputPanel(3);
        panel.mode = DataKind.Velocity;
        panel.setText("abc");
        assertFalse(panel.checkName(), "no folder for the kind");
        new File(AppContext.getVelocityFolder()).mkdirs();
        assertTrue(panel.checkName());
        new File(AppContext.getVelocityFolder(), "abc").mkdirs();
        assertFalse(panel.checkName(), "name taken");
    }

    @Test
    void tellsItsListenersOfEachEdit() throws Exception {
        NameInputPanel panel = new NameInputPanel(3);
        List<Object> sources = new ArrayList<>();
        panel.getListeners().addListener((source, arg) -> sources.add(source));
        // setText runs on the event thread. Only the last listener call is checked, since one edit
        // may notify more than once.
        SwingUtilities.invokeAndWait(() -> panel.setText("abcd"));
        assertSame(panel, sources.get(sources.size() - 1));
        assertEquals("abcd", panel.getText());
    }
}
