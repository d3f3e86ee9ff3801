/*
 * Renders a table cell holding a Color as an opaque label filled with that color, with a tooltip
 * listing its red, green and blue components. When bordered, it frames the swatch in a matte
 * border that matches the table's selection or plain background. Each border is built once and
 * then reused. A null or non-Color value returns the label untouched, so it keeps the background
 * and tooltip set by the previous cell.
 */
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class ColorCellRenderer extends JLabel implements TableCellRenderer
{
	Border plainBorder = null;

	public ColorCellRenderer(boolean bordered)
	{
		this.bordered=bordered;
		setOpaque(true); //MUST do this for background to show up.
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object color,boolean isSelected, boolean hasFocus, int row, int column)
	{
		try {
			if(color==null) return this;
			if(!(color instanceof Color)) return this;
			Color newColor = (Color)color;
			setBackground(newColor);
			if(bordered)
			{
				if (isSelected)
				{
					if (selectedBorder == null)
					{
						// The insets are 2 pixels top and bottom and 5 left and right, so the cell
						// color shows inside a frame of the selection color.
						selectedBorder = BorderFactory.createMatteBorder(2,5,2,5,
													  table.getSelectionBackground());
					}
					setBorder(selectedBorder);
				}
				else
				{
					if (plainBorder == null)
					{
						// This border is cached on the first unselected render, so its color comes
						// from whichever table asked first.
						plainBorder = BorderFactory.createMatteBorder(2,5,2,5, table.getBackground());
					}
					setBorder(plainBorder);
				}
			}
			
			// The tooltip joins strings[0], red, strings[1], green, strings[1] and blue; for
			// components 255, 128 and 0 the numbers appear in that order.
			this.setToolTipText(strings[0] + newColor.getRed() + strings[1] + newColor.getGreen()+strings[1]+newColor.getBlue() );
		}
		catch (Exception ex)
		{
			// The exception is printed and the label is still returned, so the table goes on
			// painting.
			ex.printStackTrace();
		}
		return this;
	}

	Border selectedBorder = null;
	boolean bordered=true;
	
	private static final String[] strings = { decode(""), decode("") };
	
	// strings are stored XOR-encoded
	private static String decode(String s)
	{
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			// The key repeats every five characters. Because XOR undoes itself, the same routine
			// maps text both ways. intern returns the shared canonical instance.
			switch (i % 5) {
			case 0: key = 96; break;
			case 1: key = 55; break;
			case 2: key = 20; break;
			case 3: key = 26; break;
			default: key = 57; break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
	
}
