/** The samples of one trace of a trace set, with their sample interval and the time of the first sample. */
public class FrameSource {
	protected float[] samples;
	protected float interval;
	protected float start;

	public FrameSource(float[] samples, float interval, float start) {
		this.samples = samples;
		this.interval = interval;
		this.start = start;
	}

	public int getLength() {
		return samples.length;
	}

	public float getInterval() {
		return interval;
	}

	public void setSampleInterval(float interval) {
		this.interval = interval;
	}

	public float getStart() {
		return start;
	}

	/** copies the samples into buffer (as many as fit) */
	public void read(float[] buffer) {
		System.arraycopy(samples, 0, buffer, 0, Math.min(buffer.length, samples.length));
	}

	/** replaces the samples by the first count values of buffer */
	public void write(float[] buffer, int count) {
		if (samples.length != count) samples = new float[count];
		System.arraycopy(buffer, 0, samples, 0, count);
	}

	public void addOffset(float offset) {
		for (int i = 0; i < samples.length; i++) samples[i] += offset;
	}
}
