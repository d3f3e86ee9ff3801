/*
 * Holds the state of a view element: an enabled flag, an optional Swing component, title, text,
 * tooltip, owning tree node and the controller it belongs to. Subclasses create it through the
 * protected constructor, which starts it disabled with empty strings and DEFAULT_TEXT as text, and
 * toString returns that text.
 */
import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

public class Widget {
    private static final String DEFAULT_TEXT = decode("");

    // Strings are stored XOR-encoded with a five-step rolling key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 32; break;
                case 1: key = 35; break;
                case 2: key = 61; break;
                case 3: key = 53; break;
                default: key = 122; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DebugFlags rootNode;
    public boolean enabled;

    public JComponent component;
    public String title;
    public String text;
    public String tooltip;

    public TreeNode owner;
    /**
     * The controller is fixed at construction and cannot be replaced.
     */
    final ViewController controller;

    protected Widget(ViewController controller) {
        boolean active = DebugFlags.active;
        this.controller = controller;

        // Every widget starts linked to the shared DebugFlags.Root node.
        this.rootNode = DebugFlags.Root;
        this.enabled = false;

        this.component = null;
        this.title = "";
        this.text = DEFAULT_TEXT;
        this.tooltip = "";

        if (active) GuardCounter.count++;
    }

    @Override
    public String toString() {
        // This returns the current text, which may be null if a caller has set it to null.
        return text;
    }
}
