/*
 * A vertical form panel shows a curve chart above a row holding a clear button, a checkbox and min
 * and max fields that pin the curve's value range. Pressing Enter in a field parses both bounds
 * and writes them into the curve. The chart is then repainted and the registered ChartListener is
 * told through rangeChanged. refresh copies the curve's current min and max back into the fields.
 * The listener is held through a WeakReference, so once it has been collected its notifications
 * are dropped. Every handler logs exceptions instead of throwing them.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

// We implement action listener here
public class CurveEditor extends FormPanel implements RangeListener,  ActionListener
{

	public CurveEditor(ChartListener chartListener)
	{
		super ( Orientation.Vertical, 0, null );
		try {
			// A null listener leaves the reference null, and notifyListener checks for that before
			// calling.
			if(chartListener!=null) listener= new WeakReference<ChartListener>(chartListener);

			plot = new ChartPanel(this);
			addComponent(plot,10);
			
			FormPanel fp=addPanel(Orientation.Horizontal,0,null,0);
			
			clearButton=ButtonFactory.create(fp, ButtonKind.ClearDead, this);
			fp.addComponent(clearButton,0);
			
			fp.addComponent(enableBox,0);
			fp.addComponent(minField,10);
			fp.addComponent(maxField,10);

			// The fields start disabled to match the unticked box, so the bounds can only be
			// edited after the box is ticked.
			enableBox.setSelected(false);
			this.minField.setEnabled(false);
			this.maxField.setEnabled(false);

			minField.addActionListener(this);
			maxField.addActionListener(this);
			enableBox.addActionListener(this);
			
			LayoutUtil.configure(this, -2, null, true);
		}
		catch (Exception e) {ErrorLog.log(e);}
	}
	
	
	@Override
	public void refresh ( Object sender )
	{
		try {
			double min=getCurve().getMin();
			double max=getCurve().getMax();
			// The span max-min is passed with both values, so the two fields are formatted against
			// the same range.
			minField.setText(CsvParser.format(min,max-min));
			maxField.setText(CsvParser.format(max,max-min));
		}
		catch (Exception e) {ErrorLog.log(e);}
	}
	

	@Override
	public void onChanged ( Object sender )
	{
		try {
			notifyListener();
		}
		catch (Exception ex) {ErrorLog.log(ex);}
	}


	public void repaintPlot()
	{
		plot.repaint();
	}
	
	public void setLabel(String text) 
	{
		try {
			plot.setLabel(text);
		}
		catch (Exception e) {ErrorLog.log(e);}
	}

	protected JTextField maxField=new JTextField(" ");
	protected JTextField minField=new JTextField(" ");
	/**
	 * label is static, so it is decoded when the class loads, before this instance initializer
	 * reads it.
	 */
	protected JCheckBox enableBox=new JCheckBox(label);
	protected JButton clearButton;
	protected ChartPanel plot;

	
	
	/**
	 * A weak reference, so this editor does not keep the listener alive.
	 */
	protected WeakReference<ChartListener> listener;
	
	protected void notifyListener()
	{
		try {
			if(listener!=null)
			{
				ChartListener chartListener=listener.get();
				if(chartListener!=null) chartListener.rangeChanged(this);
			}
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try {
			if(e.getSource()==enableBox)
			{
				boolean selected=enableBox.isSelected();
				minField.setEnabled(selected);
				maxField.setEnabled(selected);
				// Ticking only pins the current range, so nothing is redrawn or announced.
				// Unticking frees the range, which may change it, so the chart repaints and the
				// listener is told.
				getCurve().setFixedRange(selected);
				if(!selected)
				{
					plot.repaint();
					notifyListener();
				}
			}
			else if(e.getSource()==minField)
			{
				double min,max;
				min=FieldParser.parseDouble(minField,getCurve().getMin(),-1e20,1e20);
				// The lower limit passed for max is min+0.01, which keeps the pair ordered; with
				// min 5 that limit is 5.01.
				max=FieldParser.parseDouble(maxField,getCurve().getMax(),min+0.01,1e20);
				
				// setRange runs with the fixed flag off, and the flag is switched back on
				// afterward, leaving the curve pinned to the new bounds.
				getCurve().setFixedRange(false);
				getCurve().setRange(min,max);
				getCurve().setFixedRange(true);
				plot.repaint();
				notifyListener();
			}
			else if(e.getSource()==this.minField || e.getSource()==this.maxField )
			{
				double min,max;
				// Here max is parsed first and min is limited to max-0.01; with max 5 that limit
				// is 4.99.
				max=FieldParser.parseDouble(maxField,getCurve().getMax(),-1e20,1e20);
				min=FieldParser.parseDouble(minField,getCurve().getMin(),-1e20,max-0.01);
				getCurve().setFixedRange(false);
				getCurve().setRange(min, max);
				getCurve().setFixedRange(true);
				plot.repaint();
				notifyListener();
			}
			else if(e.getSource()==clearButton)
			{
				getCurve().reset();
				plot.repaint();
				notifyListener();
			}
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public Curve getCurve()
	{
		// The curve is owned by the chart panel, so every read and change goes through it.
		return plot.getCurve();
	}
	
	
	private static final String label=
		decode("");

	// strings are stored XOR-encoded
	private static String decode(String s)
	{
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			// Same five-position repeating XOR key scheme, with its own key values.
			switch (i % 5) {
			case 0: key = 47; break;
			case 1: key = 23; break;
			case 2: key = 20; break;
			case 3: key = 59; break;
			default: key = 125; break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
	
}
