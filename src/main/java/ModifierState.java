/** Whether a modifier key (shift, ctrl, alt) belongs to a KeyBinding. */
public enum ModifierState {
    Off, On
}
