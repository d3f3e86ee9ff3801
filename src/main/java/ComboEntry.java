/*
 * Pairs a label and an index with a combo box, for the History instance that owns this entry.
 */
import javax.swing.JComboBox;

public class ComboEntry
{
	final History owner;
	public ComboEntry(final History owner,final String label,JComboBox combo,int index)
	{
		this.owner = owner;
		this.label = label;
		this.index = index;
		this.combo = combo;
	}
	public int index;
	public JComboBox<String> combo;
	public String label;
};
