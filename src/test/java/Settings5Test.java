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
        System.setProperty(Settings5.class.getName(), new File(dir, name).getPath());
    }

    @AfterEach
    void leaveFile() {
        useFile("left");
    }

    @Test
    void keepsValuesAcrossSaveAndLoad() {
        useFile("a");
        Settings5.setDouble("gain", 2.5);
        Settings5.setFloat("low", 1.5f);
        Settings5.setInt("window", 7);
        Settings5.setBoolean("auto", true);
        Settings5.setString("path", "data/run 1");

        useFile("b");
        assertFalse(Settings5.hasKey("gain"));
        assertEquals(3.0, Settings5.getDouble("gain", 3.0));

        useFile("a");
        assertTrue(Settings5.hasKey("gain"));
        assertEquals(2.5, Settings5.getDouble("gain", 0));
        assertEquals(1.5, Settings5.getDouble("low", 0));
        assertEquals(7, Settings5.getInt("window", 0));
        assertTrue(Settings5.getBoolean("auto", false));
        assertEquals("data/run 1", Settings5.getString("path", ""));
    }

    @Test
    void writesSectionsAndListsWithTheNextChange() {
        useFile("c");
        Settings5.getSection("left").setBoolean("on", true);
        Settings5.getStringList("recent").add("one.dat");
        Settings5.getStringList("recent").add("two.dat");
        Settings5.setInt("count", 1);

        useFile("d");
        useFile("c");
        assertTrue(Settings5.getSection("left").getBoolean("on", false));
        assertFalse(Settings5.getSection("right").getBoolean("on", false));
        assertEquals(List.of("one.dat", "two.dat"), Settings5.getStringList("recent"));
    }

    @Test
    void fallsBackWhenAValueDoesNotFitItsType() {
        useFile("e");
        Settings5.setString("window", "wide");
        assertEquals(41, Settings5.getInt("window", 41));
        assertEquals(60.0, Settings5.getDouble("window", 60.0));
        assertTrue(Settings5.getBoolean("window", true));
    }
}
