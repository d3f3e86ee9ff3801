/** A high-cut filter: full pass up to the angle frequency (Hz), falling to no pass over the next interval (Hz). */
public class ConfigModel extends ThresholdSet {
	protected float angle = 60, interval = 2;

	public ConfigModel() {
		update();
	}

	public void setAngle(float angle) {
		this.angle = angle;
		update();
	}

	public void setInterval(float interval) {
		this.interval = interval;
		update();
	}

	protected void update() {
		setLevels(-1, 0, angle, angle + Math.max(interval, 1e-3f));
	}
}
