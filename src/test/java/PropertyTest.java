/*
 * Writes a Property with format version 1000 to a temporary file and reads it back field by field.
 * It also checks that writing with version 999 or reading with version 1001 throws.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A Property of a Sheet is written to a file and read back; only version 1000 is known. */
class PropertyTest {

	@TempDir
	File dir;

	@Test
	void isWrittenAndReadBackAndAnUnknownVersionIsRefused() throws Exception {
		Sheet sheet = new Sheet();
		try (RandomAccessFile file = new RandomAccessFile(new File(dir, "p"), "rw")) {
			new Property(sheet, "depth", "12.5", 80, 2).writeTo(file, 1000);
			file.seek(0);
			Property read = new Property(sheet, file, 1000);
			assertEquals("depth", read.name);
			assertEquals("12.5", read.value);
			assertEquals(80, read.size);
			assertEquals(2, read.type);

			assertThrows(Exception.class, () -> read.writeTo(file, 999));
			file.seek(0);
			assertThrows(Exception.class, () -> new Property(sheet, file, 1001));
			// The version is checked before anything is read: the file pointer is still at 0.
			assertEquals(0, file.getFilePointer());
		}
	}
}
