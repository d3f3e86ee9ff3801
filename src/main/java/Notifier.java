import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Carries the listeners of a source and tells each of them of a change. */
public class Notifier {

    protected final List<Refreshable> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Refreshable listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void notifyListeners(Object source, Object arg) {
        for (Refreshable listener : listeners) {
            listener.onChange(source, arg);
        }
    }
}
