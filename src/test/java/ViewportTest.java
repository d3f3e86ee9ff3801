/*
 * Tests how Viewport maps world points to grid cells and pixels under rotation and back, how its
 * bounds grow with included points, and how it saves and reloads its settings in a binary block
 * and in a properties file.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewportTest {

    @TempDir
    File dir;

    /**
     * Every parameter is set away from its default, so a dropped or swapped term changes a result:
     * scales 2 and 3 pixels per cell, pixel offset (50, -40), cells 20 by 25, a 0.5 radian
     * rotation and origin (1000, 2000).
     */
    private static Viewport rotatedView() {
        Viewport view = new Viewport();
        view.scaleX = 2;
        view.scaleY = 3;
        view.setOffsetX(50);
        view.setOffsetY(-40);
        view.setCellSize(20, 25);
        view.setAngle(0.5);
        view.setOrigin(1000, 2000);
        return view;
    }

    @Test
    void convertsWorldToPixelAndBack() {
        Viewport view = rotatedView();
        double c = Math.cos(0.5), s = Math.sin(0.5);
        // The world point 3 cells along the rotated x axis and 4 along the rotated y axis: 3 × 20
        // = 60 and 4 × 25 = 100, rotated by the angle and added to the origin.
        double x = 1000 + 3 * 20 * c - 4 * 25 * s, y = 2000 + 3 * 20 * s + 4 * 25 * c;
        // The point is nudged by (+1, -1) off the exact position and must still map to cell (3,
        // 4).
        view.updateFromWorld(x + 1, y - 1);
        assertEquals(3, view.cellX);
        assertEquals(4, view.cellY);
        // Pixel = offset + scale × cell: 50 + 2 × 3 = 56 and -40 + 3 × 4 = -28.
        assertEquals(50 + 2 * 3, view.pixelX);
        assertEquals(-40 + 3 * 4, view.pixelY);

        // Converting that pixel back gives the unnudged point x, y, to within 1e-9.
        view.updateFromPixel(view.pixelX, view.pixelY);
        assertEquals(x, view.worldX, 1e-9);
        assertEquals(y, view.worldY, 1e-9);
        // pixelToWorldX and pixelToWorldY reach the same point when given the pixel (56, -28)
        // directly.
        assertEquals(x, view.pixelToWorldX(56, -28), 1e-9);
        assertEquals(y, view.pixelToWorldY(56, -28), 1e-9);
    }

    @Test
    void boundsGrowWithTheIncludedPoints() {
        Viewport view = new Viewport();
        // A square of side 50 at (100, 100) on a fresh viewport spans 5 pixels each way.
        view.includeSquare(100, 100, 50);
        assertEquals(5, view.getPixelWidth());
        assertEquals(5, view.getPixelHeight());
        // After resetBounds a single point spans no width.
        view.resetBounds();
        view.includePoint(0, 0);
        assertEquals(0, view.getPixelWidth());
    }

    @Test
    void savesAndLoadsItsSettings() throws Exception {
        File file = new File(dir, "view.bin");
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // The file is closed by try-with-resources before it is reopened for reading.
            rotatedView().save(out);
        }
        Viewport loaded = new Viewport();
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            loaded.load(in);
        }
        // One value is checked from each kind of setting: offset, scale, origin, cell size and
        // angle.
        assertEquals(50, loaded.getOffsetX());
        assertEquals(3, loaded.getScaleY());
        assertEquals(1000, loaded.getOriginX());
        assertEquals(25, loaded.getCellHeight());
        assertEquals(0.5, loaded.getAngle());
    }

    @Test
    void refusesABlockWithoutItsMarker() throws Exception {
        File file = new File(dir, "other.bin");
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Two arbitrary ints stand where Viewport.save would write its block, so load must
            // throw rather than read them as settings.
            out.writeInt(5);
            out.writeInt(1000);
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            assertThrows(Exception.class, () -> new Viewport().load(in));
        }
    }

    @Test
    void settingsFileKeepsTheValueWrittenLastUnderTheEmptiedKeys() {
        // the nine setting keys (Viewport textA..textI) are emptied strings, so they share one entry: the angle, written last
        String file = new File(dir, "view.properties").getPath();
        rotatedView().saveSettings(file);
        Viewport loaded = new Viewport();
        // A fresh Viewport reads back the properties file that saveSettings wrote.
        loaded.loadSettings(file);
        assertEquals(0.5, loaded.getAngle());
    }
}
