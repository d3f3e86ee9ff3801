/**
 * One section of a ResultList: a view onto part of the list's record view, its title and the index it starts at.
 */
public class Section {

	final ResultList owner;

	public MapView view;
	public String title = "";
	public int start;

	public Section(ResultList owner) {
		this.owner = owner;
	}
}
