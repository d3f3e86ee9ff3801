import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import javax.swing.JComponent;
import javax.swing.JLabel;

/** Font helpers for laid-out panels and their labels. */
public class LayoutUtil {

    /**
     * Sets the font of a component to base (its own font when null) grown by sizeDelta points; with recursive,
     * the same is done to every component inside it.
     */
    public static void configure(JComponent component, int sizeDelta, Font base, boolean recursive) {
        Font font = base != null ? base : component.getFont();
        if (font != null) component.setFont(font.deriveFont(Math.max(1f, font.getSize2D() + sizeDelta)));
        if (recursive) {
            for (Component child : ((Container) component).getComponents()) {
                if (child instanceof JComponent) configure((JComponent) child, sizeDelta, base, true);
            }
        }
    }

    /** Sets the style (Font.PLAIN, BOLD, ITALIC or BOLD|ITALIC) of a label's font. */
    public static void applyFontStyle(JLabel label, int style) {
        label.setFont(label.getFont().deriveFont(style));
    }
}
