/** The window that owns a plug-in task and the runner thread started for it. */
public interface OwnerWindow {
}
