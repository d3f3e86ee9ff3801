import java.nio.ByteBuffer;

/** Byte buffers for column files. */
public class Buffers
{
	/** @return a heap buffer of size bytes (its array() is the data); position is where reading/writing starts. */
	public static ByteBuffer allocate(int position, int size)
	{
		ByteBuffer buffer = ByteBuffer.allocate(size);
		buffer.position(position);
		return buffer;
	}
}
