/*
 * Shows free heap memory in a row of bevelled labels that a Swing timer refreshes every five
 * seconds. The constructor adds the labels and starts the timer. Each tick forces a garbage
 * collection, then writes the free memory into the first label in millions of bytes, colouring it
 * red below 50.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Timer;

public class MemoryMonitorPanel extends FormPanel
	implements ActionListener
{

	public MemoryMonitorPanel(int count)
	{
		super(Orientation.Horizontal, 0, null);
		boolean skip = LookupComboBox.skipLoop;
		try
		{
			for(int i = 0; i < count; i++)
			{
				JLabel label = new JLabel();
				label.setBorder(BorderFactory.createRaisedBevelBorder());
				addComponent(label, 8);
				labels.add(label);
				// When LookupComboBox.skipLoop is set, only one label is created.
				if(skip)
					break;
			}

			// The timer already exists here because field initializers run right after the super
			// constructor returns.
			timer.start();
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
			if(e.getSource() == timer)
			{
				long ms = System.currentTimeMillis();
				System.gc();
				ms = System.currentTimeMillis() - ms;
				// Divides by 1,000,000, so 73,400,000 free bytes shows as 73.
				long free = Runtime.getRuntime().freeMemory() / 1000000L;
				String message = String.format(messageFormat, new Object[] {
					Long.valueOf(free)
				});
				// With zero labels this get throws, and the exception is only logged.
				labels.get(0).setText(message);
				if(free < 50L)
				{
					labels.get(0).setForeground(Color.red);
					// While skipLoop is false, returning here keeps the blue below from
					// overwriting the red.
					if(!LookupComboBox.skipLoop)
						return;
				}
				labels.get(0).setForeground(Color.blue);
			}
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	protected Timer timer = new Timer(5000, this);
	protected ArrayList<JLabel> labels = new ArrayList<>();
	private static final String messageFormat;

	static 
	{
		char chars[] = "".toCharArray();
		int length = chars.length;
		int index = 0;
		if (length > 0) do
		{
			char key;
			switch(index % 5)
			{
			case 0:
				key = '\037';
				break;

			case 1:
				key = '\177';
				break;

			case 2:
				key = 'u';
				break;

			case 3:
				key = 'l';
				break;

			default:
				key = '(';
				break;
			}
			chars[index] = (char)(chars[index] ^ key);
			index++;
		} while(index < length);
		messageFormat = (new String(chars)).intern();
	}
}
