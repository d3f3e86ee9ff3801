import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The program's one event bus: views and tasks post an EventType, every registered ActionSource is told of it. */
public class EventBus {

	private static final EventBus instance = new EventBus();

	private final List<ActionSource> listeners = new CopyOnWriteArrayList<ActionSource>();

	public static EventBus getInstance() {
		return instance;
	}

	public void register(ActionSource listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void post(EventType type, Object source, Object arg) {
		for (ActionSource listener : instance.listeners) {
			listener.onEvent(type, source, arg);
		}
	}
}
