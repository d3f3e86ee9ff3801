/*
 * Side panel that puts a map canvas next to a column of controls for the current trace collection.
 * A status label shows the length of the collection's offset. The add and delete buttons change
 * the collection or branch the collection belongs to. A threshold filter marks items whose range
 * value is above a cutoff, and the rows they refer to in the dataset table. A checkbox mirrors
 * AppContext.branchOption in both directions: it writes and posts on EventBus when clicked, and
 * reads it back in onEvent. Changes reported by the map, and each filter run that marks something,
 * are passed on to this panel's own notifier listeners.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class MapFilterPanel
extends FormPanel
implements ActionListener, Refreshable, ActionSource
{
	protected MapCanvas mapView;
	protected JButton addButton;
	protected JButton deleteButton;
	protected JLabel statusLabel = new JLabel("", SwingConstants.CENTER);
	/**
	 * Set through setCurrentCollection and may be null, in which case applyThreshold does nothing.
	 */
	protected TraceSet currentCollection;
	protected Viewport viewport;
	protected JTextField thresholdField = new JTextField(STRINGS[5]);
	protected JButton filterButton;
	protected JCheckBox optionCheckBox = new JCheckBox(STRINGS[4]);
	/**
	 * Listeners are told of changes with this panel as the source. This happens when the map
	 * reports a change or when a filter run marks items.
	 */
	protected Notifier notifier = new Notifier();
	
	public Notifier getNotifier()
	{
		return notifier;
	}
	
	public MapFilterPanel()
	{
		super(Orientation.Horizontal, 0, null);
		try 
		{
			AppContext appContext = AppContext.getInstance();
			
			mapView = new MapCanvas();
			// Registering here routes the map canvas's changes into onChange.
			mapView.getNotifier().addListener(this);
			addComponent(mapView, 10);

			FormPanel form = addPanel(4, null, 0);			
			form.addComponent(statusLabel, 0);
			statusLabel.setForeground(Color.blue);
			statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());

			addButton = form.addButton(STRINGS[10], this, 0);
			deleteButton = form.addButton(STRINGS[7], this, 0);

			FormPanel borderForm = form.addPanel(0, null, 0);
			borderForm.setBorder(BorderFactory.createRaisedBevelBorder());
			filterButton = borderForm.addButton(STRINGS[2], this, 0);
			borderForm.addRow(new JLabel(STRINGS[6]), 0, thresholdField, 9);

			form.addGap(10);
			form.addLabel(STRINGS[9], 2, 0);
			form.addGap(10);
			FormPanel optionsForm = form.addPanel(0, null, 0);
			optionsForm.addComponent(new JLabel(STRINGS[8]), 0);
			optionsForm.addComponent(new JLabel(STRINGS[3]), 0);
			optionsForm.addComponent(optionCheckBox, 0);
			optionCheckBox.addActionListener(this);
			// Setting the checkbox by code does not fire an ActionEvent. So loading the shared
			// option here does not post a change event.
			optionCheckBox.setSelected(appContext.branchOption);

			LayoutUtil.configure(this, -2, null, true);			
			EventBus.getInstance().register(this);
	    }
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	/**
	 * Reacts only to branch option changes, by reloading the checkbox from the shared context.
	 * Because setSelected fires no ActionEvent, the change is not posted again.
	 */
	public void onEvent(EventType eventType, Object source, Object arg)
	{
		try
		{
			if (eventType != EventType.UpdateBranchOptionChanged) return;
			AppContext appContext = AppContext.getInstance();
			optionCheckBox.setSelected(appContext.branchOption);
	    }
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}	
	
	public void onChange(Object source, Object arg)
	{
		try
		{
			// Only changes coming from the map canvas are passed on, and they are passed with this
			// panel as the source.
			if (source == mapView)
			{
				notifier.notifyListeners(this, null);
			}
	    }
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	public void setViewport(Viewport viewport)
	{
		this.viewport = viewport;
		mapView.setViewport(viewport);
		repaint();
	}
	
	public void setCurrentCollection(TraceSet collection)
	{
		try
		{
			currentCollection = collection;
			mapView.setCollection(collection);
			if (currentCollection != null)
			{
				Coordinates coordinates = currentCollection.getCoordinates();
				// The small constant keeps the square root above zero. For example, dx=3 and dy=4
				// give about 5.0000001, and adding 0.5 before truncating rounds it to 5.
				double distance = Math.sqrt(1e-6 + coordinates.dx * coordinates.dx + coordinates.dy * coordinates.dy);
				double angle = 180 * Math.atan2(coordinates.dy, coordinates.dx) / 3.1416;
				statusLabel.setText(STRINGS[1] + Integer.toString((int)(0.5 + distance)) + STRINGS[0]);
			}
			if (currentCollection == null || AppFlags.enabled)
			{
				statusLabel.setText(" ");
			}
			repaint();
	    }
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	protected void applyThreshold()
	{
		try
		{		
			if (currentCollection == null) return;
			LongList idsToDelete = new LongList();
			float cutoffValue = (float)FieldParser.parseDouble(thresholdField, 20.0, 5.0, 500.0);
			int recordIDIndex = currentCollection.getHeader().indexOf(STRINGS[11], STRINGS[13]);
			int referenceIDIndex = currentCollection.getHeader().indexOf(STRINGS[11], STRINGS[12]);
			int count = 0;
			// The collection's state is saved before any item is changed, so the whole filter run
			// can be restored from history.
			HistoryManager.getInstance().saveState(currentCollection);
			int baseIndex = 0;
			// mark every item above the cutoff and collect its reference id
			while (baseIndex < currentCollection.getCount())				
			{
				RangeValue distanceRange = currentCollection.get(baseIndex).getRange();
				// An item qualifies only if its range holds at least one value and that value is
				// strictly above the cutoff. A value equal to the cutoff is kept.
				if (distanceRange.count >= 1 && distanceRange.value > cutoffValue) 
				{
					// The item's record id field is overwritten with -9999 as a marker.
					currentCollection.get(baseIndex).getValues().setFloat(recordIDIndex, -9999.0F);
					int referenceID = currentCollection.get(baseIndex).getValues().getInt(referenceIDIndex);
					// count is both the next free slot and the number collected, so the ids fill
					// positions 0 to count-1.
					idsToDelete.set(count++, referenceID);				
				}
				baseIndex++;
				if (AppFlags.enabled) break;
			}
			if (count > 0)
			{
				AppContext appContext = AppContext.getInstance();
				int idColumn = appContext.getDataset().getTable().getColumnIndex(STRINGS[13]);
				// Only the filled prefix is sorted, and sorting is skipped when it holds a single
				// id.
				if (count >= 2) idsToDelete.sort(count);
				int deleteIndex = 0;
				while (deleteIndex < count)
				{
					int idToDelete = (int) idsToDelete.get(deleteIndex);
					// Each collected reference id is used as a row index into the dataset table,
					// and that row's id column gets the same -9999 marker.
					appContext.getDataset().getTable().setFloat(idToDelete, idColumn, -9999.0F);
					deleteIndex++;
					if (AppFlags.enabled) break;
				}
				// The table is refreshed and listeners are notified only when at least one item
				// was marked.
				appContext.getDataset().getTable().refresh();
				notifier.notifyListeners(this, null);
			}
	    }
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		try
		{		
			AppContext appContext = AppContext.getInstance();
			if (ae.getSource() == optionCheckBox)
			{
				// The choice is stored in the shared context before posting. That way every
				// registered panel, this one included, reads the new value in onEvent.
				appContext.branchOption = optionCheckBox.isSelected();
				EventBus.post(EventType.UpdateBranchOptionChanged, this, null);
			}
			else if (ae.getSource() == filterButton)
			{
				applyThreshold();
			}
			else if (ae.getSource() == deleteButton)
			{
				int collectionIndex = AttributeWriter.getCollectionIndex(currentCollection);
				int branchIndex = AttributeWriter.getBranchIndex(currentCollection);
				// An index of 1 or more means the collection belongs to that collection or branch.
				// Both deletions can run for the same collection.
				if (collectionIndex >= 1) appContext.deleteFromCollection(currentCollection, collectionIndex);
				if (branchIndex >= 1) appContext.deleteFromBranch(currentCollection, branchIndex);				
			}
			else if (ae.getSource() == addButton)
			{				
				Coordinates coordinates = currentCollection.getCoordinates();
				// The new point is the collection's position moved by its offset. For example,
				// x=10 and dx=2 give 12.
				double newXPosition = coordinates.x + coordinates.dx;
				double newYPosition = coordinates.y + coordinates.dy;
				int targetCollection = AttributeWriter.getCollectionIndex(currentCollection);
				int targetBranch = AttributeWriter.getBranchIndex(currentCollection);
				// A branch takes precedence over a collection. The item is added to the collection
				// only when no branch index of 1 or more is found.
				if (targetBranch >= 1)
				{
					appContext.addToBranch(targetBranch, newXPosition, newYPosition);
				}
				else if (targetCollection >= 1)
				{
					appContext.addToCollection(targetCollection, newXPosition, newYPosition);
				}
			}
	    }
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	
	// Decodes an obfuscated string by XOR with a key that repeats every five characters.
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int index = 0;
		// The guard is needed because a do-while loop runs its body once before testing, and on a
		// zero-length array that first pass would read chars[0].
		if (chars.length > 0) do
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 35;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 49;
					break;
				default:
					key = 4;
					break;
			}
			chars[index] = (char)(chars[index] ^ key);
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}
	
	/**
	 * Holds the labels and header field names used by this panel. It is filled once, at class
	 * initialization, by passing each entry through decode.
	 */
	private static final String[] STRINGS;
	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "",
			"", "", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			decoded[index] = decode(encoded[index]);
		}
		STRINGS = decoded;
	}
}
