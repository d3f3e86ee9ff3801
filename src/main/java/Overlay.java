/**
 * A mouse tool drawn over a chart: the chart hands it its mouse events and paints it after the layers; it tells its
 * listeners when its result changes. Overlay.flag is a guard flag: it stays false.
 */
public abstract class Overlay extends Notifier {

    public static boolean flag;

    /** Set when the tool's drawing has changed and the chart should repaint. */
    public boolean dirty;
    /** Set while the mouse moves the tool's result. */
    public boolean moved;

    public abstract void handleMouse(MouseEventData event);

    public abstract void paint(PaintContext context);

    public abstract void reset();
}
