import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * A grid on the surface of the panel.
 */
public class GridOverlay implements Drawable {
    /**
     * The minimum X coordinate of the loaded series.
     */
    protected int minX;
    /**
     * The maximum X coordinate of the loaded series.
     */
    protected int maxX;
    /**
     * The minimum Y coordinate of the loaded series.
     */
    protected int minY;
    /**
     * The maximum Y coordinate of the loaded series.
     */
    protected int maxY;
    /**
     * The horizontal line Y step. Horizontal lines are placed at multiples of stepY.
     */
    protected int stepY;
    /**
     * The vertical line X step. Vertical lines are placed at multiples of stepX.
     */
    protected int stepX;
    /**
     * The internal list of horizontal lines.
     */
    protected ArrayList<HorizontalLine> horizontalLines;
    /**
     * The internal list of vertical lines.
     */
    protected ArrayList<VerticalLine> verticalLines;
    /**
     * String table.
     */
    private static final String[] strings;
    /**
     * Initialize string table.
     */
    static {
        String[] table = new String[5];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int nextState = -1;
        outer: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int slot = pos;
                    while (true) {
                        char ch = work[slot];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 22;
                                break;
                            case 1:
                                key = 55;
                                break;
                            case 2:
                                key = 80;
                                break;
                            case 3:
                                key = 55;
                                break;
                            default:
                                key = 12;
                                break;
                        }
                        work[slot] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        slot = limit;
                    }
                    phase = 1;
                    continue;
                }
                if (limit <= pos) {
                    String decoded = new String(buffer).intern();
                    switch (state) {
                        case 0:
                            target[index] = decoded;
                            target = table;
                            index = 2;
                            encoded = "";
                            nextState = 1;
                            continue outer;
                        case 1:
                            target[index] = decoded;
                            target = table;
                            index = 3;
                            encoded = "";
                            nextState = 2;
                            continue outer;
                        case 2:
                            target[index] = decoded;
                            target = table;
                            index = 4;
                            encoded = "";
                            nextState = 3;
                            continue outer;
                        case 3:
                            target[index] = decoded;
                            strings = table;
                            break outer;
                        default:
                            target[index] = decoded;
                            target = table;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue outer;
                    }
                }
                phase = 0;
            }
        }
    }

    /**
     * Creates new instance.
     * 
     * @param stepX The vertical line X step.
     * @param stepY The horizontal line Y step.
     */
    public GridOverlay(int stepX, int stepY) {
        try {
            this.horizontalLines = new ArrayList<HorizontalLine>();
            this.verticalLines = new ArrayList<VerticalLine>();
            this.stepY = Math.max(1, stepY);
            this.stepX = Math.max(1, stepX);

            rebuildGrid();
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Rebuild the grid from the two coordinate series and the current steps.
     */
    public void rebuildGrid() {
        boolean stop = ControlFlags.stop;
        try {
            verticalLines.clear();
            horizontalLines.clear();
            this.maxY = Integer.MIN_VALUE;
            this.minY = Integer.MAX_VALUE;
            this.maxX = Integer.MIN_VALUE;
            this.minX = Integer.MAX_VALUE;

            // load both series so that we know the min/max values of both series
            loadSeries(strings[3]);
            loadSeries(strings[4]);
            if (minX > maxX || minY > maxY) return; // nothing loaded

            // now build the grid lines.

            // vertical lines
            {
                int currentX = ((minX / stepX) * stepX);
                while (currentX < minX) {
                    currentX += stepX; // move to the next step
                    if (stop) {
                        break;
                    }
                }
                if (currentX > maxX)
                    currentX = (minX + maxX) / 2; // put one line in the center after all
                while (currentX < maxX) {
                    VerticalLine vl = new VerticalLine();
                    vl.x = currentX;
                    vl.y2 = maxY;
                    vl.y1 = minY;
                    verticalLines.add(vl);
                    currentX += stepX;
                    if (stop) {
                        break;
                    }
                }
            }

            // horizontal lines
            {
                int currentY = ((minY / stepY) * stepY);
                while (currentY < minY) {
                    currentY += stepY; // move to the next step
                    if (stop) {
                        break;
                    }
                }
                if (currentY > maxY)
                    currentY = (minY + maxY) / 2; // put one line in the center after all
                while (currentY < maxY) {
                    HorizontalLine hl = new HorizontalLine();
                    hl.x2 = maxX;
                    hl.x1 = minX;
                    hl.y = currentY;
                    horizontalLines.add(hl);
                    currentY += stepY;
                    if (stop) {
                        break;
                    }
                }
            }

            Viewport viewport = AppContext.getInstance().getProjection();
            for (VerticalLine vl : verticalLines) {
                vl.viewX1 = viewport.pixelToWorldX(vl.x, vl.y1);
                vl.viewY1 = viewport.pixelToWorldY(vl.x, vl.y1);
                vl.viewX2 = viewport.pixelToWorldX(vl.x, vl.y2);
                vl.viewY2 = viewport.pixelToWorldY(vl.x, vl.y2);
                if (stop) {
                    break;
                }
            }
            for (HorizontalLine hl : horizontalLines) {
                hl.viewX1 = viewport.pixelToWorldX(hl.x1, hl.y);
                hl.viewY1 = viewport.pixelToWorldY(hl.x1, hl.y);
                hl.viewX2 = viewport.pixelToWorldX(hl.x2, hl.y);
                hl.viewY2 = viewport.pixelToWorldY(hl.x2, hl.y);
                if (stop) {
                    break;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Iterate over a coordinate series, convert each point with the {@link Projection} and widen
     * maxX, maxY, minX and minY with the converted values.
     * 
     * @param seriesName The name of the coordinate series.
     */
    protected void loadSeries(String seriesName) {
        boolean stop = ControlFlags.stop;
        try {
            Viewport viewport = AppContext.getInstance().getProjection();
            String query = strings[1] + seriesName;
            DataTable tb = getDataSource().query(seriesName, query, Defaults.queryOptions);
            int firstColumn = tb.getColumnIndex(strings[2]);
            int secondColumn = tb.getColumnIndex(strings[0]);
            for (int i = 0; i < tb.getRowCount(); i++) {
                viewport.updateFromWorld(tb.getDouble(i, firstColumn), tb.getDouble(i, secondColumn));
                this.maxY = Math.max(this.maxY, viewport.pixelY);
                this.minY = Math.min(this.minY, viewport.pixelY);
                this.maxX = Math.max(this.maxX, viewport.pixelX);
                this.minX = Math.min(this.minX, viewport.pixelX);
                if (stop) {
                    break;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Returns the current data source.
     * 
     * @return The data source connected to the main application context.
     */
    protected DataSource getDataSource() {
        try {
            // get the datasource from the application context
            return AppContext.getInstance().getDataSource();
        }
        catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    @Override
    /**
     * Returns false.
     */
    public boolean isFilled(int navIndex) {
        return false;
    }

    @Override
    /**
     * Returns 1.
     */
    public int getPriority(int navIndex) {
        return 1;
    }

    @Override
    /**
     * Paint grid onto the panel. No selection, nor any other things painted on this.
     */
    public void paint(PaintContext e, int navIndex) {
        boolean stop = ControlFlags.stop;
        try {
            if (e.pass != 1) {
                // not drawn in this phase
                return;
            }
            final ChartPanel panel = e.chart;
            final Graphics2D g = e.graphics;
            final double dx = panel.getScaleX();
            final double x0 = panel.getOffsetX();
            final double dy = panel.getScaleY();
            final double y0 = panel.getOffsetY();
            g.setColor(Color.red);
            g.setStroke(StrokeStyles.line);

            for (VerticalLine vl : verticalLines) {
                g.drawLine((int) (vl.viewX1 * dx + x0), (int) (vl.viewY1 * dy + y0), (int) (vl.viewX2 * dx + x0), (int) (vl.viewY2 * dy + y0));
                if (stop) {
                    break;
                }
            }

            for (HorizontalLine hl : horizontalLines) {
                g.drawLine((int) (hl.viewX1 * dx + x0), (int) (hl.viewY1 * dy + y0), (int) (hl.viewX2 * dx + x0), (int) (hl.viewY2 * dy + y0));
                if (stop) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void onPairChanged(ValueRange newValSender, ValueRange oldValSender, int navIndex) {
        // nothing to do
    }

    @Override
    public void onItemChanged(ValueRange newValSender, int navIndex) {
        // nothing to do
    }
}
