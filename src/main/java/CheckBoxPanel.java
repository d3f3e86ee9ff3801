/*
 * Builds a panel's two check boxes, labeled from the decoded strings table, and a LookupComboBox.
 * Both boxes report to the caller's listener, and the combo box's handler notifies the given
 * Refreshable. Each construction bumps AppContext.flagCount when PanelFlags.checkLevel is nonzero.
 */
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class CheckBoxPanel
{
	public CheckBoxPanel(TwoDStackedDatabaseWidget widget, ActionListener checkBoxListener, Refreshable refresh)
	{
		int flag = PanelFlags.checkLevel;

		this.widget = widget;
		
		primaryBox = new JCheckBox(strings[0]);
		secondaryBox = new JCheckBox(strings[1]);

		controller = new LookupComboBox();

		// Update event handler
		primaryBox.addActionListener(checkBoxListener);
		secondaryBox.addActionListener(checkBoxListener);
		
		controller.getHandler().addListener(refresh);

		// Update check counter
		if (flag != 0)
		{
			AppContext.flagCount++;
		}
	}

	// Decodes an embedded string
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; ++i)
		{
			int key;
			// The key cycles through five values by position. For example, index 7 gives 7 % 5 =
			// 2, so that character is XORed with 21.
			switch (i % 5)
			{
				case 0: key = 109; break;
				case 1: key = 28; break;
				case 2: key = 21; break;
				case 3: key = 32; break;
				default: key = 50; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public LookupComboBox controller;

	public JCheckBox primaryBox;
	public JCheckBox secondaryBox;

	protected ChartSeries leftModel;
	protected ChartSeries rightModel;

	final TwoDStackedDatabaseWidget widget;
	
	private static final String[] strings = 
	{
		decode(""),
		decode("")
	};
}
