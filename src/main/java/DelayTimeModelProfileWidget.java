/*
 * A horizontal split pane with a settings form and chart on the left and a ProfileView of
 * per-profile charts on the right. Selecting a profile count, the scale radios, the default/custom
 * mode or a custom profile redraws the left chart. Each finished drag in the left chart's input
 * model is applied to one profile's SeriesModel, taking profiles in turn. All visible text and the
 * help key come from the static strings table, which the field initialisers read, so it is filled
 * before any instance is built.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * Registered as action, item and change listener on its own controls, so each handler first checks
 * the event source before acting.
 */
public class DelayTimeModelProfileWidget extends JSplitPane implements Refreshable,ActionListener,ItemListener,ChangeSource {

    @Override
    public String getTitle() {
        // Title, description and help key are fixed entries of the strings table; isSupported
        // below returns true with no check.
        return strings[11];
    }

    @Override
    public String getDescription() {
        return strings[12];
    }

    @Override
    public String getHelpKey() {
        return strings[7];
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    //------------ MEMBERS ----------
    protected JRadioButton defaultRadio = new JRadioButton(strings[14]);
    /**
     * defaultRadio and customRadio share modeGroup, so exactly one is selected; updateChart adds
     * either the built-in series or the chosen profile's series.
     */
    protected JRadioButton customRadio = new JRadioButton(strings[18]);
    protected ButtonGroup modeGroup = new ButtonGroup();
    protected LookupComboBox profileList = new LookupComboBox();
    protected JButton reloadButton;
    protected JButton editButton;

    protected MapPanel chartPanel;
    protected ProfileView profileView;
    
    protected InputModel inputModel = new InputModel();
   
    protected JRadioButton linearRadio = new JRadioButton(strings[15]);
    protected JRadioButton logRadio = new JRadioButton(strings[17]);
    protected ButtonGroup scaleGroup = new ButtonGroup();

    protected JTextField valueField = new JTextField(strings[13]);

    /**
     * Index of the SeriesModel that the next applied input updates; it cycles from 0 to the
     * combo's selected index and is reset to 0 whenever the combo selection changes.
     */
    protected int currentIndex = 0;
    /**
     * Sets how many entries the profile combo gets and how many models ProfileView is built with;
     * the two must agree because updateChart indexes seriesModels by combo position.
     */
    protected int profileCount = 4;

    protected JComboBox<String> profileCombo = new JComboBox<>();
    protected JCheckBox visibleCheck = new JCheckBox(strings[16]);


    /** Creates a new instance of DelayTimeModelProfileWidget */
    public DelayTimeModelProfileWidget() {
        super(JSplitPane.HORIZONTAL_SPLIT);
        
        try {
            //create the main panels
             
             this.setLeftComponent(createLeftComponent());
             
             // ProfileView must exist before showProfiles and updateChart below, since both read
             // its seriesModels.
             profileView = new ProfileView(profileCount);
             this.setRightComponent(profileView);
             
              //show the profiles up to the selected one
              profileView.showProfiles(profileCombo.getSelectedIndex() + 1/*index is 1-based*/);
         
              // The input model's listener is attached only after the first chart build, so
              // setting up the chart cannot trigger applyInputToModel.
              reloadProfiles();
              updateChart();
              inputModel.autoApply = false;
              inputModel.addListener(this);

              // Binds the drag input to the left chart; resetPlot then clears any earlier plot
              // state.
              chartPanel.getMap().setInputModel(inputModel);
              chartPanel.getMap().resetPlot();
             
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }



    /**
     * Builds the form top to bottom and creates chartPanel here, so the constructor's later calls
     * on chartPanel depend on this running first; on any exception it logs and returns null.
     */
    protected JComponent createLeftComponent() {
         try {
             
            //create the form
            FormPanel form = new FormPanel(Orientation.Vertical, 0, null);
            
            //create the profile list
            for (int i=1; i<= profileCount; i++){
                profileCombo.addItem(Integer.toString(i) + strings[2]);
            }            
            // With four items, index 2 makes three profiles visible at start.
            profileCombo.setSelectedIndex(2);
            
            // The item listener is added after the items and the default index are set, so filling
            // the combo does not call itemStateChanged while profileView is still null.
            profileCombo.addItemListener(this);
            
            form.addComponent(profileCombo, 0);
            form.addComponent(visibleCheck, 0);
            visibleCheck.setSelected(true);
            visibleCheck.addActionListener(this);

            //create the control type panel
            GridPanel grid = form.addGrid(3,strings[1], 0);
            int rowIndex = 0;
            grid.addRow(rowIndex++,linearRadio,logRadio);
            grid.addRow(rowIndex++,new JLabel(strings[6]),valueField);

            scaleGroup.add(linearRadio);
            scaleGroup.add(logRadio);
            // Log scale is the default; applyInputToModel reads logRadio each time it updates a
            // series.
            logRadio.setSelected(true);

            //create the custom profile panel
            FormPanel p = form.addPanel(0,strings[4], 0);
            p.addComponent(defaultRadio, 0);
            p.addComponent(customRadio, 0);
            p.addComponent(profileList, 0);
            reloadButton = p.addButton(strings[0],this, 0);            
            editButton = p.addButton(strings[5],this, 0);
            
             //set default values
            profileList.selectItem(strings[3]);
            // The list starts disabled to match defaultRadio being selected; actionPerformed later
            // keeps enabled equal to customRadio's state.
            profileList.setEnabled(false);
            profileList.getHandler().addListener(this);

            modeGroup.add(defaultRadio);
            modeGroup.add(customRadio);
            defaultRadio.setSelected(true);
            defaultRadio.addActionListener(this);
            customRadio.addActionListener(this);
            
            LayoutUtil.configure(form,-2,null, true);
            
            //create the chart panel
            chartPanel = new MapPanel(true);
            // Zoom is turned off on both axes.
            chartPanel.setZoomable(false,false);
            form.addComponent(chartPanel,10);
            
            return form;     
            
           
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            return null;
        }
    }
    
    /**
     * Rebuilds the left chart from scratch each call: clears the title and layers, adds two series
     * for the current mode, then overlays the model series and redraws.
     */
    protected void updateChart() {
         try {
             System.out.println(strings[9]);
            ChartPanel panel = chartPanel.getMap();             

            //clear the title
            chartPanel.setTitle("");
            
            //clear the chart
            panel.clearLayers();
            
            //add default profiles
             if (defaultRadio.isSelected()) {
                 
                 //add the first default series to the chart
                 ChartSeries firstSeries = ChartUtils.createSeries(strings[8]);                           
                 firstSeries.symbolType = SymbolType.FilledSquare;
                 panel.addLayer(firstSeries,-9999);
                 
                 //add the second default series to the chart
                 ChartSeries secondSeries = ChartUtils.createSeries(strings[10]);
                 secondSeries.symbolType = SymbolType.FilledSquare;
                 panel.addLayer(secondSeries,-9999);
                 
             }
             
             //add custom profiles
             if (customRadio.isSelected()) {
                 
                // The selected custom profile name is both the chart title and the source passed
                // to createSeries for the two custom series.
                String profileName = profileList.getSelection();
                 
                 //set title to the chart panel
                 chartPanel.setTitle(profileName);
                 
                //add the first series of the profile to the chart
                 ChartSeries firstSeries = ChartUtils.createSeries(strings[8],profileName);                           
                 panel.addLayer(firstSeries,-9999);
                 
                 //add the second series of the profile to the chart
                 ChartSeries secondSeries = ChartUtils.createSeries(strings[10],profileName);
                 panel.addLayer(secondSeries,-9999);
                 
             }

              //add the model data series
            for (int i =0; i <= profileCombo.getSelectedIndex(); i++) {
              // The loop is inclusive of the selected index, so selected index 2 adds models 0, 1
              // and 2, the same count that showProfiles was given.
              panel.addLayer(profileView.seriesModels.get(i),SeriesModel.DEFAULT_LAYER);
            }
             
            panel.getSettings().setBasemap(BasemapType.Basemap);
             
            panel.redraw();
                  
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
     
    
    protected void reloadProfiles() {
        try {
             // Replaces the custom list's items; it is called at startup and by the reload button.
             profileList.setItems(ChartUtils.listProfiles());
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }


    //*** ItemListener ***/
    @Override
    public void itemStateChanged(ItemEvent e) {
          try {
              // JComboBox reports a deselection and then a selection for each change, so this body
              // runs twice; both runs read the same selected index and give the same result.
              if (e.getSource() != profileCombo) return;
               // Restarts the input cycle at the first profile so it never points past the newly
               // selected count.
               currentIndex = 0;
              //show the profiles up to the selected one
               profileView.showProfiles(profileCombo.getSelectedIndex() + 1/*index is 1-based*/);
               updateChart();
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }        
    }

    @Override
    public void actionPerformed(ActionEvent e) {
          try {
              ActivityTracker.touch();
              // No return here, but none of the later source checks can match this checkbox.
              if (e.getSource() == visibleCheck) { 
                  profileView.setSeriesVisible(visibleCheck.isSelected());
              }

              if (e.getSource() == reloadButton) { 
                 reloadProfiles();
                 return;
              }
              
              // The edit button takes the same path as the mode radios: it syncs the list's
              // enabled state and rebuilds the chart.
              if (defaultRadio == e.getSource() || customRadio == e.getSource() ||  editButton == e.getSource()){

                 profileList.setEnabled(customRadio.isSelected());
                 updateChart();
                 return;
              }

        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }  
    }

    protected void applyInputToModel() {
        try {
            // Raises a negative index to 0, and the next check wraps an index past the selected
            // profile back to 0.
            while (currentIndex < 0) {
                currentIndex++;
            }

            if (currentIndex > profileCombo.getSelectedIndex())
                currentIndex = 0;
            
            //get the selected SeriesModel
            SeriesModel dataPointsModel = profileView.seriesModels.get(currentIndex);

            // Reads the border value from the text field, with the numeric bounds and default
            // passed to FieldParser as given.
            double borderValue = FieldParser.parseDouble(valueField,100.0,1.0,10000.0);

            //update the data series
            dataPointsModel.update(

                inputModel.startX,
                inputModel.startY,
                inputModel.endX,
                inputModel.endY,
                  logRadio.isSelected(),
                borderValue);

            // Redraws that profile's own chart in ProfileView as well as the left chart through
            // updateChart.
            profileView.chartPanels.get(currentIndex).getMap().redraw();
            updateChart();
            
            // Advancing after each update sends the inputs to the profiles in turn; with selected
            // index 2 the targets go 0, 1, 2, 0.
            currentIndex++;
            
               
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

   



    //*** ChangeSource ***/
    public void onChange(Object source, Object detail) {
        try {
             if (source == inputModel) {
                // Skips input events while a drag is in progress or a move is pending, so only
                // settled input reaches the series models.
                if (inputModel.dragging) return;
                
                if (inputModel.moved) return;
                
                applyInputToModel();                
            }
            
            // Raised by the custom list's handler, so choosing another profile rebuilds the chart.
            if (source == profileList) {
                updateChart();
            }
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Nineteen entries, indexed throughout the class.
     */
    private static final String[] strings;
    static {
        String[] keys = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        String[] strs = new String[19];
        for (int n = 0; n < keys.length; n++) {
            char[] chars = keys[n].toCharArray();
            for (int i = 0, l = chars.length; i < l; i++) {
                char c = chars[i];
                // Each character is XORed with one of five constants chosen by its position modulo
                // 5, then the result is interned.
                switch (i % 5) {
                case 0:
                    c ^= 127;
                    break;
                case 1:
                    c ^= 103;
                    break;
                case 2:
                    c ^= 98;
                    break;
                case 3:
                    c ^= 118;
                    break;
                default:
                    c ^= 11;
                    break;
                }
                chars[i] = c;
            }
            strs[n] = new String(chars).intern();
        }
        strings = strs;
    }
}
