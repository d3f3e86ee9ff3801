/** The kind of a widget node (Root), with the guard flag active that stays false. */
public enum DebugFlags {
    Root;

    public static boolean active;
}
