import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * The picks at one position of a profile series: (time, value) pairs, resampled onto regular times; primary and
 * secondary are the position's coordinates, screenX where it was last drawn.
 */
public class PickPoint {

	/** One pick: a value at a time. */
	public static class Pick {
		public float time;
		public float value;
	}

	public double primary;
	public double secondary;
	public int screenX;
	public int position;
	protected final ArrayList<Pick> picks = new ArrayList<Pick>();
	protected float[] values = new float[0];

	public int getCount() {
		return picks.size();
	}

	public Pick getPick(int index) {
		return picks.get(index);
	}

	/** @return the values resampled last */
	public float[] getValues() {
		return values;
	}

	/** Resamples the picks (linear between picks, constant beyond them) onto count times from start by step. */
	public void resample(float start, float step, int count) {
		values = new float[count];
		if (picks.isEmpty()) return;
		picks.sort((a, b) -> Float.compare(a.time, b.time));
		for (int k = 0; k < count; k++) {
			float t = start + k * step;
			int i = 0;
			while (i < picks.size() && picks.get(i).time < t) i++;
			if (i == 0) values[k] = picks.get(0).value;
			else if (i == picks.size()) values[k] = picks.get(i - 1).value;
			else {
				Pick a = picks.get(i - 1), b = picks.get(i);
				values[k] = a.value + (b.value - a.value) * (t - a.time) / (b.time - a.time);
			}
		}
	}

	public void write(RandomAccessFile file) throws Exception {
		file.writeInt(picks.size());
		for (Pick pick : picks) {
			file.writeFloat(pick.time);
			file.writeFloat(pick.value);
		}
	}

	public void read(RandomAccessFile file) throws Exception {
		picks.clear();
		int count = file.readInt();
		for (int i = 0; i < count; i++) {
			Pick pick = new Pick();
			pick.time = file.readFloat();
			pick.value = file.readFloat();
			picks.add(pick);
		}
	}
}
