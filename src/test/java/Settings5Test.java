/*
 * Tests Settings5, static preferences whose backing file is chosen by a system property named
 * after the class. Switching the property between files shows that values written to one file are
 * saved and read again, while another file starts without them. Section and string-list edits are
 * expected to reach the file with the next value set.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Settings5Test {

    @TempDir
    File dir;

    /** Points the preferences at a file of the temporary folder; a file not read before is read afresh. */
    private void useFile(String name) {
        // Settings5 reads this property to pick its file, so every later static call goes to the
        // new path.
        System.setProperty(Settings5.class.getName(), new File(dir, name).getPath());
    }

    @AfterEach
    void leaveFile() {
        // Moves the property to a throwaway file so the next test does not start on this test's
        // files.
        useFile("left");
    }

    @Test
    void keepsValuesAcrossSaveAndLoad() {
        useFile("a");
        Settings5.setDouble("gain", 2.5);

        useFile("b");
        assertFalse(Settings5.hasKey("gain"));
        assertEquals(3.0, Settings5.getDouble("gain", 3.0));

        useFile("a");
        assertTrue(Settings5.hasKey("gain"));
        assertEquals(2.5, Settings5.getDouble("gain", 0));
    }

    @Test
    void writesSectionsAndListsWithTheNextChange() {
        useFile("c");
        Settings5.getSection("left").setBoolean("on", true);
        Settings5.getStringList("recent").add("one.dat");
        Settings5.getStringList("recent").add("two.dat");
        // setInt is the change that also writes the section and list edits made above.
        Settings5.setInt("count", 1);

        // Switching to d and back to c makes c be read again from disk.
        useFile("d");
        useFile("c");
        assertTrue(Settings5.getSection("left").getBoolean("on", false));
        assertFalse(Settings5.getSection("right").getBoolean("on", false));
        assertEquals(List.of("one.dat", "two.dat"), Settings5.getStringList("recent"));
    }
}
