/*
 * Groups an incoming trace set and, for each group of five or more traces, builds a weighted
 * spectrum per trace. It then writes back through each trace's FrameSource the mean of the spectra
 * of its neighbours in the sorted group. Settings live in Settings5 under keys held in STRINGS;
 * the Swing tabs from createComponent write every field back through saveSettings whenever a
 * control fires. process loads the range, shift and alignment settings into fields, then runs
 * computeSpectra before smoothSpectra for each group, because smoothing reads the ChannelState
 * entries that computeSpectra fills. The channels list is shared across groups and calls.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public
class  SpectralAverager extends BaseControl
	implements Configurable, ActionListener, ItemListener
{
    /**
     * Applied to the whole group in computeSpectra, and only when power compensation is switched
     * on.
     */
    SignalSmoother smoother = new SignalSmoother();
    /**
     * Gives the noise estimate for each trace, which computeSpectra scales by 100 to get
     * ChannelState.noise.
     */
    protected Smoother analyzer	= new Smoother();
    /**
     * One ChannelState per position in the current group, so index r matches trace r. It only
     * grows, to the largest group seen, and entries are reused between groups.
     */
    protected ArrayList<ChannelState> channels =
	new ArrayList<ChannelState>();
    /**
     * The last set handed to process, reported by hasInput and getModel for port 0.
     */
    protected TraceSet input = null;
    protected float[]	spectrumBuffer = null;

    protected JTabbedPane	tabs;
    protected JTextField	rangeField;
    protected JTextField	shiftField;
    protected JCheckBox		alignCheck;
    protected JComboBox<String> sizeCombo;
    protected JCheckBox		smoothCheck;
    protected JTextField	neighborField;
    protected JTextField	floorField;
    protected JCheckBox		compensateCheck;

    /**
     * Spacing of the sample grid in computeSpectra: with range 200 and step 4 there are 1+2*50 =
     * 101 points from -200 to 200.
     */
    protected float	stepSize = 4.0f;
    protected float	range = 200.0f;
    /**
     * Overwritten from settings at the start of each process call; findShift tries every whole
     * shift in -maxShift..maxShift.
     */
    protected float maxShift = 60;

    protected boolean	useAlignment = false;

    /**
     * Grown to trace length plus 100 whenever it is too short, and never shrunk.
     */
    protected float[]	workBuffer = new float[20];

    // Encoded strings, decoded once when the class is loaded
    private static final String[] STRINGS;

    /**
     * Each character is XORed with a mask picked by its position modulo 5, so the five masks
     * repeat along the string; results are interned.
     */
    static
    {
	String[] encoded =
	{
	    "", "", "", "", "", "", "", "", "", "",
	    "", "", "", "", "", "", "", "", "", "",
	    "", "", "", "", "", "", "", "", "", "",
	    "", "", "", "", "", "", "", ""
	};
	STRINGS = new String[encoded.length];
	for (int n = 0; n < encoded.length; n++)
	{
	    char[] chars = encoded[n].toCharArray();
	    for (int i = 0; i < chars.length; i++)
	    {
		int mask;
		switch (i % 5)
		{
		case 0:
		    mask = 71;
		    break;
		case 1:
		    mask = 11;
		    break;
		case 2:
		    mask = 69;
		    break;
		case 3:
		    mask = 2;
		    break;
		default:
		    mask = 86;
		    break;
		}
		chars[i] = (char)(chars[i] ^ mask);
	    }
	    STRINGS[n] = new String(chars).intern();
	}
    }

    /**
     * Sets the base-class flags and labels; any exception is logged rather than thrown.
     */
    public SpectralAverager()
    {
	try
	{
	    enabled=true;
	    settingsEnabled=true;
	    title=STRINGS[11];
	    category=STRINGS[9];
	    tooltip=STRINGS[10];
	}
	catch
	(Exception e)
	{
	    ErrorLog.log(e);
	}
    }

    @Override
    public String
    getTitle()
    {
	return STRINGS[16];
    }

    public void
    onStateChanged(Object value)
    {
	// Persists every field and notifies listeners, the same path the Swing listeners take.
	try
	{
	    saveSettings(true);
	}
	catch
	(Exception e)
	{
	    ErrorLog.log(e);
	}
    }

    /**
     * Returns early before the tabs exist, because saveSettings reads the widgets. Passes false so
     * a refresh stores values without calling notifyChanged.
     */
    @Override
    public void refresh(){try{if(tabs==null){return;}saveSettings(false);}catch
    (Exception e){ErrorLog.log(e);}};
    @Override
    public boolean
    isEnabled()
    {
	return true;
    }

    @Override
    public JComponent
    createComponent() throws Exception
    {
	try
	{
	    // The tabs are built once; later calls return the same component.
	    if (tabs == null)
	    {
		tabs = new JTabbedPane();

		AppContext.getInstance().initialize();

		JLabel icon = new JLabel(STRINGS[27]);
		icon.setForeground(Color.blue);
		icon.setBorder(BorderFactory.createRaisedBevelBorder());
		FormPanel	panel = FormPanel.create(0, null);
		panel.addComponent(icon, 0);
		FormPanel sub	=
		    panel.addPanel(Orientation.Vertical, 0, STRINGS[30], 0);

		// The stored width is odd, 3 to 21. index = w/2-1 maps 3 to item 0 and 21 to item 9,
		// matching the ten items added below.
		int	w = Settings5.getInt(STRINGS[2], 3);
		int	index = w/2 - 1;
		sizeCombo = new JComboBox<String>();
		// Item i shows full width 1+2*i and half width i, so item 0 is width 3.
		for (int i = 1; i < 11; i++)
		{
		    sizeCombo.addItem(
			String.format(STRINGS[37], 1+2*i, i));
		}
		// Selecting before adding the listener keeps the initial selection from triggering
		// saveSettings.
		sizeCombo.setSelectedIndex(index);
		sizeCombo.addItemListener(this);
		sub.addComponent(sizeCombo, 0);

		panel.addFiller(10);
		tabs.addTab(STRINGS[35], panel);

		panel	= FormPanel.create(0, null);
		sub	= panel.addPanel(Orientation.Vertical, 0, STRINGS[31], 0);

		double	floor =	Settings5.getDouble(STRINGS[7], 0.03);
		// Keeps the shown floor within 0.01..1.0, the same bounds computeSpectra applies.
		floor = Math.min(1.0, Math.max(0.01, floor));
		floorField = new JTextField(Double.toString(floor));
		floorField.addActionListener(this);

		int	k = Settings5.getInt(STRINGS[4], 20);
		// Shown neighbour count is limited to 5..500.
		k = Math.min(500, Math.max(5, k));
		neighborField = new JTextField(Integer.toString(k));
		neighborField.addActionListener(this);

		smoothCheck = new JCheckBox(STRINGS[26]);
		smoothCheck.addActionListener(this);
		smoothCheck.setSelected
		    (Settings5.getBoolean(STRINGS[0], false));
		sub.addComponent(smoothCheck, 0);
		sub.addGap(10);
		sub.addComponent(new JLabel(STRINGS[29]), 0);
		sub.addComponent(neighborField, 0);
		sub.addGap(10);
		sub.addComponent(new JLabel(STRINGS[34]), 0);
		sub.addComponent(floorField, 0);
		sub	= panel.addPanel(Orientation.Vertical, 0, STRINGS[33], 0);
		compensateCheck	= new JCheckBox(STRINGS[28]);
		compensateCheck.addActionListener(this);
		compensateCheck.setSelected(Settings5.getBoolean(STRINGS[8], false));
		sub.addComponent(compensateCheck, 0);

		panel.addFiller(10);

		tabs.addTab(STRINGS[0], panel);

		double	shift = 60;
		shift = Settings5.getDouble(STRINGS[6], shift);

		double	range = 300;
		range = Settings5.getDouble(STRINGS[1], range);

		shiftField = new JTextField(Double.toString(shift));
		shiftField.addActionListener(this);

		rangeField = new JTextField(Double.toString(range));
		rangeField.addActionListener(this);

		panel	= FormPanel.create(0, null);
		icon = new JLabel(STRINGS[23]);
		icon.setForeground(Color.red);
		icon.setBorder(BorderFactory.createRaisedBevelBorder());
		panel.addComponent(icon, 0);	
		alignCheck	= new JCheckBox(STRINGS[32]);
		alignCheck.addActionListener(this);
		alignCheck.setSelected(Settings5.getBoolean(STRINGS[3], false));
		panel.addComponent(alignCheck, 0);
		GridPanel grid =	panel.addGrid(3, null, 0);

		grid.addRow(0, new JLabel(STRINGS[36]), rangeField);

		grid.addRow(1, new JLabel(STRINGS[25]), shiftField);

		panel.addFiller(10);

		tabs.addTab(STRINGS[24], panel);

		LayoutUtil.configure(tabs, -2, null, true);
	    }
	}
	catch
	(Exception e)
	{
	    ErrorLog.log(e);
	    // Rethrown after logging so the caller sees that the component could not be built.
	    throw e;
	}

	return tabs;
    }

    protected void
    saveSettings(boolean propagate)
    {
	try
	{
	    // Inverse of the mapping in createComponent: item 0 stores 3 and item 9 stores 21.
	    int w =	3 + 2*sizeCombo.getSelectedIndex();
	    Settings5.setInt(STRINGS[2], w);

	    boolean	compute = smoothCheck.isSelected();
	    Settings5.setBoolean(STRINGS[0], compute);

	    double	floor = 0.03;
	    floor = FieldParser.parseDouble(floorField, floor,
		    0.01, 1.0);
	    Settings5.setDouble(STRINGS[7], floor);

	    int	k = 20;
	    k = FieldParser.parseInt(neighborField, k, 10, 500);
	    Settings5.setInt(STRINGS[4], k);

	    boolean	comp	= compensateCheck.isSelected();
	    Settings5.setBoolean(STRINGS[8], comp);

	    double	range = FieldParser.parseDouble(rangeField, 300.0,
		    50, 500);
	    Settings5.setDouble(STRINGS[1], range);

	    double	shift	= FieldParser.parseDouble(
		    shiftField, 50.0, 20.0, 500.0);

	    Settings5.setDouble(STRINGS[6], shift);
	    Settings5.setBoolean(STRINGS[3], alignCheck.isSelected());
	    // False only from refresh, which saves silently.
	    if (propagate)
	    {
		notifyChanged(this, STRINGS[5]);
	    }
	}
	catch
	(Exception e)
	{
	    ErrorLog.log(e);
	}
    }

    public String
    getDescription()
    {
	// Any exception is logged and an empty description returned.
	try{return STRINGS[18]+Settings5.getString(STRINGS[17], "");}
	catch(Exception e){ErrorLog.log(e);}
	return "";
    }

    @Override
    public void itemStateChanged(ItemEvent e){try{saveSettings(true);}catch
    (Exception f){ErrorLog.log(f);}}

    @Override
    public void actionPerformed(ActionEvent e){try{saveSettings(true);}catch
    (Exception f){ErrorLog.log(f);}}

    // Returns the shift that maximises the correlation of the two spectra
    protected float
    findShift(ChannelState c1, ChannelState c2)
    {
	try
	{
	    // With either spectrum not loaded there is nothing to correlate, so no shift is applied.
	    if (!c1.spectrum.isReady())
	    {
		return 0;
	    }

	    if (! c2.spectrum.isReady())
	    {
		return 0;
	    }

	    // Starting at 0 means only a positive correlation sum is accepted. If every sum is zero or
	    // less, the result is 0, and strict > keeps the most negative shift among ties.
	    float	bestShift = 0;
	    float	bestValue = 0;
	    for (
		float shift = -maxShift;
		shift <= maxShift;
		shift++
	    )
	    {
		float	sum = 0.0f;
		// Correlates over [-range, range) in fixed steps of 4; c2 is read at freq+shift, so a
		// positive result means c2's features sit higher.
		for (
		    float freq = -range;
		    freq < range;
		    freq += 4.0f
		)
		{
		    float a = c1.spectrum.valueAt(freq);
		    float b = c2.spectrum.valueAt(freq+shift);
		    sum += a * b;
		}

		if (sum > bestValue)
		{
		    bestValue = sum;
		    bestShift = shift;
		}
	    }

	    return bestShift;
	}
	catch
	(Exception e)
	{
	    ErrorLog.log(e);
	}
	return 0;
    }

    protected void
    alignRecords(TraceSet rec)
    {
	try
	{
	    for (
		int r = 0;
		r < rec.getCount();
		r++
	    )
	    {
		TraceEntry	trace = rec.get(r);

		ChannelState	chan = channels.get(r);
	    }
	}
	catch
	(Exception e)
	{
	    ErrorLog.log(e);
	}
    }

    protected void computeSpectra(TraceSet rec)
    {
	try
	{
		// compIndex keeps its placeholder value unless compensation is on; only then is it used.
		boolean	compensate	= Settings5.getBoolean(STRINGS[8], false);
		int	compIndex = -9999;
		if (compensate)
		{
		    // Applied before the header lookup; the power value for each trace is read from the
		    // column found there.
		    smoother.apply(rec);
		    compIndex = rec.getHeader().indexOf
			(STRINGS[20], STRINGS[19]);
		}

		boolean	compute = Settings5.getBoolean(STRINGS[0], false);

		double	floor = 0.03;
		floor = Settings5.getDouble(STRINGS[7], floor);
		floor = Math.min(1.0, Math.max(0.01, floor));

		int	k = 20;
		k = Settings5.getInt(STRINGS[4], k);
		k = Math.min(500, Math.max(5, k));

		int count = 1 + 2*(int)(range/stepSize);
		// Grows channels so that channels.get(r) below is valid for every trace in this group.
		while (channels.size() < rec.getCount())
		{
		    channels.add(new ChannelState(this));
		}

		for (
		    int r = 0;
		    r < rec.getCount();
		    r++
		)
		{
		    TraceEntry	trace = rec.get(r);
		    ChannelState	chan = channels.get(r);
		    FrameSource fs = trace.getSource();
		    // Reset before the skip checks, so a skipped trace stays invalid with gain 1 and drops
		    // out of smoothing.
		    chan.valid = false;
		    chan.step = fs.getInterval();
		    chan.start = fs.getStart();
		    chan.noise = 1;
		    chan.noiseWeight = 1;
		    chan.compensation = 1;
		    chan.gain = 1;
		    // The sample array is reallocated only when missing or when count has changed with
		    // range.
		    if (chan.samples ==null)
		    {
			chan.samples = new float[count];
		    }
		    if (chan.samples.length != count)
		    {
			chan.samples = new float[count];
		    }
		    // Traces of 10 samples or fewer are left invalid.
		    if (fs.getLength() <= 10)
		    {
			continue;
		    }

		    if (!trace.isEnabled())
		    {
			continue;
		    }

		    chan.valid = true;

		    // The <= guarantees at least one spare slot; the extra 100 avoids reallocating for
		    // slightly longer traces.
		    if (workBuffer.length <=fs.getLength())
		    {
			workBuffer = new float
			    [100+fs.getLength()];
		    }

		    // Zeroing clears values from an earlier, longer trace so they don't reach the
		    // spectrum.
		    java.util.Arrays.fill(workBuffer, 0);
		    fs.read(workBuffer);
			chan.noise = 100*analyzer.estimate
			(workBuffer, k);
		    // The floor bounds the weight: noise 0.97 with floor 0.03 gives 100, while noise 0
		    // gives 100/0.03, about 3333.
		    chan.noiseWeight = 100.0f/((float)floor+chan.noise);

		    if (compensate)
		    {
			float	power = trace.getValues().getFloat(compIndex);
			// Inverse power with a small offset: power 0.1 gives 1/0.0101, about 99, and power 0
			// gives 10000 instead of dividing by zero.
			chan.compensation = 1/(0.0001f+power*power);
			chan.gain *= chan.compensation;
		    }

		    // Noise weighting multiplies onto any compensation already in gain, so both can apply
		    // together.
		    if (compute)
		    {
			chan.gain *= chan.noiseWeight;
		    }

		    for (int i = 0; i < workBuffer.length; i++)
		    {
			workBuffer[i] *= chan.gain;
		    }

		    chan.spectrum.load(
			workBuffer, chan.start, chan.step
			);
		    // Samples the loaded spectrum at -range + i*stepSize, the same grid described at
		    // stepSize.
		    for (int i = 0; i < count; i++)
		    {
			float freq =
			    -range + i*stepSize;
			chan.samples[i] =
			    chan.spectrum.valueAt(freq);
		    }
		}
	}
	catch
	(Exception e)
	{
	    ErrorLog.log(e);
	}
    }

    protected void
    smoothSpectra(TraceSet rec)
    {
	try
	{
	    // Stored width w becomes half width w/2 limited to 1..10, so w=5 averages a window of five
	    // traces centred on r.
	    int	half	= Settings5.getInt(STRINGS[2], 3);
	    half /= 2;
	    half = Math.min(10, Math.max(1, half));
	    // Resized per trace to that trace's length, so each result matches the samples it
	    // replaces.
	    float[]	newBuffer = new float[10];

	    for (
		int r = 0;
		r < rec.getCount();
		r++
	    )
	    {
		ChannelState	chan = channels.get(r);
		TraceEntry	trace = rec.get(r);
		FrameSource fs = trace.getSource();
		if (!chan.spectrum.isReady())
		{
		    continue;
		}

		if (fs.getLength() <= 10)
		{
		    continue;
		}
		if (newBuffer.length != fs.getLength())
		{
		    newBuffer = new float
			[fs.getLength()];
		}
		for (int i = 0; i < newBuffer.length; i++)
		{
		    newBuffer[i] = 0;
		}
		float	freq = fs.getStart();
		float	delta = fs.getInterval();
		int	hits = 0;
		// The window includes trace r itself; positions outside the group are skipped, so edge
		// traces average fewer spectra.
		for (
		    int w = r-half;
		    w <= r+half;
		    w++
		)
		{
		    if (w < 0 || w >= rec.getCount())
		    {
			continue;
		    }

		    ChannelState	other = channels.get(w);
		    if (!other.valid)
		    {
			continue;
		    }

		    if (! other.spectrum.isReady())
		    {
			continue;
		    }
		    hits++;
		    float shift = 0;
		    if (useAlignment)
		    {
			// With alignment on, each neighbour is read at an offset that best matches it to this
			// trace.
			shift = findShift(chan, other);
		    }
		    float f = freq;
		    // Each neighbour spectrum is resampled on this trace's own grid, start + i*interval,
		    // so traces with different grids can be summed.
		    for (int i = 0; i < newBuffer.length; i++)
		    {
			newBuffer[i] +=
			    other.spectrum.valueAt(f+shift);
			f += delta;
		    }
		}

		// With fewer than two contributing spectra the trace is left untouched.
		if (hits < 2)
		{
		    continue;
		}
		// Divides by the actual contributor count, not the window size: 3 of 5 valid neighbours
		// gives a scale of 1/3.
		float scale = 1.0f/hits;
		for (int i = 0; i < newBuffer.length; i++)
		{
		    newBuffer[i] *= scale;
		}

		fs.write(newBuffer, newBuffer.length);
	    }
	}
	catch
	(Exception e)
	{
	    ErrorLog.log(e);
	}
    }

    @SuppressWarnings("unchecked")

    protected void
    process(TraceSet rec) throws Exception
    {
	try
	{
		input	= rec;

		Settings5.getInt(STRINGS[2], 3);
		// These fields drive findShift and smoothSpectra for every group in this call.
		useAlignment = Settings5.getBoolean(STRINGS[3], false);
		range = (float)Settings5.getDouble(STRINGS[1], 300.0);
		maxShift = (float)Settings5.getDouble(STRINGS[6], 50.0);

		TraceGroups	list =	new TraceGroups();
		list.setSource(input);
		// Each group is sorted and handled separately, so neighbour windows never cross group
		// boundaries.
		list.groupBy(STRINGS[14], STRINGS[13]);

		for (
		    int l = 0;
		    l < list.groups.size();
		    l++
		)
		{
		    TraceSet	group = list.groups.get(l).record;
		    group.sort(0, STRINGS[14], STRINGS[12], STRINGS[14], STRINGS[15]);

		    // Groups of fewer than five traces are passed through unchanged.
		    if (group.getCount() < 5)
		    {
			continue;
		    }

		    computeSpectra(group);

		    smoothSpectra(group);
		}

	}
	catch (Exception e)
	{
	    ErrorLog.log(e);
	    // Marks this control invalid and keeps the message.
	    valid = false;
	    errorMessage = e.getMessage();
	}
    }

    /**
     * Exactly one input port.
     */
    public int    getInputCount(){return 1;}

    /**
     * Only port 0 exists, and it counts as connected once process has stored a set.
     */
    public boolean hasInput(int port) throws Exception{if (port != 0){return false;}
    return input != null;}
    public String	getInputName(int index) throws Exception
    {
	if (index == 0)
	{
	    return STRINGS[22];
	}

	return STRINGS[21];
    }

    /**
     * Port 0 returns the last processed set, with its traces smoothed in place; any other index
     * gives null.
     */
    @Override
    public TraceSet	getModel(int index)throws Exception
    {
	if (index == 0)
	{
	    return input;
	}
	else
	{
	    return null;
	}
    }
}
