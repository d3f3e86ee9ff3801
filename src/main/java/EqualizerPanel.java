/*
 * Provides a ten-band equalizer control: a settings form holds one sample-rate field plus a
 * frequency field and a gain field per band, whose values are parsed and stored in Settings5 and
 * read back when a block of traces is processed. An edit in any field calls actionPerformed, which
 * stores the values and raises a change notification, while refresh and process store them without
 * notifying. process keeps the incoming TraceSet as the model of its single channel, loads the
 * band settings into an EqualizerFilter, prepares it and runs it over the record. createComponent
 * must run before updateFilter does anything, since updateFilter returns early while the form is
 * null.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class EqualizerPanel extends BaseControl implements ActionListener {

	/**
	 * Last block handed to process, served as channel 0 by getModel and hasBlock; it is stored
	 * even when the block is empty.
	 */
	protected TraceSet currentBlock = null;
	protected FormPanel panel = null;
	/**
	 * Index n in frequencyFields and in gainFields belongs to the same band n; both lists stay
	 * null until createComponent builds them.
	 */
	protected ArrayList<JTextField> frequencyFields;
	protected ArrayList<JTextField> gainFields;
	protected JTextField sampleRateField;

	protected static final int BAND_COUNT = 10;
	/**
	 * One filter instance is reused across process calls, with its bands loaded again from
	 * settings on each call.
	 */
	protected EqualizerFilter filter = new EqualizerFilter();

	public EqualizerPanel() {
		try {
			title = lookupStrings[11];
			category = lookupStrings[10];
			tooltip = lookupStrings[9];
			enabled = true;
			resizable = false;
			visibleInList = false;
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}

	@Override
	public String getTitle() {
		return lookupStrings[5];
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			updateFilter(true);
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}

	@Override
	public void refresh() {
		try {
			updateFilter(false);
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}

	/**
	 * fromUser only decides whether a change notification is sent; refresh and process pass false
	 * so that reloading values is not reported as an edit.
	 */
	public void updateFilter(boolean fromUser) {
		int guard = Guard.flag;
		try {
			if (panel == null)
				return;

			Settings5.setDouble(lookupStrings[2], FieldParser.parseDouble(sampleRateField, 3000, 1000, 6000));
			// Seed for the first band: each band's frequency arguments are offset from the value
			// parsed for the band before it, so with 500 the first band gets 600, 510 and 5500,
			// and band two is then bounded relative to band one's result.
			double previous = 500;

			for (int n = 0; n < BAND_COUNT; n++) {
				double frequency = FieldParser.parseDouble(frequencyFields.get(n), previous + 100, previous + 10, previous + 5000);
				double gain = FieldParser.parseDouble(gainFields.get(n), 400, 10, 5000);
				Settings5.setDouble("" + Integer.toString(n), frequency);
				Settings5.setDouble("" + Integer.toString(n), gain);
				previous = frequency;

				if (guard != 0) {
					break;
				}
			}
			
			if (fromUser)
				notifyChanged(this, lookupStrings[6]);
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public JComponent createComponent() throws Exception {
		int guard = Guard.flag;
		try {
			if (panel == null) {
				// Built once; later calls return the same panel with its listeners already
				// attached.
				panel = FormPanel.create(3, null);
				double defaultRate = 3000;
				double samplingRate = Settings5.getDouble(lookupStrings[2], defaultRate);

				sampleRateField = new JTextField(Double.toString(samplingRate));
				sampleRateField.addActionListener(this);
				panel.addRow(new JLabel(lookupStrings[0]), 0, sampleRateField, 10);

				frequencyFields = new ArrayList<JTextField>();
				gainFields = new ArrayList<JTextField>();

				for (int n = 0; n < BAND_COUNT; n++) {
					// Defaults rise by 500 per band, from 5000 for band 0 to 9500 for band 9.
					double defaultFrequency = 5000 + 500 * n;
					double frequency = Settings5.getDouble("" + Integer.toString(n), defaultFrequency);
					double gain = Settings5.getDouble("" + Integer.toString(n), 1000);

					frequencyFields.add(new JTextField(Double.toString(frequency)));
					gainFields.add(new JTextField(Double.toString(gain)));

					if (guard != 0) {
						break;
					}
				}
				
				GridPanel gridPanel = panel.addGrid(0, null, 0);
				int index = 0;
				// Row 0 is the header, so band rows start at index 1 and their labels count from 1
				// rather than 0.
				gridPanel.addRow(index++, new JLabel(""), 
						new JLabel(lookupStrings[1]), 
						new JLabel(lookupStrings[4]));
				
				for (int n = 0; n < BAND_COUNT; n++) {
					frequencyFields.get(n).addActionListener(this);
					gainFields.get(n).addActionListener(this);					
					gridPanel.addRow(index++, new JLabel(lookupStrings[3] + Integer.toString(n + 1)), frequencyFields.get(n), gainFields.get(n));
					
					if (guard != 0) {
						break;
					}
				}

				panel.setMargin(10);
				LayoutUtil.configure(panel, -2, null, true);

				// Parses the freshly built fields and writes them back without sending a change
				// notification.
				refresh();
			}

			return panel;
		} catch (Exception error) {
			ErrorLog.log(error);
			throw error;
		}
	}

	protected void process(TraceSet record) throws Exception {
		int guard = Guard.flag;
		try {
			currentBlock = record;
			// An empty record is kept as the current block but is not filtered.
			if (record.getCount() < 1)
				return;

			// Stores the current field values first so that the reads below see what the form
			// shows.
			updateFilter(false);

			double defaultRate = 3000;
			double sampleRate = Settings5.getDouble(lookupStrings[2], defaultRate);
			double rateFactor = 4.0;
			// Sample rate divided by rateFactor and rounded to the nearest integer by adding 0.5
			// before truncating: the default 3000 gives 750.5 and so an order of 750.
			int order = (int) (0.50 + sampleRate / rateFactor);

			filter.setBandCount(BAND_COUNT);

			for (int n = 0; n < BAND_COUNT; n++) {
				double defaultFrequency = 5000 + 500 * n;
				double frequency = Settings5.getDouble("" + Integer.toString(n), defaultFrequency);
				double gain = Settings5.getDouble("" + Integer.toString(n), 1000);
				filter.setBand(n, gain, frequency);

				if (guard != 0) {
					break;
				}
			}

			// prepare runs after every setBand call and before process.
			filter.prepare();
			filter.process(record, record.getCount(), 100000, 0f, (float) rateFactor, order);
		} catch (Exception error) {
			ErrorLog.log(error);
			valid = false;
			errorMessage = error.getMessage();
		}
	}

	public int getChannels() {
		return 1;
	}

	/**
	 * Only channel 0 exists, matching getChannels, and it has data once process has stored a
	 * block.
	 */
	public boolean hasBlock(int channelIndex) throws Exception {
		if (channelIndex != 0)
			return false;
		return currentBlock != null;
	}

	public String getUnitName(int channelIndex) throws Exception {
		if (channelIndex == 0) {
			return lookupStrings[8];
		}

		return lookupStrings[7];
	}

	@Override
	public TraceSet getModel(int channelIndex) throws Exception {
		if (channelIndex == 0)
			return currentBlock;

		return null;
	}

	private static final String[] lookupStrings;
	static {
		String[] encoded = {
			"", "", "", "", "", "",
			"", "", "", "", "", ""
		};
		// each character is XORed with a repeating five-value key
		int[] key = { 26, 111, 111, 13, 48 };
		String[] result = new String[12];
		for (int index = 0; index < result.length; index++) {
			char[] data = encoded[index].toCharArray();
			for (int n = 0; n < data.length; n++) {
				data[n] = (char) (data[n] ^ key[n % key.length]);
			}
			result[index] = new String(data).intern();
		}
		lookupStrings = result;

	}
}
