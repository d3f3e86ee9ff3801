/** Told of the program's events (EventType) that it listens to: the event, who sent it and what goes with it. */
public interface ActionSource {
	void onEvent(EventType type, Object source, Object arg);
}
