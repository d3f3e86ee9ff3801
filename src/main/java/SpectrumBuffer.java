/**
 * Automatic gain control over a sliding window: each sample is scaled so that the mean magnitude of the window
 * around it becomes the gain.
 */
public class SpectrumBuffer {
	protected int window;

	public SpectrumBuffer(int window) {
		this.window = Math.max(1, window);
	}

	public void process(float[] samples, float gain) {
		float[] source = samples.clone();
		int half = window / 2;
		for (int i = 0; i < samples.length; i++) {
			double mean = Smoother.meanAbs(source, i - half, i + half + 1);
			samples[i] = mean > 0 ? (float) (source[i] * gain / mean) : 0f;
		}
	}
}
