/*
 * Builds a tabbed debugger view with three list tabs (locals, fields, threads), followed by watch,
 * rule-editor and stack tabs, all sharing one DebugState. Each list tab is a vertical split: a
 * list/detail editor on top and a result panel below with a refresh button, a status label and a
 * table. buildSplitPane must run before fillTable, because it sets the panel's prefix and key that
 * fillTable relies on. The constructor builds every tab and then fills all three tables. Refresh
 * clicks refill a single table, and selector changes are written back into the shared state.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class DebugTabs extends JTabbedPane 
	implements ActionListener, Refreshable
{
	// Labels
	private static final String[] labels = new String[11];
	/**
	 * Runs once at class load, filling labels from encoded by index; the constructor uses them as
	 * tab titles and fillTable uses them as status texts.
	 */
	static
	{
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
		for (int i = 0; i < encoded.length; i++)
			labels[i] = decode(encoded[i]);
	}
	
	// XOR-decodes an obfuscated label
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		// Each character is XORed with one of five keys picked by its position mod 5, so positions
		// 0 and 5 share key 119; the result is interned.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 119; break;
				case 1: key = 22; break;
				case 2: key = 121; break;
				case 3: key = 20; break;
				default: key = 107; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Shared by every tab: it holds the saved selections, list and detail states and the tables
	 * map that fillTable writes to.
	 */
	protected DebugState settings;
	
	protected ListSelector localsView;
	protected ListSelector fieldsView;
	protected ListSelector threadsView;
	
	protected ResultPanel localsTab;
	protected ResultPanel fieldsTab;
	protected ResultPanel threadsTab;
	
	protected WatchPanel watchTab;
	protected RuleEditorPanel breakpointTab;
	protected StackPanel stackTab;
	
	
	//Constructors...
	public DebugTabs(String settingsPath)
	{
		try
		{
			settings = new DebugState(settingsPath);
			
			// Each selector starts from the selection stored under its own key; onChange keeps
			// that entry current.
			localsView = new ListSelector(false, true, settings.getSelection(DebugState.LOCALS_KEY));
			fieldsView = new ListSelector(false, true, settings.getSelection(DebugState.FIELDS_KEY));
			threadsView = new ListSelector(false, true, settings.getSelection(DebugState.THREADS_KEY));
			
			localsTab = new ResultPanel(this);
			fieldsTab = new ResultPanel(this);
			threadsTab = new ResultPanel(this);
			
			
			// The three list tabs are added first, in the order locals, fields, threads, with
			// titles taken from labels 9, 8 and 5.
			addTab(
				labels[9],
				buildSplitPane(localsView, localsTab, "", DebugState.LOCALS_KEY));
			addTab(
				labels[8],
				buildSplitPane(fieldsView, fieldsTab, "", DebugState.FIELDS_KEY));
			addTab(
				labels[5],
				buildSplitPane(threadsView, threadsTab, "", DebugState.THREADS_KEY));
			
			watchTab = new WatchPanel(settings);
			addTab(labels[10], watchTab);
			breakpointTab = new RuleEditorPanel(settings);
			addTab(labels[7], breakpointTab);
			stackTab = new StackPanel(settings);
			addTab(labels[6], stackTab);
			
			// Runs only after every buildSplitPane call has given its panel a prefix and key.
			refreshAll();		
		}
		catch (Exception e)
		{
			// An exception here skips every tab not yet added, and the fields assigned after the
			// failure stay null.
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Rebuilds one result panel's table from the given names, filtering them by the panel's
	 * prefix. It reports the outcome in the status label: labels 3, 1, 0 or 4 in red for an empty
	 * list, no columns, a failed prepare or zero rows; otherwise labels[2] plus the row count, in
	 * blue.
	 */
	protected void fillTable(ArrayList<String> fullList, RowSource source, ResultPanel tabPanel)
	{
		int debugFlag = RuleEditorPanel.loopGuard;
		try
		{
			//Reset the view and register a fresh table...
			tabPanel.selector.getTable()
				.setModel(new javax.swing.table.DefaultTableModel());
			tabPanel.table = new TableImpl();
			// Replaces the table registered under this panel's key in the shared state, even when
			// no rows end up in it.
			settings.tables.put(tabPanel.key, tabPanel.table);
			
			//Insert them all into data table...
			DataTable dt;
			int cnt;
			String fullEntryName;
			
			if (fullList.size() < 1)
			{
				tabPanel.statusLabel.setText(labels[3]);
				tabPanel.statusLabel.setForeground(java.awt.Color.red);
			}
			else if (source.getColumnCount() < 1)
			{
				tabPanel.statusLabel.setText(labels[1]);
				tabPanel.statusLabel.setForeground(java.awt.Color.red);
			}
			else
			{				
				dt = tabPanel.table;
				if (source.prepare(dt))
				{
					cnt = 0;
					while (cnt < fullList.size())
					{
						fullEntryName = fullList.get(cnt);
						// Only names that start with the panel's prefix reach addEntry; the rest
						// are skipped but still counted by cnt.
						if (fullEntryName.startsWith(tabPanel.prefix))
							source.addEntry(dt, fullEntryName, 0);
						cnt++;
						// debugFlag is read once at entry; when it is nonzero, the loop stops
						// after the first name.
						if (debugFlag != 0) 
							break;
					}
					
					if (dt.getRowCount() < 1)
					{
						tabPanel.statusLabel.setText(labels[4]);
						tabPanel.statusLabel.setForeground(java.awt.Color.red);
					}
					else
					{
						tabPanel.statusLabel
							.setText(labels[2]+dt.getRowCount());
						tabPanel.statusLabel.setForeground(java.awt.Color.blue);
						
						// The table model is swapped in only when there is at least one row;
						// otherwise the blank model from above stays.
						tabPanel.selector.getTable()
							.setModel(new DataTableModel(tabPanel.table));
					}
				}
				else
				{
					tabPanel.statusLabel.setText(labels[0]);
					tabPanel.statusLabel.setForeground(java.awt.Color.red);
				}
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	
	/**
	 * Refills fields, then threads, then locals. fillTable logs its own errors, but an exception
	 * thrown while fetching names stops the refills that come after it.
	 */
	protected void refreshAll()
	{		
		try
		{
			fillTable(fieldsView.getRowSource().getNames(), fieldsView.getRowSource(), fieldsTab);
			fillTable(threadsView.getRowSource().getNames(), threadsView.getRowSource(), threadsTab);
			fillTable(localsView.getRowSource().getNames(), localsView.getRowSource(), localsTab);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	
	//Refresh button events
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// Matches the exact button instance, which buildSplitPane wired to this listener;
			// events from other sources fall through and do nothing.
			if (event.getSource() == fieldsTab.refreshButton)
			{
				fillTable(fieldsView.getRowSource().getNames(), 
					fieldsView.getRowSource(), 
					fieldsTab);
				return;
			}
			
			if (event.getSource() == threadsTab.refreshButton)
			{
				fillTable(threadsView.getRowSource().getNames(), 
					threadsView.getRowSource(), 
					threadsTab);
					return;
			}
			
			if (event.getSource() == localsTab.refreshButton)
			{
				fillTable(localsView.getRowSource().getNames(), 
					localsView.getRowSource(), 
					localsTab);
				return;
			}

		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	
	/**
	 * Wires one list tab and lays it out: list and detail side by side on top, refresh row and
	 * result selector below. Returns null if any step throws.
	 */
	protected JComponent buildSplitPane(
		ListSelector listView, 
		ResultPanel resultPanel, String prefix, String settingKey)
	{
		JComponent splitPane;
		
		try
		{
			// Registers this object on both the row source's notifier and the selector model, so
			// their events reach onChange.
			listView.getRowSource().getNotifier().addListener(this);
			listView.getSelector().getModel().addListener(this);
			
			JSplitPane editorSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			listView.setListState(settings.getListState(settingKey));
			listView.setDetailState(settings.getDetailState(settingKey));	
			listView.setContainer(false);
			listView.setIgnoreBlanks(true);						
			
			editorSplit.setLeftComponent(listView.getListComponent());
			editorSplit.setRightComponent(listView.getDetailComponent());
			
			// fillTable reads this prefix and key, so they must be set here before any refresh.
			resultPanel.prefix = prefix;
			resultPanel.key = settingKey;
			FormPanel mainContainer = 
				FormPanel.create(0, null);
			FormPanel statusContainer = 
				mainContainer.addPanel(0, null, 0);
			statusContainer.addComponent(resultPanel.refreshButton, 0);
			statusContainer.addComponent(resultPanel.statusLabel, 10);
			resultPanel.refreshButton.addActionListener(this);
			
			mainContainer.addComponent(resultPanel.selector, 10);
						
			JSplitPane result
				= new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			result.setTopComponent(editorSplit);
			result.setBottomComponent(mainContainer);

			splitPane = result;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			splitPane = null;
		}
		
		return splitPane;
	}
	
	/**
	 * Writes the changed selector's value into the shared state under the matching key; events
	 * from any other source are ignored.
	 */
	public void onChange(Object event, Object args)
	{
		try
		{
			if (event == localsView.getSelector())
			{
				settings.setSelection(
					DebugState.LOCALS_KEY, 
					localsView.getSelector().getValue());
				return;
			}
			
			if (event == fieldsView.getSelector())
			{
				settings.setSelection(
					DebugState.FIELDS_KEY, 
					fieldsView.getSelector().getValue());
				return;
			}
			
			
			if (event == threadsView.getSelector())
			{
				settings.setSelection(
					DebugState.THREADS_KEY, 
					threadsView.getSelector().getValue());
				return;
			}
			
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
}
