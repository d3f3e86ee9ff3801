/*
 * Lets the user drag a line across a chart from a fixed start point to the mouse position.
 * setTrack clears the drag state and takes the start point from the first entry of a dataset; it
 * sets ready only when that succeeds. handleMouse then works as a small state machine: a press
 * with the chosen button starts a drag, each drag event moves the end point, and the release
 * stores the final end point and tells listeners. paint draws the line only while a drag is in
 * progress. It maps both ends to the screen with the chart's scale and offset.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class DragLineTool extends Overlay
{
    /**
     * Not read by any method of this class.
     */
    public boolean active = false;
    public Color  color = Color.BLUE;
    public Stroke stroke = new BasicStroke(3f);
    public boolean dragging = false;
    /**
     * Becomes true on the release that ends a drag. It is cleared by the next mouse event that
     * arrives while no drag is in progress, so listeners can read it during the release
     * notification.
     */
    public boolean released = false;

    /**
     * When true, listeners are also notified on every drag step, not just on release.
     */
    public boolean updateOnDrag = true;

    /**
     * Only a press with this button starts a drag.
     */
    public int button = MouseEvent.BUTTON1;

    public double startX;
    public double startY;
    public double endX;
    public double endY;

    /**
     * Gates handleMouse. setTrack clears it first and sets it again only when it finds a start
     * point.
     */
    public boolean ready = true;

    public void setTrack(final TraceSet dataset, final String trackId)
        {
        try
            {
            // State is cleared before any check, so any early return or exception leaves the tool
            // inert with ready false.
            ready = false;
            dragging = false;
            released = false;

            if (dataset == null) return;
            if (dataset.getCount() < 1) return;

            // The x and y columns are found in the header by the track id plus a per-axis key. A
            // negative index means the column is absent.
            final int xIndex = dataset.getHeader().indexOf(trackId, STRINGS[1]);
            final int yIndex = dataset.getHeader().indexOf(trackId, STRINGS[0]);

            if (xIndex < 0 ||
                yIndex < 0) return;

            // The start point comes only from the first entry. The end point is set later by the
            // mouse.
            startX = dataset.get(0).getValues().getDouble(xIndex);
            startY = dataset.get(0).getValues().getDouble(yIndex);
            ready = true;
            }
        catch (Exception ex)
            { ErrorLog.log(ex); }
        }

    @Override
    public void handleMouse(final MouseEventData evt)
        {
        try
            {
            if (ready == false) return;

            // While not dragging, every event clears released and moved. Only a matching press
            // goes further.
            if (dragging == false)
                {
                released = false;
                moved = false;

                if (evt.type != MouseEventType.MousePressed)
                    return;

                if (evt.mouseEvent.getButton() != button)
                    return;

                // evt.x and evt.y are stored as they arrive. paint applies the same scale and
                // offset to them as to the start point, so both ends are treated as being in one
                // coordinate space.
                endX = evt.x;
                endY = evt.y;

                dragging = true;
                }
            else
                {
                if (evt.type == MouseEventType.MouseDragged)
                    {
                    moved = true;
                    endX = evt.x;
                    endY = evt.y;

                    if (updateOnDrag)
                        notifyListeners(this, null);
                    }
                else if (evt.type == MouseEventType.MouseReleased)
                    {
                    // released is set before listeners run, and dragging is cleared. The next
                    // press therefore starts a new drag.
                    released = true;
                    moved = false;
                    dragging = false;

                    endX = evt.x;
                    endY = evt.y;

                    notifyListeners(this, null);
                    }
                }
            }
        catch (Exception ex)
            { ErrorLog.log(ex); }
        }

    @Override
    public void paint(final PaintContext context)
        {
        try
            {
            // Once the mouse is released the line is no longer painted.
            if (dragging == false)
                return;

            double xScale = context.chart.getScaleX();
            double xTrans = context.chart.getOffsetX();
            double yScale = context.chart.getScaleY();
            double yTrans = context.chart.getOffsetY();

            Graphics2D g = context.graphics;

            g.setColor(color);
            g.setStroke(stroke);

            // Each point maps as value*scale + offset, truncated to int. For example, startX 2
            // with xScale 10 and xTrans 5 gives pixel 25.
            g.drawLine((int)(startX*xScale + xTrans), (int)(startY*yScale + yTrans),
                       (int)(endX*xScale + xTrans), (int)(endY*yScale + yTrans));
            }
        catch (Exception ex)
            { ErrorLog.log(ex); }
        }

    @Override
    public void reset()
        {
        try
            {
            // Leaves released, ready and both end points unchanged.
            dragging = false;
            moved = false;
            }
        catch (Exception ex)
            { ErrorLog.log(ex); }
        }

        // string table, XOR-decoded at class load

    private static final String[] STRINGS;
    static
        {
        final String[] encoded = { "", "" };
        STRINGS = new String[encoded.length];
        for (int index=0; index<encoded.length; index++)
            {
            char[] chars = encoded[index].toCharArray();
            for (int pos=0; pos<chars.length; pos++)
                {
                char mask;
                // The mask cycles through five values by character position, so positions 0 and 5
                // use the same mask.
                switch (pos%5)
                    {
                    case 0: mask=(char)22; break;
                    case 1: mask=(char)75; break;
                    case 2: mask=(char)75; break;
                    case 3: mask=(char)74; break;
                    default: mask=(char)55; break;
                    }
                chars[pos]=(char)(chars[pos]^mask);
                }
            STRINGS[index]=new String(chars).intern();
            }
        }
    }
