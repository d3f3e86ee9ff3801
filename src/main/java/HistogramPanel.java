/*
 * Draws a bar chart of HistogramData counts on a base-10 log vertical scale, with 1-based bin
 * labels and a title. Painting also stores each bar's centre x in barPositions. Mouse moves read
 * those positions to find the bar nearest the pointer, store its index in hoveredBar and notify
 * the repainter's listeners. The painted flag is true only after a complete paint, so hover
 * lookups never use positions from an unfinished layout.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class HistogramPanel extends JPanel implements MouseMotionListener {
    /**
     * While null, paintComponent fills only the background and leaves painted false.
     */
    public HistogramData data = null;
    /**
     * Cleared at the start of each paint and set only at its end, so an exception or a null data
     * leaves it false.
     */
    public boolean painted = false;
    public Color background;
    /**
     * Centre x of each bar, resized during painting to match the number of counts.
     */
    public int[] barPositions = new int[100];
    public Notifier repainter;
    /**
     * Index of the bar whose centre is nearest the last pointer x.
     */
    public int hoveredBar;
    final PickHistogramWidget widget;
    private static final String title;

    static {
        // Decodes the obfuscated title; each character is XOR-ed with a repeating five-value key.
        char[] chars = "".toCharArray();
        int pos = 0;
        if (chars.length > 0) do {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 17;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        } while (pos < chars.length);
        title = new String(chars).intern();
    }
    
    public HistogramPanel(final PickHistogramWidget widget) {

        super();
        boolean guard = LoopGuard.active;
        this.repainter = new Notifier();
        this.hoveredBar = 0;
        this.widget = widget;
        this.addMouseMotionListener(this);
        if (AppContext.guardMode != 0) {
            LoopGuard.active = !guard;
        }
    }
    
    @Override
    public void mouseDragged(final MouseEvent event) { }
    
    @Override
    public void mouseMoved(final MouseEvent event) {
        boolean guard = LoopGuard.active;
        try
        {
            // Before a complete paint, barPositions holds no real layout, so the hover is ignored.
            if (!this.painted) {
                return;
            }
            this.hoveredBar = 0;
            // Uses a strict less-than, so ties keep the earlier bar; for bar centres at 120 and
            // 140, a pointer at 130 picks the bar at 120.
            int nearestDistance = 100000;
            for (int i = 0; i < this.barPositions.length; ++i) {
                if (Math.abs(event.getX() - this.barPositions[i]) < nearestDistance) {
                    nearestDistance = Math.abs(event.getX() - this.barPositions[i]);
                    this.hoveredBar = i;
                }
                if (guard) {
                    break;
                }
            }
            this.repainter.notifyListeners(this, null);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
    
    @Override
    public void paintComponent(final Graphics graphics) {
        boolean guard = LoopGuard.active;
        try {
        this.painted = false;
        final Dimension size = this.getSize();
        final Graphics2D g2 = (Graphics2D)graphics;
        
        g2.setColor(this.background);
        g2.fillRect(0, 0, size.width, size.height);

        if (this.data == null) {
            return;
        }

        final int left = 90;
        final int bottomMargin = 40;
        // Divides the width right of the 90-pixel axis margin evenly among the bins, with at least
        // 5 pixels each; a width of 590 with 10 bins gives 50.
        final int barSpacing = Math.max((size.width - left) / this.data.counts.length, 5);
        int barWidth = barSpacing - 3;
        // Forces an odd width so each bar is symmetric about its centre; a spacing of 50 gives
        // width 47 and half-width 23.
        if (barWidth % 2 == 0) {
            ++barWidth;
        }
        final int halfWidth = barWidth / 2;
        final int gap = barSpacing - barWidth;
        int maxCount = this.data.getMaxCount();
        int scaleMax = 10;
        // Rounds the largest count up to a power of ten, at least 10; a maximum count of 350 gives
        // 1000.
        while (maxCount > scaleMax) {
            scaleMax *= 10;
            if (guard) {
                break;
            }
        }
        final int axisY = size.height - bottomMargin;
        int topY = axisY - 7;
        // Maps log10 of a count to y: a count of 1 sits at topY and scaleMax reaches y 7. For
        // height 300 and scaleMax 1000, scale is -82, so the ticks 10, 100 and 1000 land at y 171,
        // 89 and 7.
        final double scale = (7 - topY) / Math.log10(scaleMax);
        double offset = topY;
        final int height = g2.getFontMetrics().getHeight();

        for (int tick = 1; tick <= scaleMax; tick *= 10) {
            int tickY = (int)(Math.log10(tick) * scale + offset);
            g2.setColor(Color.LIGHT_GRAY);
            g2.drawLine(left, tickY, size.width, tickY);
            final String string = Integer.toString(tick);
            final int stringWidth = g2.getFontMetrics().stringWidth(string);
            g2.setColor(Color.black);
            g2.drawString(string, left - stringWidth - 3, tickY + 4);
            if (guard) {
                break;
            }
        }

        g2.setColor(Color.LIGHT_GRAY);
        g2.drawLine(left, 0, left, axisY);
        g2.drawLine(left, axisY, size.width, axisY);
        if (this.barPositions.length != this.data.counts.length) {
            this.barPositions = new int[this.data.counts.length];
        }
        // Starts the first bar centre half a spacing to the right of the vertical axis.
        int barX = left + 1 + barSpacing / 2;
        int lastLabelEnd = -9999;
        for (int bar = 0; bar < this.data.counts.length; ++bar) {
            this.barPositions[bar] = barX;
            // Zero counts draw no bar, since log10 of 0 is negative infinity.
            if (this.data.counts[bar] >= 1) {
                final int barTop = (int)(Math.log10(this.data.counts[bar]) * scale + offset);
                g2.setColor(Color.BLUE);
                // Fills the bar with 2 times halfWidth plus 1 one-pixel vertical lines from the
                // axis up to barTop.
                for (int j = -halfWidth; j <= halfWidth; ++j) {
                    g2.drawLine(barX + j, axisY, barX + j, barTop);
                    if (guard) {
                        break;
                    }
                }
            }
            final String label = Integer.toString(bar + 1);
            final int stringWidth = g2.getFontMetrics().stringWidth(label);
            final int labelX = barX - stringWidth / 2;
            // Skips a label that would start before the previous one ends plus 12 pixels of
            // padding, so labels never overlap on narrow bars.
            if (labelX > lastLabelEnd) {
                g2.setColor(Color.black);
                g2.drawString(label, labelX, axisY + 2 + height);
                lastLabelEnd = labelX + stringWidth + 12;
            }
            barX += barSpacing;
            if (guard) {
                break;
            }
        }
        g2.setColor(Color.black);
        // The title's left edge is placed at the horizontal centre, so the text starts there
        // rather than being centred.
        g2.drawString(HistogramPanel.title, size.width / 2, size.height - 3);
        this.painted = true;
        }
        catch(Exception e)
        {
        	ErrorLog.log(e);
        }
    }
    

}
