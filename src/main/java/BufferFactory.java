import java.nio.ByteBuffer;

/** Byte buffers for reading trace records and column files. */
public class BufferFactory {

	/** A heap buffer of size bytes, with at least minimum bytes. */
	public static ByteBuffer allocate(int minimum, int size) {
		return ByteBuffer.allocate(Math.max(minimum, size));
	}
}
