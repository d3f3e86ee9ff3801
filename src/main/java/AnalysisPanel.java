/*
 * Builds a horizontal split pane in which profile selections are drawn over a project's map and a
 * profile calculation is run on them. The constructor builds the right tabs (secondary view and
 * series charts) before the left tabs (project picker, tree, main view and series options), then
 * loads the project list and the selected project. Finished drags on the main view's map reach
 * onChange through the shared InputModel, and stepNext writes each one into the next series layer
 * in turn, wrapping at the count chosen in the combo. setProject switches the active project, tree
 * model and both views together, and runAnalysis drives a step wizard over a ProfileCalculator and
 * then logs its settings.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

public class AnalysisPanel extends JSplitPane
    implements
        ChangeSource,
        ActionListener,
        ActionSource,
        Refreshable,
        ItemListener,
        ChangeListener,
        MouseListener,
        MouseSource  {

    /**
     * Calculator for the current analysis, created by runAnalysis together with the wizard and
     * replaced when the active project changes.
     */
    ProfileCalculator session;
    /**
     * Stays null until the first runAnalysis, and runAnalysis tests it before it reads session.
     */
    StepWizard wizard;

    protected MapPanel leftView;
    protected MapPanel rightView;
    protected JTree tree;

    protected FeatureSelectionPanel mainView = new FeatureSelectionPanel(true, false);
    protected FeatureSelectionPanel secondaryView = new FeatureSelectionPanel(false, true);

    /**
     * Input model shared with the main view's map; buildCalcPanel installs it on the map and
     * registers this panel as its listener, so finished drags arrive in onChange.
     */
    protected InputModel selection = new InputModel();
    /**
     * buildSeriesTabs replaces this initial three-slot list with a four-slot one during
     * construction, so the instance built here never reaches the screen.
     */
    protected SeriesList seriesList = new SeriesList(3);
    Project2 project;
    ProjectTreeModel treeModel;

    protected JButton openButton;
    protected LookupComboBox sourceModel = new LookupComboBox();
    /**
     * Starts true so that change notices from sourceModel are ignored until reloadList has filled
     * it; reloadList and openProject raise it around programmatic changes to the combo's items and
     * selection.
     */
    protected boolean loading = true;
    JScrollPane treeScroll;

    JButton helpButton;
    JButton runButton;
    JButton renameButton;
    JButton saveButton;

    protected JButton applyButton;
    protected ButtonGroup radioGroup = new ButtonGroup();
    protected JRadioButton radioFirst = new JRadioButton(STRINGS[25]);
    protected JRadioButton radioSecond = new JRadioButton(STRINGS[30]);
    protected JRadioButton radioThird = new JRadioButton(STRINGS[22]);

    protected JLabel statusLabel = new JLabel(" ");

    protected JTextField textField = new JTextField(STRINGS[21]);
    protected JTextField textFieldA = new JTextField(STRINGS[28]);
    protected JTextField textFieldB = new JTextField(STRINGS[20]);

    protected JTextField textFieldC = new JTextField(STRINGS[26]);
    protected JTextField textFieldD = new JTextField(STRINGS[17]);
    protected JTextField textFieldE = new JTextField(STRINGS[29]);
    protected JCheckBox checkFirst = new JCheckBox(STRINGS[16]);
    protected JCheckBox checkSecond = new JCheckBox(STRINGS[31]);
    protected JTextField textFieldH = new JTextField("");
    protected JCheckBox checkThird = new JCheckBox(STRINGS[18]);
    protected JTextField textFieldJ = new JTextField(STRINGS[27]);
    protected JRadioButton radioLinear = new JRadioButton(STRINGS[15]);
    protected JRadioButton radioLog = new JRadioButton(STRINGS[23]);
    protected ButtonGroup optionGroup = new ButtonGroup();
    protected JTextField intervalField = new JTextField(STRINGS[19]);

    /**
     * Number of entries put into seriesCombo by buildOptionsPanel, so it bounds the combo's
     * selected index and the layer indexes used by stepNext and updateSelection.
     */
    protected int maxSeries = 4;
    /**
     * Index of the series layer that the next finished selection fills; stepNext advances it and
     * wraps it, and a change of series count resets it to 0.
     */
    protected int currentIndex = 0;

    protected JComboBox<String> seriesCombo = new JComboBox<String>();
    protected JCheckBox checkAuto = new JCheckBox(STRINGS[24]);

    /**
     * Filled once by the static initializer at the end of the class, before any constructor runs,
     * so the field initializers that read it above already see the finished text.
     */
    private static final String[] STRINGS;
    @Override
    public String getTitle() { return STRINGS[44]; }
    @Override
    public String getDescription() { return STRINGS[58]; }
    @Override
    public String getHelpKey() { return STRINGS[0]; }

    @Override
    public boolean isSupported() { return false; }

    /**
     * Order matters: the left tabs build the tree that setProject writes to, and both must exist
     * before loadRecent opens a project; any exception stops the remaining steps and is only
     * logged.
     */
    public AnalysisPanel() {

        super(JSplitPane.HORIZONTAL_SPLIT);
        try {
            // buildSeriesTabs creates the four-layer seriesList, which later code indexes by combo
            // position.
            setRightComponent(buildSeriesTabs());
            setLeftComponent(buildLeftTabs());
            EventBus.getInstance().register(this);
            // reloadList fills the project combo and lowers the loading flag, so loadRecent then
            // sees a real selection.
            reloadList();
            loadRecent();
            // The combo is left on index 2 by buildOptionsPanel, so three series are active at
            // start.
            seriesList.setCount(seriesCombo.getSelectedIndex() + 1);
            }

        catch (Exception ex) { ErrorLog.log(ex); }
        }

    /**
     * Errors from the dialog are logged here rather than thrown, although the signature allows it.
     */
    protected void showAbout()
            throws Exception {
        try {
            new AboutDialog(
                null,
                STRINGS[43],
                AppContext.getInstance().getDataDir(),
                false);
            }
        catch(Exception ex) { ErrorLog.log(ex); }
        }

    /**
     * Opens whichever project name is selected in sourceModel; a null or empty selection leaves
     * the current project in place.
     */
    protected void loadRecent()
            {
        try {
            String path = sourceModel.getSelection();
            if (path == null) { return; }
            if (path.length() < 1) { return; }
            setProject(new Project2(path));
            }
        catch (Exception ex) { ErrorLog.log(ex); }
        }

    /**
     * Recomputes every series layer from the start and end points already stored in that layer, so
     * only the sampled data changes and the selection lines stay where they are; called after a
     * sample value is edited.
     */
    protected void recalculate()

            {
        try {
            int n = seriesList.layers.size();
            double sampleInterval = FieldParser.parseDouble(intervalField, 100.0, 1.0, 10000.0);

            for (int i=0; i<n; i++) {
                SelectionLayer view = seriesList.layers.get(i);
                view.update(
                    project,
                    view.startX,
                    view.startY,
                    view.endX,
                    view.endY,
                    radioLog.isSelected(),
                    sampleInterval);
                seriesList.charts.get(i).getMap().redraw();
                // With BuildConfig.singlePass set, only the first layer is recomputed and redrawn.
                if (BuildConfig.singlePass) { return; }
                }
            }
        catch (Exception ex) { ErrorLog.log(ex); }
        }

    /**
     * Writes the latest finished selection into the layer at currentIndex, redraws that layer's
     * chart, and moves on to the next slot. With three series active (combo index 2), four
     * successive selections fill layers 0, 1, 2 and then 0 again.
     */
    protected void stepNext() {

boolean singlePass = BuildConfig.singlePass;

        try {
            // Pulls a negative index up to 0; with singlePass it moves up by only one step.
            while (currentIndex < 0) {
                currentIndex++;
                if (singlePass) {
                    break;
                    }
                }
            // Wraps to the first layer once the index is past the last active series, which also
            // covers a series count reduced since the last call.
            if (currentIndex > seriesCombo.getSelectedIndex()) {
                currentIndex = 0;
                }
            SelectionLayer view = seriesList.layers.get(currentIndex);
            double sampleInterval = FieldParser.parseDouble(intervalField, 100.0, 1.0, 10000.0);
            view.update(
                project,
                selection.startX,
                selection.startY,
                selection.endX,
                selection.endY,
                radioLog.isSelected(),
                sampleInterval);
            seriesList.charts.get(currentIndex).getMap().redraw();
            updateSelection();
            // Advanced only after the layer is updated, so a failure in update or redraw leaves
            // the same slot to be filled next time.
            currentIndex++;
            mainView.editorPanel.getMap().repaint();
            }
        catch (Exception ex) { ErrorLog.log(ex); }
        }

    /**
     * Receives changes from both sourceModel and the selection model. A project-name change opens
     * that project unless loading is set, and a selection change calls stepNext only once the drag
     * is over and the model is not in its moved state.
     */
    public void onChange(Object source, Object arg) {

        try {
            if (source == sourceModel) {
                if (loading) {
                    return;
                    }
                loadRecent();
                }
            if (source != this.selection) {
                return;
                }
            // Ignoring intermediate drag notices keeps a drag in progress from filling a series
            // layer at every mouse movement.
            if (this.selection.dragging) {
                return;
                }
            if (this.selection.moved) {
                return;
                }
            stepNext();
            }
        catch (Exception ex) { ErrorLog.log(ex); }
        }

    /**
     * Reopens the project path stored in the user settings if Project2 reports it still exists;
     * otherwise the current project stays.
     */
    void loadLast()
            {
        try {
            new StatusDialog(null, STRINGS[32]);
            String source = UserSettings.getInstance().lastProjectPath;
            if (Project2.exists(source)) {
                setProject(new Project2(source));
                }
            }
        catch (Exception ex) { ErrorLog.log(ex); }
        }

    /*  ////////////////////////////////////////////////////////////////
    //
    //  Set active project.
    //
    //////////////////////////////////////////////////////////////// */

    protected void setProject(Project2 newProject) {

        // Passing the project that is already active does nothing, so it is not closed and then
        // reused.
        try {
            if (newProject == this.project) {
                return;
                }

            // The old project is closed before the field is overwritten, because afterwards
            // nothing here refers to it any more.
            if (this.project != null) {
                this.project.close();
                }

            this.project = newProject;                              //  Refresh project and tree
            // A fresh tree model is built for each project; onRefresh reinstalls this same
            // instance.
            treeModel = new ProjectTreeModel(this.project);

            this.project.addListener(this);
            tree.setModel(treeModel);
            mainView.setProject(newProject);
            secondaryView.setProject(newProject);
            }
        catch (Exception ex) { ErrorLog.log(ex); }
        }

    /**
     * Asks for a new entry name, creates a Project2 with it, refreshes the project list, selects
     * the new name and makes it active; a cancelled dialog changes nothing.
     */
    protected void openProject() {

        try {
            EntryEditDialog dialog = new EntryEditDialog();
            dialog.display();
            if (dialog.getResult()) {
                Project2 newProject = new Project2(dialog.getEntryName());
                reloadList();
                // Raising loading around selectItem stops onChange from calling loadRecent, which
                // would build a second Project2 for the same name before setProject below.
                this.loading = true;
                sourceModel.selectItem(newProject.getName());
                this.loading = false;
                setProject(newProject);
                    }
            }
        catch (Exception ex) { ErrorLog.log(ex); }
        }

    @Override
    public void stateChanged(ChangeEvent e) { }              //  Placeholder

    /**
     * Passes the first selected-index-plus-one series layers to the main view, so it draws only
     * the active series; with index 2, layers 0 to 2 are sent.
     */
    protected void updateSelection() {

boolean singlePass = BuildConfig.singlePass;

        try {
            ArrayList list = new ArrayList();
            int upper = seriesCombo.getSelectedIndex();
            for (int i=0; i<=upper; i++) {
                list.add(seriesList.layers.get(i));
                if (singlePass) {
                    break;
                    }
                }
            mainView.setLayers(list);
            }
        catch (Exception ex) { ErrorLog.log(ex); }
        }

    /**
     * Reacts only to the series-count combo. Swing sends one item event for the deselected entry
     * and one for the selected one, and running this twice gives the same result.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {

        try {
            if (e.getSource() != seriesCombo) {
                return;
                }
            // Restarting at layer 0 keeps stepNext from writing into a slot beyond the new count.
            currentIndex = 0;
            seriesList.setCount(seriesCombo.getSelectedIndex() + 1);
            updateSelection();
            }
        catch (Exception ex) { ErrorLog.log(ex); }
        }

    /**
     * Returns null, after logging, when the application context cannot supply a data source, so
     * callers must allow for null.
     */
    protected DataSource getWorkspace() {
        try { return AppContext.getInstance().getDataSource(); }
        catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
            }
        }

    /**
     * Only ProjectPolygonModified is handled; both feature views reload from their project,
     * including after this panel's own save posts that event.
     */
    public void onEvent(EventType type, Object source, Object arg) {
        try {
            if (type == EventType.ProjectPolygonModified) {
                mainView.refresh();
                secondaryView.refresh();
                }
            }
        catch (Exception ex) { ErrorLog.log(ex); }
        }

    /*  ////////////////////////////////////////////////////////////////
    //
    //  Button actions.
    //
    //////////////////////////////////////////////////////////////// */

    @Override
    public void actionPerformed(ActionEvent e) {

        // At most one branch can match, since each tests a different source; only the open button
        // returns early.
        try {

            if (openButton == e.getSource())  {
                    openProject();
                    return;
            }

            if (e.getSource() == helpButton) {
                showAbout();
            }

            if (e.getSource() == runButton) {
                 runAnalysis();
            }

            // Saves the counters, refreshes the application context, then announces the change on
            // the event bus so that listeners, this panel among them through onEvent, refresh
            // their views.
            if (e.getSource() == this.saveButton) {
                AppContext.getInstance().getCounters().save();
                AppContext.getInstance().refresh();
                EventBus.post(EventType.ProjectPolygonModified, this, null);
            }

            if (e.getSource() == checkAuto) {
                seriesList.setAuto(checkAuto.isSelected());
            }

            // The rename dialog is built from the active project, and the series is renamed only
            // when the dialog is confirmed.
            if (e.getSource() == this.renameButton) {
                RenameDialog dialog = new RenameDialog(project);
                dialog.display();
                if (dialog.getResult()) {
                    this.project.renameSeries(dialog.getOldName(), dialog.getNewName());
                }
            }

            }
        catch (Exception ex) { ErrorLog.log(ex); }
        }

    /*  ///////////////////////////////////////////////////////////////////////////////
    //
    //  Build panels.
    //
    ////////////////////////////////////////////////////////////////////////////// */

    protected JComponent buildLeftTabs() {
        // Returns null after logging if either tab fails to build, and the constructor then
        // installs a null left component.
        try {
            JTabbedPane panel = new JTabbedPane();
            panel.addTab(STRINGS[53], buildCalcPanel());
            panel.addTab(STRINGS[14], buildOptionsPanel());
            return panel;
            }
        catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
            }
        }

    /**
     * Gives the secondary view a clean plot and creates the series list that all later layer and
     * chart lookups index into.
     */
    protected JComponent buildSeriesTabs() {
        try {
            JTabbedPane panel = new JTabbedPane();
            panel.addTab(STRINGS[13], secondaryView);
            secondaryView.editorPanel.getMap().resetPlot();
            int maxSeries = 4;
            // The local maxSeries is 4, the same value as the field, so the slots created here
            // match the combo entries built later.
            this.seriesList = new SeriesList(maxSeries);
            panel.addTab(STRINGS[14], seriesList);
            return panel;
            }
        catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
            }
        }

    /**
     * Lays out three mutually exclusive radio options, each with a text field that is enabled only
     * while its option is selected, followed by further fields, two titled sections with check
     * boxes, and an apply button whose events go to actionPerformed.
     */
    protected JComponent buildSettingsForm() {
        try {
            FormPanel all = FormPanel.create(0, null);

            radioGroup.add(radioFirst);
            radioGroup.add(radioSecond);
            radioGroup.add(radioThird);
            radioFirst.setSelected(true);
            radioFirst.addActionListener(this);
            radioSecond.addActionListener(this);
            radioThird.addActionListener(this);
            GridPanel grid = all.addGrid(3, STRINGS[39], 0);
            int n = 0;
            grid.addRow(n++, radioFirst, textFieldC);
            grid.addRow(n++, radioSecond, textFieldA);
            grid.addRow(n++, radioThird, textFieldB);
            // Enabled state is set once here from the default selection, so radioFirst's field
            // starts enabled and the other two start disabled.
            textFieldC.setEnabled(radioFirst.isSelected());
            textFieldA.setEnabled(radioSecond.isSelected());
            textFieldB.setEnabled(radioThird.isSelected());

            grid = all.addGrid(0, STRINGS[34], 0);
            n = 0;
            grid.addRow(n++, new JLabel(this.STRINGS[5]), textFieldD);
            grid.addRow(n++, new JLabel(STRINGS[40]), textFieldE);

            FormPanel panel = null;

            JLabel label = new JLabel(STRINGS[37], JLabel.CENTER);
            panel = all.addPanel(0, STRINGS[42], 0);
            panel.addComponent(label, 0);
            panel.addComponent(checkSecond, 0);
            checkSecond.setSelected(true);
            panel.addRow(new JLabel(STRINGS[38]), 0, textFieldH, 10);

            label = new JLabel(STRINGS[41], JLabel.CENTER);
            panel = all.addPanel(0, STRINGS[42], 0);
            panel.addComponent(label, 0);
            panel.addComponent(checkThird, 0);
            checkThird.setSelected(false);
            panel.addRow(new JLabel(STRINGS[36]), 0, textFieldJ, 10);
            all.addRow(new JLabel(this.STRINGS[35]), 0, this.textField, 10);
            all.addComponent(this.checkFirst, 0);
            applyButton = all.addButton(this.STRINGS[33], this, 0);
            all.addComponent(statusLabel, 0);
            all.addGap(10);

            return all;
            }
        catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
            }
        }

    /**
     * Builds the series options: a combo listing one to maxSeries entries, the auto check box,
     * linear or log scaling, and the sample interval field read by stepNext and recalculate.
     */
    protected JComponent buildOptionsPanel() {

boolean singlePass = BuildConfig.singlePass;

        try {
            JPanel list = new JPanel();
            list.setLayout(new BorderLayout());
            FormPanel panel = new FormPanel(Orientation.Vertical, 3, null);

            for (int i=1; i<=maxSeries; i++) {
                seriesCombo.addItem(Integer.toString(i) + this.STRINGS[56]);
                if (singlePass) {
                    break;
                    }
                }
            // Index 2 selects the third entry; the listener is added after this call, so this
            // initial choice does not run itemStateChanged.
            seriesCombo.setSelectedIndex(2);
            seriesCombo.addItemListener(this);
            panel.addComponent(seriesCombo, 0);
            panel.addComponent(checkAuto, 0);
            checkAuto.setSelected(true);
            checkAuto.addActionListener(this);

            GridPanel grid = panel.addGrid(3, STRINGS[54], 0);
            int n = 0;
            grid.addRow(n++, radioLinear, radioLog);
            grid.addRow(n++, new JLabel(STRINGS[55]), intervalField);

            optionGroup.add(radioLinear);
            optionGroup.add(radioLog);
            // Log scaling is the default, and radioLog's state is what stepNext and recalculate
            // pass to each layer update.
            radioLog.setSelected(true);

            LayoutUtil.configure(panel, -2, null, true);
            list.add(panel, STRINGS[57]);
            return list;
            }

        catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
            }
        }

    /**
     * Builds the upper half (project picker and open button, action button row, two labels and the
     * project tree) over the main feature view, and links the main view's map to the shared
     * selection model.
     */
    protected JComponent buildCalcPanel() {

        try {

        //  Left tabbed panel

            JSplitPane panel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            FormPanel primary = FormPanel.create(0, null);

            FormPanel sourceGroup = primary.addPanel(0, STRINGS[47], 0);
            sourceGroup.addComponent(sourceModel, 10);
            sourceModel.getHandler().addListener(this);

            openButton = sourceGroup.addButton(STRINGS[52], this, 0);

            FormPanel buttonRow = FormPanel.createRow(0, null);

            helpButton = buttonRow.addButton(STRINGS[50], this, 1);
            runButton = buttonRow.addButton(STRINGS[46], this, 1);
            renameButton = buttonRow.addButton(STRINGS[49], this, 1);
            saveButton = buttonRow.addButton(STRINGS[45], this, 0);

            primary.addComponent(buttonRow, 0);

            JLabel label = new JLabel(STRINGS[48], SwingConstants.LEFT);
            label.setForeground(Color.blue);
            label.setBorder(BorderFactory.createRaisedBevelBorder());

            primary.addComponent(label, 0);

            label = new JLabel(STRINGS[51], SwingConstants.LEFT);
            label.setForeground(Color.blue);
            label.setBorder(BorderFactory.createRaisedBevelBorder());
            primary.addComponent(label, 0);

            // The tree starts with a model of an empty Project2 until setProject installs the
            // active project's model.
            ProjectTreeModel model = new ProjectTreeModel(new Project2());
            this.tree = new JTree();
            this.tree.setModel(model);
            this.tree.addMouseListener(this);
            this.treeScroll = new JScrollPane(this.tree);
            primary.addComponent(treeScroll, 10);

            panel.setTopComponent(primary);

            panel.setBottomComponent(this.mainView);
            panel.setOneTouchExpandable(true);
            panel.setDividerLocation(.5);

            mainView.editorPanel.getMap().resetPlot();
            // The same InputModel is installed on the map and observed here, which is how map
            // drags reach onChange and stepNext.
            mainView.editorPanel.getMap().setInputModel(this.selection);
            this.selection.addListener(this);

            return panel;
            }
        catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
            }
        }

    /**
     * Fills the project combo with every project from Project2.listAll while loading suppresses
     * change handling.
     */
    protected void reloadList() {

    try {
            this.loading = true;

            ArrayList list = Project2.listAll();
            sourceModel.setItems(list);

            // Reached only if listing and filling succeed; if either throws, loading stays true
            // and later combo selections are ignored by onChange.
            this.loading = false;
            }
        catch (Exception ex) { ErrorLog.log(ex); }
        }

    /**
     * Runs the step wizard and, if the user completes it, computes the profile, refreshes both
     * views and writes the run's settings to the report log.
     */
    protected void runAnalysis() {

        try {

            // A new calculator and wizard are built on the first run or when the calculator
            // belongs to a project other than the active one; testing wizard first avoids reading
            // session while it is still null.
            if (wizard == null || this.session.getStack() != this.project) {
                this.session = new ProfileCalculator(this.project);

                ArrayList list = new ArrayList();
                RunAction runAction = new RunAction(this.session);
                ExportAction exportAction = new ExportAction(this.session);
                CopyAction copyAction = new CopyAction(this.session);
                PrintAction printAction = new PrintAction(this.session);

                list.add(new ActionEntry(runAction, STRINGS[2], STRINGS[9]));
                list.add(new ActionEntry(exportAction, STRINGS[12], STRINGS[10]));
                list.add(new ActionEntry(copyAction, STRINGS[5], STRINGS[1]));
                list.add(new ActionEntry(printAction, STRINGS[11], STRINGS[3]));

                wizard = new StepWizard(list, STRINGS[7], 600, 550);
                }
            else {
                // Reusing the wizard for the same project only refills the calculator's elevation
                // and depth tables before the steps are shown again.
                this.session.fillElevationTable();
                this.session.fillDepthTable();
                }

            wizard.run();
            // A cancelled or unfinished wizard leaves the project and views unchanged.
            if (!wizard.completed) {
                return;
                }

            this.session.compute();
            this.secondaryView.setProject(this.project);
            this.mainView.setProject(this.project);
            this.project.renameSeries(this.session.label, this.session.label);
            AppContext.getInstance().getReportWindow().getLog().append(STRINGS[6] + this.session.label);
            AppContext.getInstance().getReportWindow().getLog().append(this.session.describeSettings());
            AppContext.getInstance().getReportWindow().getLog().append(this.session.describeBaseMode());
            AppContext.getInstance().getReportWindow().getLog().append(this.session.describeSpacing());
            // Only the ZeroMean and TieToAnother modes add an extra log line; the latter also
            // names the layer it is tied to.
            if (this.session.offsetMode==AlignmentMode.ZeroMean) {
                AppContext.getInstance().getReportWindow().getLog().append(STRINGS[4]);
                }

            if (this.session.offsetMode==AlignmentMode.TieToAnother) {
                AppContext.getInstance().getReportWindow().getLog().append(STRINGS[8] + this.session.tieLayerName);
                }

             AppContext.getInstance().getReportWindow().getLog().end();
            }
        catch (Exception ex) { ErrorLog.log(ex); }
        }

    /*  ///////////////////////////////////////////////////////////////////////////////
    //
    //  MouseListener events.
    //
    ////////////////////////////////////////////////////////////////////////////// */

    @Override
    public void mouseClicked(MouseEvent e) {
        // Opens a point picker for the tree node under the click. A DataSeries node is used
        // directly and a SampleInfo node gives its model; clicks on empty space or on other nodes
        // do nothing.
        try {
            e.getLocationOnScreen();
            Point pt = e.getPoint();
            DataSeries model = null;

            TreePath path = this.tree.getPathForLocation(pt.x, pt.y);
            if (path == null) {
                return;
                }
            Object object = path.getLastPathComponent();
            if (object == null) {
                return;
                }
            if (object instanceof DataSeries) {
                model = (DataSeries) object;
                }

            if (object instanceof SampleInfo) {
                SampleInfo selected = (SampleInfo) object;
                model = selected.getModel();
                }

            if (model == null) {
                return;
                }
            // Only series whose source is Elevation or Velocity can be edited this way.
            if (model.getSource() != PropertyType.Elevation  &&
                model.getSource() != PropertyType.Velocity) {
                return;
                }

            PointPicker picker = new PointPicker(model, this.project);
            picker.display();
            if (picker.getResult()) {
                double value = picker.getValue();
                ProjectLayer point = model.getOwner();
                Selection settings = picker.getSettings();
                // The value is stored for the series' owning layer under the settings chosen in
                // the picker.
                this.project.setSampleValue(settings, point, model, value);
                secondaryView.editorPanel.repaint();
                mainView.editorPanel.repaint();

                // Recalculation is needed because every series layer samples project data that the
                // new value has changed.
                recalculate();
                }
            }
        catch (Exception ex) { ErrorLog.log(ex); }
        }

    @Override
    public void mousePressed(MouseEvent e) { } //  Placeholder
    @Override
    public void mouseReleased(MouseEvent e) { } //  Placeholder
    @Override
    public void mouseEntered(MouseEvent e) { } //  Placeholder
    @Override
    public void mouseExited(MouseEvent e) { } //  Placeholder

    /*  ///////////////////////////////////////////////////////////////////////////////
    //
    //  Refreshable events.
    //
    ////////////////////////////////////////////////////////////////////////////// */

    @Override
    public void onRefresh(Object source, String arg) {
// Reinstalls the stored tree model and expands every row.
boolean singlePass = BuildConfig.singlePass;
        try {
            this.tree.setModel(this.treeModel);
            // The row count is read again on each pass, so rows revealed by expanding row i are
            // reached later in the same loop and the whole tree opens; with singlePass only the
            // first row is expanded.
            for (int i=0; i<this.tree.getRowCount(); i++) {
                this.tree.expandRow(i);
                if (singlePass) {
                    break;
                    }
                }
            }
        catch (Exception ex) { ErrorLog.log(ex); }
        }

    static {
        // Each entry is turned into text by XOR-ing every character with one of five key values
        // chosen by its position modulo 5, so positions 0 and 5 use the same key.
        String[] table =  {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
            };
        for (int ki = 0, nn = table.length; ki < nn; ki++) {
            String encoded = table[ki];
            char[] chars = encoded.toCharArray();
            int pos;
            for (pos = 0; pos < chars.length; pos++) {
                switch (pos % 5) {
                    case 0: chars[pos] ^= 0x4e; break;
                    case 1: chars[pos] ^= 0x4a; break;
                    case 2: chars[pos] ^= 0x49; break;
                    case 3: chars[pos] ^= 0x7f; break;
                    default: chars[pos] ^= 0x54; break;
                    }
                }
            // Interning makes equal entries share one String instance.
            table[ki] = new String(chars).intern();
            }
        STRINGS = table;
        }

    }
