import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** FieldBlock writes a block of values to its file and reads it back. */
class FieldBlockTest {
	@TempDir
	File dir;

	@Test
	void writesAndReadsABlockAndReportsAFailedWrite() throws Exception {
		AppFlags format = new AppFlags();
		format.headerMagic = 77;
		FieldBlock block = new FieldBlock(format);
		block.columnCount = 3;
		block.values = new float[] { 1.5f, -2f };
		try (RandomAccessFile f = new RandomAccessFile(new File(dir, "block"), "rw")) {
			block.write(f);
			f.seek(0);
			FieldBlock read = new FieldBlock(format);
			read.read(f);
			assertEquals(3, read.columnCount);
			assertArrayEquals(block.values, read.values);
			// a block whose values were never loaded
			assertThrows(NullPointerException.class, () -> new FieldBlock(format).write(f));
		}
	}
}
