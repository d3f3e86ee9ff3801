/** Told by an analysis project (Project2) that it changed: source is what changed, arg the command or name that goes with it. */
public interface MouseSource {
	void onRefresh(Object source, String arg);
}
