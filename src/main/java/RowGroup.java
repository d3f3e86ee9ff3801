import java.util.ArrayList;
import java.util.List;

/** A group of table rows sharing one group key; key is the row they were matched to. */
public class RowGroup
{
	public final int groupKey;
	public List<Integer> rows = new ArrayList<Integer>();
	public Integer key;

	public RowGroup(int groupKey)
	{
		this.groupKey = groupKey;
	}
}
