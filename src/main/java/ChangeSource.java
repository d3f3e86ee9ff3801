/** What a tool widget tells about itself to the program: its title, a description, its help key, whether it is offered. */
public interface ChangeSource {

	String getTitle();

	String getDescription();

	String getHelpKey();

	boolean isSupported();
}
