/** One rule of a side of the rule editor (RuleEditorPanel): whether it is active, its choice, name and two flags. */
public class Row {
	public boolean active;
	public int choice = -1;
	public String name;
	public boolean option;
	public boolean flag;
}
