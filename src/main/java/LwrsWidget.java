/*
 * Builds a split-pane tool with a docked editor pane on the left and result tabs on the right, and
 * links the two through shared listeners. The constructor builds the left pane first, which
 * creates the controller that the right-hand velocity and time panels receive. Buttons, tab
 * switches, bus events and change callbacks feed three paths. The run button packs the form values
 * into an analysis job and submits it. Opening the map tab redraws the map from the current
 * dataset. A map selection finds the closest profile and shows it on the first tab.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * LwrsWidget combines a profile editor and a parameter form for the
 * computation with tabbed views of the results, including a map
 * whose selection picks the nearest profile.
 *
 */

public class LwrsWidget extends JSplitPane
        implements
                ItemListener,
                Refreshable,
                ActionSource,
                ActionListener,
                ChangeListener,
                ChangeSource {

    /**
     * All titles, labels, tab names, default field texts and status messages come from this table
     * by index, so reordering entries changes what every caller shows.
     */
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // Undoes the five-byte XOR mask on the string table entries
    private static String decode(String masked) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so
        // positions 0, 5 and 10 share a key. Applying the same pass twice restores the input.
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 66; break;
                case 1: key = 46; break;
                case 2: key = 71; break;
                case 3: key = 29; break;
                default: key = 23; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // The result is interned, so equal entries share one String instance.
        return new String(chars).intern();
    }

    @Override
    public String getTitle()       {return strings[19];}
    @Override
    public String getHelpKey()     {return strings[10];}
    @Override
    public String getDescription() {return strings[10];}

    @Override
    public boolean isSupported() {return true;}

    /**
     * Any failure while reading the host's dataset is printed and turned into null. Every caller
     * below treats null as meaning there is no data.
     */
    public Dataset getSemblance() {try {return profileHost.getDataset();} catch(Exception e) {e.printStackTrace(); return null;}}

    // widgets
    protected Settings3 profileView =  new Settings3();
    /**
     * Assigned in createProfilePane. onChange compares callers against this reference to decide
     * when to refresh the views.
     */
    protected Config profileHost;
    protected ViewDock dockPanel = new ViewDock();

    /**
     * The controller is taken from the sequence view and later passed to the velocity and time
     * panels, so it must exist before createTabs runs.
     */
    protected Listener sequenceView; protected ChainList controller;

    protected JTabbedPane tabbedPane = new JTabbedPane();
    protected PickTool pickTool;
    protected GridPanel optionsForm;

    //////////////////
    // These parameters are decoded from strings array
    protected JTextField minVelocityField = new JTextField(strings[29]);
    protected JTextField maxVelocityField = new JTextField(strings[25]);
    protected JTextField countField = new JTextField(strings[28]);
    protected JTextField sampleField = new JTextField("");
    protected JTextField rangeField = new JTextField(strings[24]);
    protected JTextField scaleField = new JTextField("");
    protected JTextField offsetField = new JTextField(strings[26]);
    protected JTextField limitField = new JTextField(strings[29]);
    protected JTextField widthField = new JTextField(strings[27]);
    //////////////////

    protected JButton runButton;
    protected SemblancePanel profilePanel;
    protected VelocityPanel velocityPanel;
    protected ArrayList<TimePanel> timePanels = new ArrayList<TimePanel>();
    protected JButton computeButton;
    protected MapPanel mapPanel;
    protected JLabel statusLabel = new JLabel("",SwingConstants.LEFT);
    /**
     * Created lazily on the first map computation, with this widget as its listener. Until then no
     * map selection can reach selectNearestPick.
     */
    protected AxisSettings pickSelection;

    ////////////////////////////////////////////////////////
    public LwrsWidget() {
        super(JSplitPane.HORIZONTAL_SPLIT);
        // The left pane must be built first because it creates the controller that createTabs
        // hands to the velocity and time panels. In the other order those panels would receive
        // null.
        try {
            setLeftComponent(createProfilePane());
            setRightComponent(createTabs());
            EventBus.getInstance().register(this);
        } catch (Exception e) {ErrorLog.log(e);}
    }

    // Create semblance profile pane with sequence view and profile view
    protected JComponent createProfilePane() {
        try{
            profileHost = new Config(false, this, 0);
            dockPanel.addView(ButtonKind.Profile, profileHost, strings[11]);

            sequenceView = new Listener(strings[10], Mode.Interactive);
            controller = sequenceView.getController();
            controller.addListener(this);

            dockPanel.addView(ButtonKind.Diagram, createDiagramPane(), strings[14]);
            dockPanel.addView(ButtonKind.Sequence, sequenceView, strings[13]);
            pickTool = new PickTool();
            dockPanel.addView(ButtonKind.PickControl, pickTool, strings[12]);
            return dockPanel;
        } catch (Exception e) {ErrorLog.log(e);}
        return null;
    }

    protected  JComponent createTabs() {
 int flags = Settings3.flags;

       try{
            // The listener is registered before any tab is added. Adding tabs can therefore
            // already call stateChanged, which only reacts when the map tab at index 1 is
            // selected.
            tabbedPane.addChangeListener(this);

            profilePanel = new SemblancePanel(null);
            // Tab order fixes the indexes used elsewhere: profile 0, map 1, velocity 2, then the
            // time tabs. stateChanged and selectNearestPick rely on these positions.
            tabbedPane.addTab(strings[31], profilePanel);

            FormPanel mapTab = FormPanel.create(3, null);
            FormPanel mapToolBar = mapTab.addPanel(3, null, 0);
            computeButton = mapToolBar.addButton(strings[35], this, 0);
            mapToolBar.addComponent(statusLabel, 10);
            mapPanel = new MapPanel(false);
            mapTab.addComponent(mapPanel, 10);
            tabbedPane.addTab(strings[32], mapTab);

            velocityPanel = new VelocityPanel(profileView, null, controller);
            tabbedPane.addTab(strings[34], velocityPanel);

            timePanels = new ArrayList<TimePanel>();
            // Three time panels numbered 1 to 3 are added when Settings3.flags is zero. Any
            // nonzero flag stops after the first.
            for(int i = 1; i <= 3; i++) {
                TimePanel timePanel = new TimePanel(profileView, null, controller);
                timePanels.add(timePanel);
                tabbedPane.addTab(strings[33] + Integer.toString(i), timePanel);
                if(flags != 0) break;
            }

            return tabbedPane;
        } catch (Exception e) {ErrorLog.log(e);}
        return null;
    }

    protected JComponent createDiagramPane() {
        try{
            FormPanel diagramPane = FormPanel.create(4, null);
            diagramPane.addComponent(createParamsPanel(), 0);

            JLabel label = new JLabel(strings[23]);
            label.setBorder( BorderFactory.createRaisedBevelBorder());
            label.setBackground( Color.yellow );

            diagramPane.addComponent(label, 0);
            runButton = diagramPane.addButton(strings[22], this, 0);
            diagramPane.addGap(10);
            return diagramPane;
        } catch (Exception e) {ErrorLog.log(e);}
        return null;
    }

    protected JComponent createParamsPanel() {
        try {
            GridPanel grid = new GridPanel(0, strings[5]);
            int gridRow = 0;

            grid.addRow(gridRow++, new JLabel(strings[2]), minVelocityField);
            grid.addRow(gridRow++, new JLabel(strings[1]), maxVelocityField);
            grid.addRow(gridRow++, new JLabel(strings[6]), countField);
            grid.addRow(gridRow++, new JLabel(strings[9]), sampleField);
            grid.addRow(gridRow++, new JLabel(strings[7]), rangeField);
            grid.addRow(gridRow++, new JLabel(strings[3]), scaleField);
            grid.addRow(gridRow++, new JLabel(strings[4]), widthField);
            grid.addRow(gridRow++, new JLabel(strings[8]), offsetField);
            grid.addRow(gridRow++, new JLabel(strings[0]), limitField);
            return grid;
        } catch (Exception e) {ErrorLog.log(e);}
        return null;
    }

    // fill allParams with validated parameters
    protected void applyParameters(ComputeParams allParams) {
        try {
            // The params are marked disabled before any field is read. If a later parse throws,
            // the exception is logged and the object is left partly filled and still disabled.
            allParams.enabled = false;

            // Setup compute params
            double offset = FieldParser.parseDouble(offsetField,  0.0, 0.0, 25000.0);
            // The lower bound passed for the limit is the parsed offset plus 100, so an offset of
            // 500 makes 600 the smallest accepted limit. The offset must therefore be parsed
            // first.
            double limit  = FieldParser.parseDouble(limitField, 0.0, offset + 100.0, 30000.0);
            allParams.setOffsetRange(offset, limit);

            double minVelocity = FieldParser.parseDouble(minVelocityField, 1000.0, 10.0, 25000.0);
            // The maximum velocity's lower bound follows the parsed minimum in the same way, for
            // example a minimum of 1000 gives 1100.
            double maxVelocity = FieldParser.parseDouble(maxVelocityField, 7000.0, minVelocity + 100.0, 30000.0);
            int velocityCount = FieldParser.parseInt(countField, 50, 20, 200);

            allParams.setVelocityRange(minVelocity, maxVelocity);

            allParams.setVelocityCount(velocityCount);

            double minSample = FieldParser.parseDouble(sampleField, 100.0, 0.0, 3000.0);
            // The end of the sample range is bounded below by the parsed start plus 100, which
            // keeps the range at least 100 wide.
            double maxSample = FieldParser.parseDouble(rangeField, 2000.0, minSample + 100.0, 100000.0);
            double sampleStep = FieldParser.parseDouble(scaleField, 8.0, 1.0, 32.0);

            allParams.setSampleRange(minSample, maxSample);
            allParams.setSampleStep(sampleStep);

            double windowSize = FieldParser.parseDouble(widthField, 25.0, 5.0, 200.0);
            allParams.setWindowSize(windowSize);

        } catch(Exception e) {ErrorLog.log(e);}
    }

    @Override
    public void stateChanged(ChangeEvent e) { // Properties of JTabbedPane
        try{
            System.out.println(strings[30] + tabbedPane.getSelectedIndex());
            // Index 1 is the map tab, so switching to it rebuilds the map from the current
            // dataset.
            if (tabbedPane.getSelectedIndex() == 1)  computeVelocities();
        } catch (Exception error) {ErrorLog.log(error);}
     }

    @Override
    public void actionPerformed(ActionEvent e) {
        try{
            if (e.getSource() == runButton) {
                exportData();
            } else {
                // Events from any source other than the two buttons are ignored.
                if (e.getSource() != computeButton) return;
                else computeVelocities();
            }
        } catch (Exception error) {ErrorLog.log(error);}
    }

    public void computeVelocities() {
        // Populate the map tab from the current dataset
        try{
            // Any earlier status message is cleared first. The red colour applies to whichever
            // message the checks below set.
            statusLabel.setText(" ");
            statusLabel.setForeground(Color.red);

            Dataset semblance = getSemblance();
            mapPanel.setTitle(strings[15]);
            ChartPanel map = mapPanel.getMap();

            // The map is fully cleared before the checks, so a missing or empty dataset leaves an
            // empty map rather than stale layers.
            map.resetPlot();
            map.clearLayers();
            map.setInputModel(null);
            // The selection model is created once and reused, so repeated computations never
            // register this widget as its listener twice.
            if (pickSelection == null) {
                pickSelection = new AxisSettings(1);
                pickSelection.addListener(this);
            }

            if (semblance == null) {
                statusLabel.setText(strings[17]);
            } else  if (semblance.size() < 1)
                {statusLabel.setText(strings[16]);
            } else  if (!(semblance.getSeries().countPopulated() >= 1))
                {statusLabel.setText(strings[18]);

            } else {
                // Layers and the selection model are attached only when the dataset exists, is
                // non-empty and has at least one populated series entry.
                map.addLayer(semblance.getMapLayer(), -9999);
                map.addLayer(semblance.getSeries(), -9999);
                map.setInputModel(pickSelection);
            }

            // The scheme and redraw run on every path, including the error paths, so the cleared
            // map is always repainted.
            map.getSettings().setScheme(MapScheme.Inverted);

            map.redraw();
        } catch (Exception e) { ErrorLog.log(e);}
    }

    // Select the profile nearest to the current map selection
    protected void selectNearestPick() {
         int flags = Settings3.flags;

            try {
                // This path runs only from onChange after the selection model exists. If the
                // dataset is null here, the resulting exception is caught and logged.
                FileBackedProfileSeries selection = getSemblance().getSeries();
                int top = pickSelection.position;
                int bestIndex = 0;
                int bestGap = 100000;
                for(int i = 0; i < selection.size(); ++i) {
                    PickPoint pick = selection.getProfile(i);
                    // The score is the distance from the selected position. Picks with no points
                    // get 10 added, so at top 120 a pick at 125 with no points scores 15 and loses
                    // to a pick at 110 with points, which scores 10.
                    int gap = Math.abs(pick.position - top);
                    if(pick.getCount() < 1) gap += 10;
                    // The strict comparison keeps the earlier index on ties. If the series is
                    // empty, index 0 is selected.
                    if (gap < bestGap) {bestIndex = i; bestGap = gap;}
                    if(flags != 0) break;
                }
                profilePanel.selectProfile(bestIndex);
                // The view switches to the profile tab so the chosen profile is visible.
                tabbedPane.setSelectedIndex(0);
            } catch(Exception e) {ErrorLog.log(e);}

    }

    public void exportData() {
        try {
            HvaAnalysis creator = new HvaAnalysis();
            // The dataset is fetched once and reused for both checks and for the job, so all of
            // them see the same instance.
            creator.dataset = getSemblance();

            if(creator.dataset ==  null) {
                 JOptionPane.showMessageDialog(null, strings[21], "", JOptionPane.ERROR_MESSAGE);
                return;
            }

            else if (creator.dataset.size() < 1) {
                 JOptionPane.showMessageDialog(null, strings[20], "", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The form values are written into the job's solver before submission. Field errors
            // are logged inside applyParameters and do not stop the submit.
            applyParameters(creator.solver);

            // The controller state is stored before the controller is handed to the job as its
            // mapper.
            controller.storeState();
            creator.mapper = controller;

            AppContext.getInstance().submit(creator);

        } catch (Exception e) {ErrorLog.log(e);}
    }

    // Re-populate all views with the current dataset
    public void refreshViews() {
 int flags = Settings3.flags;

         try {
            // getSemblance is called again for each view, so each panel receives whatever the host
            // returns at that moment, possibly null.
            profilePanel.setDataset(getSemblance());
            velocityPanel.setDataset(getSemblance());
            for(TimePanel panel: timePanels) {
                panel.setDataset(getSemblance());
                if(flags != 0) break;
            }
        } catch(Exception ex) {ErrorLog.log(ex);}
    }

    // Observer updates
    public void onEvent(EventType event, Object caller, Object parms) {
          try{
              switch(event) {
                  // Only recomputed-semblance events are acted on. All other event types fall
                  // through without effect.
                  case ProfileSemblanceRecomputed:
                      refreshViews();
                      break;
              }
          } catch (Exception e) {ErrorLog.log(e);}
    }

    @Override
    public void itemStateChanged(ItemEvent e) {}

    // ChangeSource updates
    public void onChange(Object caller, Object parms) {
        try{
            // Changes from the map selection pick the nearest profile, changes from the profile
            // host refresh all views, and changes from any other caller are ignored.
            if (caller == pickSelection)
                selectNearestPick();
            else if (caller != profileHost)
                return;
            else
                refreshViews();
        } catch(Exception error) { ErrorLog.log(error);}
    }
}
