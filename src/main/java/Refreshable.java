/** A listener told of a change by a Notifier: source is what changed, arg what the source adds to it (may be null). */
public interface Refreshable {

    void onChange(Object source, Object arg);
}
