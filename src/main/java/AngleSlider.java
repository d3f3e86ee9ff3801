/*
 * A panel pairing a caption label with a slider that maps integer positions onto a decimal range
 * [min, max]. setValue clamps the value and converts it to a position, and getValue converts back.
 * Each change refreshes the label, but the owner's Configurable callback runs only once a drag has
 * settled.
 */
import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A labelled slider over a range of decimal values (an angle, a window length, a gain ...). Each change of the
 * value is passed to the owner's Configurable callback.
 */
public class AngleSlider extends JPanel implements ChangeListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Positions run from 0 to STEPS, so a range of 0 to 90 moves in steps of 0.09.
	 */
	protected static final int STEPS = 1000;

	protected Configurable listener;
	protected String unit;
	protected String caption;
	protected int decimals;
	protected double min;
	protected double max;
	protected boolean signed = false;
	protected JSlider slider = new JSlider(0, STEPS);
	protected JLabel label = new JLabel();

	public AngleSlider(Configurable listener, String unit, String caption, int decimals, double value, double min, double max) {
		super(new BorderLayout());
		this.listener = listener;
		this.unit = unit;
		this.caption = caption;
		this.decimals = decimals;
		this.min = min;
		this.max = max;
		setValue(value);
		// Added after the first setValue, so building the slider never calls the owner back;
		// showValue below fills the label instead.
		slider.addChangeListener(this);
		add(label, BorderLayout.NORTH);
		add(slider, BorderLayout.CENTER);
		showValue();
	}

	/** shows the value with its sign (+/-) */
	public void setSigned(boolean signed) {
		this.signed = signed;
		showValue();
	}

	public double getValue() {
		return min + (max - min) * slider.getValue() / STEPS;
	}

	public void setValue(double value) {
		value = Math.max(min, Math.min(max, value));
		// When max is not above min, position 0 avoids dividing by zero, and getValue then returns
		// min.
		slider.setValue(max > min ? (int) Math.round(STEPS * (value - min) / (max - min)) : 0);
	}

	protected void showValue() {
		// Builds a pattern such as %+.2f, and negative decimals count as 0.
		String text = String.format("%" + (signed ? "+" : "") + "." + Math.max(0, decimals) + "f", getValue());
		if (unit != null) text = text + unit;
		label.setText(caption == null ? text : caption + text);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		try {
			showValue();
			if (listener != null && !slider.getValueIsAdjusting()) listener.onStateChanged(this);
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
}
