import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * <p/> Panel that analyzes the project's data files and shows the results in tables and on a map.
 */
public class FileAnalysisPanel extends FormPanel implements
	WizardPage, ActionListener, Refreshable, ItemListener {
    private static final String[] strings;

    static {
	// Strings are stored XOR-masked and unmasked once at class load.
	final char[] key = {117, 37, 115, 83, 23};
	String[] masked = new String[]{
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", ""
	};
	strings = new String[masked.length];
	for (int index = 0; index < masked.length; index++) {
	    char[] chars = masked[index].toCharArray();
	    for (int pos = 0; pos < chars.length; pos++) {
		chars[pos] = (char) (chars[pos] ^ key[pos % 5]);
	    }
	    strings[index] = new String(chars).intern();
	}
    }

    protected Project project;
    protected Notifier notifier = new Notifier();
    protected TextHeaderTab fileListPanel;
    protected DataFile fileSource = new DataFile();
    protected JLabel statusLabel = new JLabel(" ", SwingConstants.CENTER);
    protected JLabel messageLabel = new JLabel(" ");
    protected JButton runButton;
    protected JProgressBar progressBar = new JProgressBar();
    protected JLabel resultLabel = new JLabel("", SwingConstants.CENTER);
    protected JRadioButton unlimitedRadio = new JRadioButton(strings[23]);
    protected JRadioButton limitedRadio = new JRadioButton(strings[21]);
    protected ButtonGroup radioGroup = new ButtonGroup();
    protected JTextField limitField = new JTextField(strings[22]);
    protected JTable primaryTable = new JTable();
    protected JTable secondaryTable = new JTable();
    protected DataTable primaryData;
    protected StatsCollector primaryStats;
    protected DataTable secondaryData;
    protected StatsCollector secondaryStats;
    protected long recordsDone = 0;
    protected long totalRecords = 0;
    protected JTable primaryStatsTable = new JTable();
    protected JTable secondaryStatsTable = new JTable();
    protected MapPanel mapPanel;
    protected AdvancedTab selectionPanel;
    protected JButton refreshButton;
    protected JComboBox<String> fileCombo = new JComboBox<String>();
    protected int maxRecords = 1000000000;

    public FileAnalysisPanel(Project project) {
	super(Orientation.Vertical, 3, null);

	try {
	    // Local pointer to configuration
	    this.project = project;

	    // Clear the load-edits flag.
	    this.project.definition.loadEdits = false;

	    // Add self as listener
	    this.project.definition.getNotifier().addListener(this);

	    // Scrolling data file list
	    fileListPanel = new TextHeaderTab(fileSource, this.project.definition);

	    // Set up tabbed pane
	    JTabbedPane tabs = new JTabbedPane();

	    // Add panels as tabs
	    tabs.addTab(strings[20], fileListPanel);
	    tabs.addTab(strings[27], buildControlPanel());

	    //~ Set up file selection tab.
	    FormPanel selectionParent = FormPanel.create(0, null);
	    FormPanel selectionButtonPanel = selectionParent.addPanel(3, null, 0);

	    // Create the file selection control
	    refreshButton = selectionButtonPanel.addButton(strings[26], this, 0);
	    selectionButtonPanel.addComponent(fileCombo, 10);
	    fileCombo.addItemListener(this);

	    // Panel to hold selections within a file
	    selectionPanel = new AdvancedTab(new DataFile(), this.project.definition);

	    // Add this to the tabs
	    selectionParent.addComponent(selectionPanel, 10);
	    tabs.addTab(strings[24], selectionParent);

	    //~ Add the tabbed pane to special form panel controller.
	    addComponent(tabs, 10);

	    //~ Add status label
	    addPanel(0, null, 0).addComponent(statusLabel, 10);
	    LayoutUtil.applyFontStyle(statusLabel, 3);
	    statusLabel.setForeground(Color.red);
	    statusLabel.setText(strings[25]);
	} catch (Exception ex) {
	    ErrorLog.log(ex);
	}
    }

    /**
     * Build the panel with the run controls and the result tabs.
     */
    protected JComponent buildControlPanel() {
	try {
	    FormPanel controlPanel;

	    //~ Create control panel.

	    controlPanel = FormPanel.create(0, null);

	    //~ Add controls.
	    FormPanel cp = controlPanel.addPanel(3, null, 0);
	    radioGroup.add(unlimitedRadio);
	    radioGroup.add(limitedRadio);
	    cp.addComponent(unlimitedRadio, 0);
	    cp.addComponent(limitedRadio, 0);
	    cp.addComponent(limitField, 2);
	    limitedRadio.setSelected(true); // default
	    runButton = cp.addButton(strings[5], this, 0);
	    cp.addComponent(progressBar, 4);
	    cp.addComponent(resultLabel, 12);
	    progressBar.setMaximum(1000);
	    progressBar.setMinimum(0);

	    //~ Create a tabbed pane to display results.
	    JTabbedPane resultsPane = new JTabbedPane();

	    // Add primary table to tabs.
	    resultsPane.addTab(strings[10], new JScrollPane(primaryTable));
	    primaryTable.setGridColor(Color.black);
	    primaryTable.setShowGrid(true);

	    // Add secondary table to tabs.
	    resultsPane.addTab(strings[9], new JScrollPane(
		    secondaryTable));
	    secondaryTable.setGridColor(Color.black);
	    secondaryTable.setShowGrid(true);

	    // Add primary table stats table to tabs.
	    resultsPane.addTab(strings[6], new JScrollPane(
		    primaryStatsTable));
	    primaryStatsTable.setGridColor(Color.black);
	    primaryStatsTable.setShowGrid(true);

	    // Add secondary stats table to tabs.
	    resultsPane.addTab(strings[7], new JScrollPane(
		    secondaryStatsTable));
	    secondaryStatsTable.setGridColor(Color.black);
	    secondaryStatsTable.setShowGrid(true);

	    mapPanel = new MapPanel(false);
	    mapPanel.setZoomable(true, true);

	    // add map to tabs.
	    resultsPane.addTab(strings[8], mapPanel);

	    controlPanel.addComponent(resultsPane, 10);

	    return controlPanel;
	} catch (Exception ex) {
	    ErrorLog.log(ex);
	    return (null);
	}
    }

    /**
     * Fill the file combo with available file names.
     */
    protected void refreshFileList() {
	try {
	    fileCombo.removeAllItems();
	    if (project.files.size() < 1) {
		selectionPanel.setFile(new DataFile());
		return;
	    }
	    for (String s : project.files) {
		fileCombo.addItem(s);
	    }
	    fileCombo.setSelectedIndex(0);

	} catch (Exception ex) {
	    ErrorLog.log(ex);
	}
    }

    /**
     * Run analysis on all of the files.
     */
    protected void runAnalysis() {
	try {
	    // Clear tables
	    primaryTable.setModel(new DefaultTableModel());
	    secondaryTable.setModel(new DefaultTableModel());
	    primaryStatsTable.setModel(new DefaultTableModel());
	    secondaryStatsTable.setModel(new DefaultTableModel());
	    progressBar.setValue(0);


	    //~ Create tables to collect the sampled records.
	    primaryData = new TableImpl();
	    primaryData.setName(strings[3]);
	    primaryStats = new StatsCollector(primaryData);
	    secondaryData = new TableImpl();
	    secondaryData.setName(strings[4]);
	    secondaryStats = new StatsCollector(secondaryData);

	    //~ Open all project files.
	    ArrayList files = new ArrayList(); // array of files
	    totalRecords = 0;
	    recordsDone = 0;

	    resultLabel.setForeground(Color.red);
	    for (String fileName : project.files) {
		DataFile f = new DataFile();
		f.open(fileName);
		if (!f.isValid()) {
		    resultLabel.setText(fileName + strings[2]);
		    return;
		}
		files.add(f);
		totalRecords += f.getRecordCount();
	    }

	    //~ Get user selected input limit
	    maxRecords = 1000000000; // default!
	    //~ Read user defined limit.
	    if (limitedRadio.isSelected())
		maxRecords = FieldParser.parseInt(limitField, 100000, 1000,
			1000000000);

	    long totalRecs = 0;
	    // Analyze all files
	    for (Object file : files) {
		totalRecs = secondaryStats.getCount() + primaryStats.getCount();

		// Read max records stopping as soon as we pass it. 
		if (totalRecs < maxRecords) {
		    analyze((DataFile) file);
		}
	    }

	    // Blank progress bar.
	    progressBar.setValue(0);

	    // Finished, adjust display.
	    totalRecs = secondaryStats.getCount() + primaryStats.getCount();
	    if (totalRecs >= 1L) {
		resultLabel.setForeground(Color.blue);
		resultLabel.setText(String.format(strings[0],
			primaryData.getRowCount(),
			secondaryData.getRowCount(),
			(int) totalRecords));
	    } else {
		resultLabel.setForeground(Color.red);
		resultLabel.setText(strings[1]);
	    }

	    // Show results
	    primaryTable.setModel(new DataTableModel(primaryData));

	    secondaryTable.setModel(new DataTableModel(secondaryData));


	    primaryStatsTable.setModel(new DataTableModel(primaryStats.getStatsTable()));

	    secondaryStatsTable.setModel(new DataTableModel(secondaryStats.getStatsTable()));


	    // Paint primary and secondary point layers on the map.
	    buildMapLayers();
	} catch (Exception ex) {
	    ErrorLog.log(ex);
	}
    }

    /**
     * Build map layers from data tables.
     */
    protected void buildMapLayers() {
	try {
	    mapPanel.getMap().clearLayers();
	    mapPanel.setTitle(strings[13]);

	    //~ Build and paint the series.
	    ChartSeries s = new ChartSeries();
	    s.setData(secondaryData);
	    s.setLayerName(strings[13]);
	    s.drawSymbols = true;
	    s.symbolSize = 3;
	    s.symbolType = SymbolType.Plus;
	    s.setXColumn(strings[12]);
	    s.setYColumn(strings[11]);
	    mapPanel.getMap().addLayer(s, -9999);

	    s = new ChartSeries();
	    s.setData(primaryData);
	    s.setLayerName(strings[13]);
	    s.drawSymbols = true;
	    s.symbolSize = 3;
	    s.symbolType = SymbolType.X;
	    s.setXColumn(strings[12]);
	    s.setYColumn(strings[11]);
	    mapPanel.getMap().addLayer(s, -9999);
	} catch (Exception ex) {
	    ErrorLog.log(ex);
	}

	// Make sure we have a basemap in place.
	try {
	    mapPanel.getMap().getSettings().setBasemap(BasemapType.Basemap);
	    mapPanel.getMap().redraw();
	} catch (Exception ex) {
	    ErrorLog.log(ex);
	}
    }

    /**
     * Read the records of a file in blocks and add them to the statistics.
     *
     * @param file - DataFile containing the file.
     */
    protected void analyze(DataFile file) {
	try {
	    //~ Collect interesting fields to build identifiers.
	    TraceSet r = new TraceSet();
	    project.definition.addFields(r.getHeader());
	    int offset = 0; // offset into whole set
	    int count; // number to read from file

	    // Make array to hold buffer we'll repeatedly use for reading.
	    final int maxNumberRecsInBuffer = 2000;
	    int recordBufferSize = file.getRecordSize();
	    ByteBuffer buf = BufferFactory
		    .allocate(0, maxNumberRecsInBuffer * recordBufferSize);
	    buf.order(file.getHeader().byteOrder);

	    // Open the file
	    RandomAccessFile inFile = new RandomAccessFile(file.getFile(), "");
	    long totalRecs = secondaryStats.getCount() + primaryStats.getCount();
	    int limit = (Math.min(file.getRecordCount(), maxRecords));
	    // Analyze max records in file and size of provided table
	    while ((offset < limit) && (totalRecs < maxRecords)) {
		// Read a bunch of rows.
		count = Math
			.min(
				offset + maxNumberRecsInBuffer - 1,
				file.getRecordCount() - 1)
			- offset + 1;
		r.reset(true);

		// Collect the data for this block.
		if (count >= 1) {
		    // Fill buffer with bytes from disk, past the 3600-byte header
		    inFile.seek(3600L + ((long) offset) * recordBufferSize);
		    int amt = count * file.getRecordSize();
		    inFile.read(buf.array(), 0, amt);

		    // Read all records from new buffer.
		    for (int i = 0; i < count; i++) {
			TraceEntry row = r.addRow();
			int buffOffset = i * file.getRecordSize();
			project.definition.readFields(buf, buffOffset, row.getValues());
		    }

		    // Add matching fields.
		    AttributeWriter.addMatchAttribute(r, strings[14], strings[15], 0, 1, 0);
		    AttributeWriter.addMatchAttribute(r, strings[14], strings[16], 0, 1, 1);

		    // Collect stats
		    primaryStats.add(r);
		    secondaryStats.add(r);
		    totalRecs = secondaryStats.getCount() + primaryStats.getCount();
		}

		// Update progress.
		recordsDone += r.getCount();
		double progress = 1000.0 * recordsDone / totalRecords;
		progressBar.setValue((int) progress);
		progressBar.paintImmediately(0, 0, 1000, 40);
		offset += maxNumberRecsInBuffer;
	    }

	    inFile.close();

	    // Collect orphaned memory
	    System.gc();
	} catch (Exception e) {
	    ErrorLog.log(e);
	}
    }

    @Override
    public void itemStateChanged(ItemEvent ie) {
	try {
	    if (ie.getSource() != fileCombo)
		return;

	    if (fileCombo.getItemCount() < 1)
		return;
	    String name = (String) fileCombo.getSelectedItem();

	    // Create file and fill the selector panel.
	    DataFile f = new DataFile();
	    f.open(name);
	    fileSource.open(name);

	    // Show it
	    selectionPanel.setFile(f);
	} catch (Exception e) {
	    ErrorLog.log(e);
	}
    }

    public void onChange(Object sender, Object oldValue) {
	try {
	    // See if the file panel is complete.
	    isInputValid();
	} catch (Exception ex) {
	    ErrorLog.log(ex);
	}
    }

    @Override
    public void reset() {
    }

    @Override
    public Notifier getNotifier() {
	return notifier;
    }

    @Override
    public boolean isInputValid() {
	try {
	    statusLabel.setText("");
	    if (!project.definition.isDefined()) {
		messageLabel.setForeground(Color.red);
		messageLabel.setText(strings[18]);
		statusLabel.setForeground(Color.red);
		statusLabel.setText(strings[18]);
		return false;
	    } else
		messageLabel.setText(" ");
	    // Check controller readiness.
	    if (project.definition.isReady()) {
		statusLabel.setForeground(Color.blue);
		statusLabel.setText(strings[19]);
		return (true);
	    }

	    // Failed: 
	    statusLabel.setForeground(Color.red);
	    statusLabel.setText(strings[17]);
	    return (false);
	} catch (Exception ex) {
	    ErrorLog.log(ex);
	    return (false);
	}
    }

    @Override
    public void apply() {
    }

    @Override
    public void refresh() {
	try {
	    this.isInputValid();
	} catch (Exception ex) {
	    ErrorLog.log(ex);
	}
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
	try {
	    // Test for events generated by buttons
	    if (ae.getSource() == refreshButton) {
		refreshFileList();
		return;
	    }

	    // Test for run.
	    if (ae.getSource() != runButton)
		return;

	    // Run the analysis
	    runAnalysis();
	} catch (Exception ex) {
	    ErrorLog.log(ex);
	}
    }
};
