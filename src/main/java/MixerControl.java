/*
 * Adds a constant offset to the source data of channels in a trace record; the offset is set on a
 * signed slider and kept in Settings5. When tabbed is set, the panel also holds three ConfigPanel
 * tabs, each bound to its own settings section. process asks each section through loadFromConfig
 * whether it is enabled, and if any is, only channels marked selected get the offset. refresh
 * writes the slider value and all three tabs back to settings, and onStateChanged and onChange run
 * it before notifying listeners. The record most recently processed is kept in model and exposed
 * as index 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

public class MixerControl extends BaseControl
	implements Refreshable, ActionListener, ActionSource, Configurable
{

	public MixerControl()
	{
		model = null;
		panel = null;
		leftTab = null;
		middleTab = null;
		rightTab = null;
		try
		{
			title = strings[21];
			category = strings[20];
			tooltip = strings[19];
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
		return strings[9];
	}

	public void onStateChanged(Object value)
	{
		try
		{
			refresh();
			notifyChanged(this, strings[18]);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void onEvent(EventType type, Object value, Object moreInfo)
	{
	}

	public void onChange(Object value, Object moreInfo)
	{
		try
		{
			refresh();
			notifyChanged(this, strings[18]);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			notifyChanged(this, strings[18]);
		}
		catch(Exception ee)
		{
			ErrorLog.log(ee);
		}
	}

	@Override
	public void refresh()
	{
		try
		{
			// Without the panel there is no slider yet, so nothing is saved; each tab save is
			// guarded separately because the tabs exist only in tabbed mode.
			if(panel == null)
				return;
			double value = slider.getValue();
			Settings5.setDouble(strings[5], value);
			if(leftTab != null)
				leftTab.save();
			if(middleTab != null)
				middleTab.save();
			if(rightTab != null)
				rightTab.save();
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
				double value = Settings5.getDouble(strings[5], 0.0D);
				// The range is -2000 to 2000, starting at the stored offset or at 0.
				slider = new AngleSlider(this, null, strings[6], 0, value, -2000D, 2000D);
				slider.setSigned(true);
				LayoutUtil.configure(slider, -1, null, true);
				panel.addComponent(slider, 0);
				if(tabbed)
				{
					panel.addGap(20);
					JLabel label = new JLabel(strings[4]);
					panel.addComponent(label, 0);
					JTabbedPane tabbedPane = new JTabbedPane();
					// The three section keys used for the tabs here are the same ones process
					// reads, so each tab edits the settings that its loadFromConfig call consults.
					leftTab = new ConfigPanel(0, null, Settings5.getSection(strings[7]));
					tabbedPane.addTab(strings[3], leftTab);
					middleTab = new ConfigPanel(0, null, Settings5.getSection(strings[8]));
					tabbedPane.addTab(strings[0], middleTab);
					rightTab = new ConfigPanel(0, null, Settings5.getSection(strings[2]));
					tabbedPane.addTab(strings[1], rightTab);
					panel.addComponent(tabbedPane, 0);
				}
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

	public boolean isActive()
	{
		return false;
	}

	protected boolean loadFromConfig(TraceSet record, ParameterStore configSection)
	{
		try
		{
			// A section whose enable flag is missing or false contributes nothing and reports
			// false.
			if(!configSection.getBoolean(strings[13], false))
				return false;
			// Both numeric values default to -1E20 when absent, and both string values fall back
			// to the same default entry.
			AttributeWriter.apply(record, configSection.getString(strings[10], strings[11]), configSection.getString(strings[14], strings[11]), configSection.getDouble(strings[12], -1E20D), configSection.getDouble(strings[15], -1E20D));
			return true;
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
		return false;
	}

	protected void process(TraceSet record)
		throws Exception
	{
		boolean skip = busy;
		try
		{
			boolean leftLoaded = false;
			boolean middleLoaded = false;
			boolean rightLoaded = false;
			model = record;
			// Attributes are cleared first so that selections from an earlier run don't carry into
			// this one.
			AttributeWriter.reset(record);
			if(tabbed)
			{
				leftLoaded = loadFromConfig(record, Settings5.getSection(strings[7]));
				middleLoaded = loadFromConfig(record, Settings5.getSection(strings[8]));
				rightLoaded = loadFromConfig(record, Settings5.getSection(strings[2]));
			}
			// If no section is enabled, every channel with a source gets the offset; otherwise
			// only channels whose selected flag is set.
			boolean anyLoaded = leftLoaded || middleLoaded || rightLoaded;
			double offset = Settings5.getDouble(strings[5], 0.0D);
			int i = 0;
			do
			{
				if(i >= record.getCount())
					return;
				TraceEntry channel = record.get(i);
				boolean apply = true;
				if(anyLoaded)
					apply = channel.selected;
				if(apply)
					if(channel.hasSource())
						channel.getSource().addOffset((float)offset);
				i++;
			} while(!skip);
			RunState.mark++;
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			// Errors leave the control marked invalid with the exception message instead of being
			// rethrown.
			valid = false;
			errorMessage = e.getMessage();
		}
	}

	public int getChannelCount()
	{
		return 1;
	}

	public boolean hasModel(int index)
		throws Exception
	{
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
		// Index 0 gets one name and every other index a second one, although only index 0 ever has
		// a model.
		if(index == 0)
			return strings[17];
		return strings[16];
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
	protected TraceSet model;
	protected FormPanel panel;
	protected AngleSlider slider;
	protected ConfigPanel leftTab;
	protected ConfigPanel middleTab;
	protected ConfigPanel rightTab;
	public static boolean busy = false;

	static 
	{
		String encoded[] = {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", ""
		};
		String decoded[] = new String[22];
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
					key = '\b';
					break;

				case 1:
					key = '[';
					break;

				case 2:
					key = 'C';
					break;

				case 3:
					key = '*';
					break;

				default:
					key = 'z';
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
