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

	/** Tells the listeners that the source selected the record of that number. */
	public static void selectRecord(Object source, int record) {
		post(EventType.RecordSelected, source, record);
	}

	/** Tells the listeners that the source asks to show the record of that number. */
	public static void showRecord(Object source, int record) {
		post(EventType.RecordShown, source, record);
	}
}
