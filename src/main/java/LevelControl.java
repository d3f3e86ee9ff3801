/*
 * Caps each channel's samples in a trace record at a multiple of their mean absolute value. The
 * multiple is chosen on a vertical slider and stored in Settings5. createComponent builds the
 * panel and slider once, and refresh and onStateChanged copy the slider value back into settings.
 * process reads that setting each time it runs, so a slider change reaches the data only after a
 * refresh. The last record processed is kept in model and exposed as index 0 through hasModel and
 * getModel.
 */
import javax.swing.JComponent;

public class LevelControl extends BaseControl
	implements Configurable
{

	public LevelControl()
	{
		state = new Smoother();
		model = null;
		samples = null;
		panel = null;
		try
		{
			title = strings[6];
			category = strings[7];
			tooltip = strings[5];
			visible = true;
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public String getTitle()
	{
		return strings[2];
	}

	public void setGain(double gain)
	{
		try
		{
			// Factors under 1 are raised to 1, matching the slider's lower bound of 1.0.
			if(gain < 1.0D)
				gain = 1.0D;
			Settings5.setDouble(strings[1], gain);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void onStateChanged(Object value)
	{
		try
		{
			refresh();
			notifyChanged(this, strings[0]);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void refresh()
	{
		try
		{
			// Before createComponent runs there is no slider to read, so nothing is stored.
			if(panel == null)
				return;
			double value = slider.getValue();
			Settings5.setDouble(strings[1], value);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	@Override
	public JComponent createComponent()
		throws Exception
	{
		try
		{
			if(panel == null)
			{
				panel = new FormPanel(Orientation.Vertical, 0, null);
				double value = Settings5.getDouble(strings[1], 3D);
				// The slider spans 1 to 10 and starts at the stored factor, or at 3 when none is
				// stored.
				slider = new AngleSlider(this, null, strings[1], 0, value, 1.0D, 10D);
				slider.setSigned(false);
				LayoutUtil.configure(slider, -1, null, true);
				panel.addComponent(slider, 0);
				panel.setMargin(10);
			}
			return panel;
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			throw e;
		}
	}

	protected void process(TraceSet record)
		throws Exception
	{
		int pass = LoopState.pass;
		try
		{
			model = record;
			double factor = Settings5.getDouble(strings[1], 3D);
			int k = 0;
			do
			{
				if(k >= record.getCount())
					break;
				TraceEntry channel = record.get(k);
				if(channel.hasSource())
				{
					FrameSource source = channel.getSource();
					// The buffer is shared across channels and calls and is reallocated only when
					// a source's length differs from the current buffer.
					if(samples == null)
						samples = new float[source.getLength()];
					if(samples.length != source.getLength())
						samples = new float[source.getLength()];
					source.read(samples);
					double avg = 0.0D;
					int j = 0;
					do
					{
						if(j >= samples.length)
							break;
						avg += Math.abs(samples[j]);
						j++;
					} while(pass == 0);
					// Adding 0.01 keeps an empty buffer from dividing by zero; for samples {1, -3}
					// the mean is 4 / 2.01, about 1.99.
					avg /= 0.01D + (double)samples.length;
					// Clamp every sample to factor times the mean magnitude
					double max = factor * avg;
					// With factor 3 that example gives a range of about -5.97 to 5.97, so both
					// samples pass unchanged.
					double min = 0.0D - factor * avg;
					int i = 0;
					do
					{
						if(i >= samples.length)
							break;
						if(samples[i] > (float)max)
							samples[i] = (float)max;
						if(samples[i] < (float)min)
							samples[i] = (float)min;
						i++;
					} while(pass == 0);
					// The clamped buffer is written back over the source, so the clipping is
					// applied in place.
					source.write(samples, samples.length);
				}
				k++;
			} while(pass == 0);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			// A failure marks this control invalid and keeps the exception message instead of
			// propagating it.
			valid = false;
			errorMessage = e.getMessage();
		}
		if(RunState.mark != 0)
		{
			pass++;
			LoopState.pass = pass;
		}
	}

	public int getChannelCount()
	{
		return 1;
	}

	public boolean hasModel(int index)
		throws Exception
	{
		// Only index 0 exists, and it reports a model only after process has stored a record.
		if(index != 0)
			return false;
		if(model != null)
			return true;
		else
			return false;
	}

	public String getModelName(int index)
		throws Exception
	{
		if(index == 0)
			return strings[4];
		return strings[3];
	}

	@Override
	public TraceSet getModel(int index)
		throws Exception
	{
		if(index == 0)
			return model;
		return null;
	}

	private static final String strings[];
	protected Smoother state;
	protected TraceSet model;
	/**
	 * Scratch buffer reused for every channel; its contents belong to whichever channel was read
	 * last.
	 */
	protected float samples[];
	protected FormPanel panel;
	protected AngleSlider slider;

	static 
	{
		// Each entry is rebuilt by XORing its characters with a key that repeats every five
		// positions.
		String encoded[] = { "", "", "", "", "", "", "", "" };
		String decoded[] = new String[8];
		for(int n = 0; n < encoded.length; n++)
		{
			char chars[] = encoded[n].toCharArray();
			int length = chars.length;
			int index = 0;
			if (length > 0) do
			{
				char key;
				switch(index % 5)
				{
				case 0:
					key = '\031';
					break;

				case 1:
					key = '\030';
					break;

				case 2:
					key = 'o';
					break;

				case 3:
					key = ',';
					break;

				default:
					key = 'y';
					break;
				}
				chars[index] = (char)(chars[index] ^ key);
				index++;
			} while(index < length);
			decoded[n] = (new String(chars)).intern();
		}
		strings = decoded;
	}
}
