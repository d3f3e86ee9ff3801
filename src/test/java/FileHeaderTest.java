/*
 * Writes a FileHeader and reads it back twice while AppContext.flagCount is 1, expecting 4 columns
 * both times. finally resets both static fields for other tests.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileHeaderTest {
	@TempDir
	File dir;

	@Test
	void aWrittenHeaderReadsBackEachTimeWhileItsCounterIsSet() throws Exception {
		try (RandomAccessFile file = new RandomAccessFile(new File(dir, "h"), "rw")) {
			new FileHeader(3, 4).write(file);
			AppContext.flagCount = 1;
			for (int i = 0; i < 2; i++) {
				file.seek(0);
				assertEquals(4, new FileHeader(file).cols);
			}
		} finally {
			AppContext.flagCount = 0;
			FileHeader.initialized = false;
		}
	}
}
