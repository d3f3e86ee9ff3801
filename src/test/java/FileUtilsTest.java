/*
 * Covers FileUtils' path helpers on a temporary folder: existence checks, writability, move,
 * listing and recursive delete, and a float block round trip on a RandomAccessFile.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {

    @TempDir
    File dir;

    @Test
    void checksMovesListsAndDeletesFiles() throws Exception {
        String folder = FileUtils.combine(dir.getPath(), "work");
        assertTrue(new File(folder, "sub").mkdirs());
        String file = FileUtils.combine(folder, "a.txt");
        Files.writeString(new File(file).toPath(), "x");
        assertTrue(FileUtils.exists(folder) && FileUtils.folderExists(folder) && !FileUtils.fileExists(folder));
        assertTrue(FileUtils.fileExists(file) && FileUtils.isWritablePath(file));
        assertTrue(FileUtils.isWritablePath(FileUtils.combine(folder, "new.txt")));
        // A path below a regular file cannot be written, since its parent is not a folder.
        assertFalse(FileUtils.isWritablePath(FileUtils.combine(file, "inside.txt")));

        // The file moves under the existing sub folder as b.txt.
        FileUtils.move(file, FileUtils.combine(folder, "sub/b.txt"));
        assertFalse(FileUtils.exists(file));
        // false gives bare names and true gives full paths; only "sub" is listed, not the b.txt
        // inside it.
        assertEquals(List.of("sub"), FileUtils.listFiles(folder, false));
        assertEquals(List.of(new File(folder, "sub").getPath()), FileUtils.listFiles(folder, true));

        // delete removes the folder with its contents; listing a missing folder gives an empty
        // list.
        assertTrue(FileUtils.delete(folder));
        assertFalse(FileUtils.exists(folder));
        assertTrue(FileUtils.listFiles(folder, false).isEmpty());
    }

    @Test
    void writesAndReadsAFloatBlock() throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(new File(dir, "block"), "rw")) {
            // Only the first 2 of the 3 values are written; readFloats returns exactly those two
            // and leaves the file at the int 77, so the block records its own length.
            FileUtils.writeFloats(f, new float[] { 1.5f, -2f, 9f }, 2);
            f.writeInt(77);
            f.seek(0);
            assertArrayEquals(new float[] { 1.5f, -2f }, FileUtils.readFloats(f));
            assertEquals(77, f.readInt());
        }
    }
}
