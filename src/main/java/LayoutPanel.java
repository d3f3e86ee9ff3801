/*
 * Holds the Swing tab pane, title label and the chart's sub-panels for one layout, creating them
 * in the constructor with default titles and a TraceHeader header mode. setData hands one TraceSet
 * to the panels that display it. hideAll and updateVisibility switch the same six components on or
 * off, with showPlot gating the rest.
 */
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

public class LayoutPanel {

    public JTabbedPane tabPanel;
    public SummaryPanel summaryPanel;
    public StatusPanel statusPanel;
    /**
     * Not assigned in the constructor, so it stays null until set from outside.
     */
    public ChartPanel chartPanel;
    public LegendPanel legendPanel;
    public AxisPanel axisPanel;
    public JLabel titleLabel;
    /**
     * Starts null; no method here assigns it.
     */
    public JComponent contentArea;
    public SettingsPanel2 settings;
    public HeaderMode headerMode;
    public String titleText;
    public String subtitleText;
    public int rowCount;
    public int columnCount;
    public int pageIndex;
    public RatePanel ratePanel;
    public ChartDataset detailPanel;
    public Options timePanel;
    protected TraceSet data;
    public ValueRange toolPanel;

    public LayoutPanel() {
        boolean flag = Config2.flag;
        this.tabPanel = new JTabbedPane();
        this.statusPanel = new StatusPanel();
        this.summaryPanel = new SummaryPanel();
        this.legendPanel = new LegendPanel();
        this.axisPanel = new AxisPanel();
        // Label text comes from the third string-table entry and is centered.
        this.titleLabel = new JLabel(STRINGS[2], JLabel.CENTER);
        this.contentArea = null;
        this.settings = new SettingsPanel2();
        this.headerMode = HeaderMode.TraceHeader;
        this.titleText = STRINGS[1];
        this.subtitleText = STRINGS[0];
        this.rowCount = 0;
        this.columnCount = 0;
        this.pageIndex = 0;
        this.ratePanel = new RatePanel();
        this.detailPanel = new ChartDataset();
        this.timePanel = new Options();
        this.toolPanel = new ValueRange();
        if (flag) {
            int count = AppContext.counter;
            ++count;
            AppContext.counter = count;
        }
    }

    public void setData(TraceSet recordSet) {
        try {
            // Stored before the panels are updated, so getData returns the new set even if a
            // panel's setData throws; panels after the failing one keep their old data.
            this.data = recordSet;
            this.axisPanel.setData(recordSet);
            this.legendPanel.setData(recordSet);
            this.ratePanel.setData(recordSet);
            this.detailPanel.setData(recordSet);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }

    }

    public TraceSet getData() {
        return this.data;
    }

    /**
     * Hides the same six components that updateVisibility controls; the rate, detail, time and
     * tool objects are left alone.
     */
    public void hideAll() {
        this.tabPanel.setVisible(false);
        this.titleLabel.setVisible(false);
        this.axisPanel.setVisible(false);
        this.legendPanel.setVisible(false);
        this.statusPanel.setVisible(false);
        this.summaryPanel.setVisible(false);
    }

    public void updateVisibility(boolean showPlot, int pageSize, boolean showLegend, boolean showAxis, boolean showSummary, boolean showTitle) {
        boolean flag = Config2.flag;
        this.tabPanel.setVisible(showPlot);
        this.titleLabel.setVisible(showPlot && showTitle);
        this.axisPanel.setVisible(showPlot && showAxis);
        // The legend also needs a pageSize of at least 1: pageSize 0 hides it even when showLegend
        // is true.
        this.legendPanel.setVisible(showPlot && showLegend && pageSize >= 1);
        this.statusPanel.setVisible(showPlot);
        this.summaryPanel.setVisible(showPlot && showSummary);
        if (AppContext.counter != 0) {
            Config2.flag = !flag;
        }
    }

    private static final String[] STRINGS;
    static {
        String[] strings = new String[3];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        STRINGS = strings;
    }

    // XOR-decodes a string table entry with a five-value key; the first character is always decoded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int position = 0;
        if (chars.length > 0) do {
            int key;
            switch (position % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }
}
