/** The three categories CategorySelectionDialog chooses between; the program applies one (AppContext.apply). */
public enum Category {
	First, Second, Third;

	public final String Description = name();
}
