/** The owner of KeyBindings (the table of keyboard shortcuts); KeyBinding calls nothing on it. */
public class KeyBindingManager {
}
