import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class WidgetMenuListener implements ActionListener
{
	// Strings are kept XOR-masked and unmasked when the class loads
	private static final String[] strings = decode(new String[]
	{
		/* 0 */ "",
		/* 1 */ "",
		/* 2 */ "",
		/* 3 */ "",
		/* 4 */ "",
		/* 5 */ "",
		/* 6 */ "",
		/* 7 */ "",
	}, new int[] { 2, 39, 118, 77, 17 });
	
	private static String[] decode(String[] masked, int[] key)
	{
		for(int n=0;n<masked.length;n++)
		{
			char[] chars = masked[n].toCharArray();
			for(int i=0;i<chars.length;i++)
				chars[i] ^= key[i % key.length];
			
			masked[n] = new String(chars).intern();
		}
		
		return masked;
	}
	
	// 描述: Creates the menu and adds it to the menu bar
	//
	// 参数: bar - The menu bar to which the new menu should be added
	public WidgetMenuListener(JMenuBar bar)
	{
		try
		{
			bar.add(menu);
			
			tomoItem = createItem(menu, strings[1]);
			solutionItem = createItem(menu, strings[3]);
			menu.addSeparator();
			interactiveItem = createItem(menu, strings[0]);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	protected JMenu menu = new JMenu(strings[2]);
	
	protected JMenuItem spareItem;
	protected JMenuItem tomoItem;
	protected JMenuItem extraItem;
	protected JMenuItem interactiveItem;
	protected JMenuItem solutionItem;
	
	// 描述: Helper for creating the items
	//
	// 参数: menuParent - The destination menu
	//
	// 参数: caption - The caption of the menu item
	protected JMenuItem createItem(JMenu menuParent, String caption)
	{
		try
		{
			JMenuItem item = new JMenuItem(caption);
			menuParent.add(item);
			item.addActionListener(this);
			return item;
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
		
		return null;
	}
	
	// 描述: Event handler for the menu
	//
	// 参数: aEvt - Reference to the event object
	public void actionPerformed(ActionEvent aEvt)
	{
		try
		{
			WidgetLauncher launcher = AppContext.getInstance().getWidgetLauncher();
			
			if(aEvt.getSource() == interactiveItem)
			{
				launcher.launch(
					TomoInteractiveModelWidget_DT.class.getName(),
					strings[7],
					strings[7],
					true
				);
				
				return;
			}
			
			if(aEvt.getSource() == tomoItem)
			{
				launcher.launch(
					TomoEikonal3DWidget.class.getName(),
					strings[6],
					strings[6],
					true
				);
				
				return;
			}
			
			if(aEvt.getSource() == solutionItem)
			{
				launcher.launch(
					SolutionStacksWidget_Tomo3D.class.getName(),
					strings[5],
					strings[4],
					true
				);
				
				return;
			}
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
}
