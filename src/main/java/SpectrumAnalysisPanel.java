import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * A trace processor that runs a spectrum analyzer over each trace of a trace set
 */
public class SpectrumAnalysisPanel extends BaseControl implements Configurable, ActionListener {

	protected SpectrumAnalyzer analyzer = new SpectrumAnalyzer();

	protected TraceSet traceSet = null;

	// this buffer is recycled to reduce uneccesary re-allocation
	protected float[] spectrumBuffer = null;
	
	protected FormPanel panel;
	
	protected AngleSlider limitSlider;
	protected AngleSlider gainSlider;
	protected JCheckBox zeroPhaseBox;
	protected JCheckBox smoothBox;

	public SpectrumAnalysisPanel() {
		super();
		try {
			title = strings[12];
			category = strings[12];
			tooltip = strings[13];
			enabled=true;

			settings.setDouble(strings[3], 50.0);
			settings.setDouble(strings[0], 2.0);
			settings.setBoolean(strings[1], false);
			settings.setBoolean(strings[2], false);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** get a (hopefully unique) short name for this processor */
	@Override
	public String getTitle() {
		return strings[5];
	}

	/** set the frequency limit, never below 20 */
	public void setFrequencyLimit(double frequency) {
		try {
			frequency = Math.max(20, frequency);
			settings.setDouble(strings[3], frequency);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public void onStateChanged(Object value) {
		try {
			refresh();
			notifyChanged(this, strings[8]);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			refresh();
			notifyChanged(this, strings[8]);
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
	}
	
	/** @return true because this processor has a UI */
	@Override
	public boolean isEnabled() {
		return true;
	}

	/** @return this processor's user-interface */
	@Override
	public JComponent createComponent() throws Exception {
		try {
			if (panel==null) {
				panel = new FormPanel(Orientation.Vertical,0,null);
				
				double frequencyLimit = settings.getDouble(strings[3], 50.0);
				limitSlider = new AngleSlider(this,null,strings[10],0, frequencyLimit, 12, 400);
				limitSlider.setSigned(false);
				LayoutUtil.configure(limitSlider, -1, null, true);

				double gain = settings.getDouble(strings[0], 2.0);
				gainSlider = new AngleSlider(this,null,strings[0],0, gain, 1, 50);
				gainSlider.setSigned(true);
				LayoutUtil.configure(gainSlider, -1, null, true);
				
				zeroPhaseBox = new JCheckBox(strings[11]);
				zeroPhaseBox.addActionListener(this);
				zeroPhaseBox.setSelected(settings.getBoolean(strings[1], false));		
				
				smoothBox = new JCheckBox(strings[9]);
				smoothBox.addActionListener(this);
				smoothBox.setSelected(settings.getBoolean(strings[2], false));		
				
				panel.addComponent(limitSlider,0);
				panel.addComponent(gainSlider,0);
				panel.addComponent(zeroPhaseBox,0);
				panel.addComponent(smoothBox,0);
				panel.setSpacing(10);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
		return panel;
	}
	
	/** save the current setting of the processor's adjustable parameters */
	@Override
	public void refresh() {
		try {

			if (panel==null) return;
			settings.setDouble(strings[3], limitSlider.getValue());
			settings.setDouble(strings[0], gainSlider.getValue());
			settings.setBoolean(strings[1], zeroPhaseBox.isSelected());
			settings.setBoolean(strings[2], smoothBox.isSelected());
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	protected void process(TraceSet traceSet) throws Exception {
		int singlePass = ProcessingFlags.singlePassMode;
		try {
			// store the processed traces for subsequent viewing/saving
			this.traceSet = traceSet;

			double frequencyLimit = settings.getDouble(strings[3], 200.0);
			float gain = (float) settings.getDouble(strings[0], 2.0);
			boolean zeroPhase = settings.getBoolean(strings[1], false);
			boolean smooth = settings.getBoolean(strings[2], false);
			float dbGain = 0.01f * gain;

			if (Math.abs(frequencyLimit) < 4) {
				valid = false;
				errorMessage = strings[4];
				return;
			}
			for (int i=0; i<traceSet.getCount(); i++) {	
				TraceEntry entry = traceSet.get(i);
				if (entry.hasSource()) {

					FrameSource trace = entry.getSource();
					
					if (spectrumBuffer==null) {
						spectrumBuffer = new float[trace.getLength()];
					} else if (spectrumBuffer.length != trace.getLength()) {
						spectrumBuffer = new float[trace.getLength()];
					}

					trace.read(spectrumBuffer);
					int binCount = (int)(frequencyLimit/trace.getInterval());
					analyzer.analyze(spectrumBuffer, dbGain, binCount, !zeroPhase, smooth);
					trace.write(spectrumBuffer, spectrumBuffer.length);	// replace the trace samples
				}
				// a set flag limits the run to the first trace
				if (singlePass != 0) break;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
			valid = false;
			errorMessage = e.getMessage();
		}
	}
	/** @return the number traces that this processor will make available for (re-)use */
	public int getOutputCount() {
		return 1;
	}
	
	/** @return true if this processor has an output trace to make available for (re-)use. */
	public boolean hasTrace(int traceIndex) throws Exception {
		boolean result;
		if (traceIndex==0) {
			result = (traceSet != null);
		} else { 
			result = false; 
		}
		return result;
	}
	
	/** @return the label of the specified output of this processor */
	public String getTraceLabel(int traceIndex) throws Exception {
		return traceIndex == 0 ? strings[6]	: strings[7];
	}
	
	/** @return the specified processed data ready for reuse */
	@Override
	public TraceSet getModel(int traceIndex) throws Exception {
		return traceIndex == 0 ? traceSet : null;
	}
	private static final String[] strings;
	
	// the strings are stored XOR-encoded and decoded once when the class is loaded
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[]
		decodeStrings = new String[encoded.length];
		for (int n=0; n<encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i=0; i<chars.length; i++) {
				int k = 0;
				switch (i % 5) {
				case 0 :
					k = 37;
					break;
				case 1 :
					k = 56;
					break;
				case 2 :
					k = 111;
					break;
				case 3 :
					k = 64;
					break;
				default :
					k = 10;
					break;
				}
				chars[i] ^= k;
			}
			decodeStrings[n] = new String(chars).intern();
		}
		strings = decodeStrings;
	}
}
