/**
 * Callback of a processing step's settings controls: a slider or field of the step's settings panel tells the step
 * that its value changed.
 */
public interface Configurable {
	void onStateChanged(Object source);
}
