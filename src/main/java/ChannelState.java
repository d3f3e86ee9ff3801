/** The working state of one trace while SpectralAverager averages it with its neighbours. */
public class ChannelState {
	/** samples over an axis (start, step) that can be read at any point of the axis by linear interpolation */
	public static class Spectrum {
		protected float[] values;
		protected float start;
		protected float step;

		public void load(float[] values, float start, float step) {
			this.values = values.clone();
			this.start = start;
			this.step = step;
		}

		public boolean isReady() {
			return values != null && step != 0;
		}

		public float valueAt(float x) {
			float p = (x - start) / step;
			int i = (int) Math.floor(p);
			if (i < 0 || i >= values.length) return 0;
			if (i == values.length - 1) return values[i];
			float t = p - i;
			return (1 - t) * values[i] + t * values[i + 1];
		}
	}

	protected SpectralAverager owner;
	public float step;
	public float start;
	public float noise;
	public float noiseWeight;
	public float compensation;
	public float gain;
	public boolean valid;
	public float[] samples;
	public Spectrum spectrum = new Spectrum();

	public ChannelState(SpectralAverager owner) {
		this.owner = owner;
	}
}
