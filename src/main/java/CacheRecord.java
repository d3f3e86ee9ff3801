import java.io.RandomAccessFile;

/**
 * One record of a tile (PageStore): the record's three int attributes x, y, z, and its sample vector thinned to
 * every scale-th sample (at most divisions of them), with the minimum and maximum of the whole vector. The record's
 * colour is its z (style) attribute, and its flags the step its vector was thinned by.
 */
public class CacheRecord {

	public int x, y, z;
	public int colour;
	public int flags;
	public float minimum, maximum;
	public float[] samples;

	public CacheRecord(int x, int y, int z, float minimum, float maximum, int scale, int divisions, float[] values) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.colour = z;
		this.flags = scale;
		this.minimum = minimum;
		this.maximum = maximum;
		samples = new float[Math.min(divisions, (values.length + scale - 1) / scale)];
		for (int i = 0; i < samples.length; i++)
			samples[i] = values[i * scale];
	}

	/** Reads a record that writeTo wrote. */
	public CacheRecord(RandomAccessFile file) throws Exception {
		x = file.readInt();
		y = file.readInt();
		z = file.readInt();
		colour = file.readInt();
		flags = file.readInt();
		minimum = file.readFloat();
		maximum = file.readFloat();
		samples = new float[file.readInt()];
		for (int i = 0; i < samples.length; i++)
			samples[i] = file.readFloat();
	}

	public void writeTo(RandomAccessFile file) throws Exception {
		file.writeInt(x);
		file.writeInt(y);
		file.writeInt(z);
		file.writeInt(colour);
		file.writeInt(flags);
		file.writeFloat(minimum);
		file.writeFloat(maximum);
		file.writeInt(samples.length);
		for (float s : samples)
			file.writeFloat(s);
	}

	/** Copies the record's samples into the start of the given array. */
	public void fillSamples(float[] target) {
		System.arraycopy(samples, 0, target, 0, Math.min(samples.length, target.length));
	}
}
