/*
 * A modal Swing dialog that collects parameters for a new velocity model of one of three kinds
 * (Layered, Eikonal3D, FWI3D) and registers the result with the shared AppContext. The constructor
 * builds a form whose fields depend on the model kind and velocity mode. Field edits, pick-tool
 * drags and pick-source changes all funnel into refreshPlot, which rebuilds a preview map and the
 * grid-size and memory readouts. OK runs confirm, which validates the name, re-reads the fields,
 * builds the final model and adds it to AppContext. Cancel only disposes. Every visible string
 * comes from the static labels table, which is decoded when the class loads.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class ModelSetupDialog extends JDialog implements ActionListener, Refreshable
{


	/**
	 * Only ever assigned false; nothing shown reads it.
	 */
	protected boolean busy;
	protected VelocityMode mode;
	protected ModelKind modelType;
	/**
	 * Callers read this after showDialog returns. It is true only when a confirm branch completed
	 * and added a model.
	 */
	public boolean accepted;
	protected MapPanel plot;
	protected JTextField angleField;
	protected JTextField stepField;
	protected JTextField nameField;
	protected JTextField offsetField;
	protected JTextField gridField;
	protected JTextField cellField;
	protected JTextField velocityField;
	protected JTextField maxVelocityField;
	protected JCheckBox staticsBox;
	protected JTextField waterField;
	protected RadioGroupPanel pickModeSelector;
	protected LookupComboBox pickSource;
	protected JLabel statusLabel;
	protected JLabel messageLabel;
	protected JLabel sizeXLabel;
	protected JLabel sizeYLabel;
	protected JLabel sizeZLabel;
	protected JLabel memoryLabel;
	protected JButton okButton;
	protected JButton cancelButton;
	protected InputModel pickTool;
	/**
	 * Replaced on every computeEikonalMemory call, so confirm uses the instance built by the last
	 * call, which is the one made with createFile true.
	 */
	protected EikonalModel eikonalModel;
	/**
	 * Built as an EikonalModel by computeFwiMemory and replaced on every call, just as
	 * eikonalModel is.
	 */
	protected EikonalModel fwiModel;
	/**
	 * Created lazily on the first refreshPlot and reused afterwards, so the data query in
	 * createOverlay runs once per dialog.
	 */
	protected ChartSeries lineOverlay;
	protected ChartSeries pointOverlay;

	/**
	 * The rows added depend on modelType and mode, and later methods rely on that layout.
	 * pickModeSelector exists only for Eikonal3D with InteractivePicks, and confirm reads it only
	 * in that same case. The pick-source panel and its listener exist only for Layered.
	 */
	public ModelSetupDialog(ModelKind modelType, VelocityMode mode)
	{
		busy = false;
		accepted = false;
		angleField = new JTextField ("");
		stepField = new JTextField (labels[52]);
		nameField = new JTextField (labels[42]);
		offsetField = new JTextField(labels[34]);
		gridField = new JTextField (labels[59]);
		cellField = new JTextField(labels[61]);
		velocityField = new JTextField(labels[60]);
		maxVelocityField = new JTextField(labels[32]);
		staticsBox = new JCheckBox(labels[64]);
		waterField = new JTextField(labels[56]);
		pickSource = new LookupComboBox ();
		statusLabel = new JLabel (labels[26]);
		messageLabel = new JLabel ("");
		sizeXLabel = new JLabel ("", JLabel.RIGHT);
		sizeYLabel = new JLabel ("", JLabel.RIGHT);
		sizeZLabel = new JLabel ("", JLabel.RIGHT);
		memoryLabel = new JLabel ("", JLabel.RIGHT);
		pickTool = new InputModel();
		lineOverlay = null;
		pointOverlay = null;
		try
		{
			this.mode = mode;
			this.modelType = modelType;
			getContentPane().setLayout(new BorderLayout ());
			JSplitPane pane = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT);
			FormPanel form = FormPanel.create(0, null);
			this.plot = new MapPanel (true);
			this.plot.setZoomable(true, true);
			this.plot.setPannable(true, true);
			form.addComponent(new JLabel (labels[55]), 0);
			form.addComponent(this.plot, 10);
			pane.setRightComponent(form);
			// onChange receives the angle the user drags on the map and writes it back into
			// angleField.
			pickTool.addListener(this);
			form = FormPanel.create(0, null);
			GridPanel grid = form.addGrid(0, labels[47], 0);
			int row = 0;
			grid.addRow(row++, new JLabel (labels[58]), angleField);
			boolean hasStepField = false;
			if (this.modelType == ModelKind.Layered)
			{
				hasStepField = true;
				grid.addRow(row++, new JLabel (labels[27]), stepField);
			}
			// Grid-based kinds get cell, grid and offset rows instead of the step row. Velocity
			// rows are added only in Linear mode, which matches the only mode in which confirm
			// parses them.
			if (!hasStepField)
			{
				grid.addRow(row++, new JLabel (labels[41]), cellField);
				grid.addRow(row++, new JLabel (labels[30]), gridField);
				grid.addRow(row++, new JLabel (labels[44]), offsetField);
				if (this.mode == VelocityMode.Linear)
				{
					grid.addRow(row++, new JLabel (labels[28]), velocityField);
					grid.addRow(row++, new JLabel (labels[45]), maxVelocityField);
				}
			}
			grid.addRow(row++, new JLabel (labels[48]), nameField);
			if (this.modelType == ModelKind.Eikonal3D || this.modelType == ModelKind.FWI3D)
			{
				// This local hides the statusLabel field, so readPickFile never writes to this
				// label.
				JLabel statusLabel = new JLabel(labels[40]);
				FormPanel statusForm = form.addPanel(0, labels[25], 0);
				statusForm.addComponent(statusLabel, 0);
				statusForm.addComponent(staticsBox, 0);
				statusForm.addRow(new JLabel(labels[39]), 0, waterField, 4);
			}
			if ((this.modelType == ModelKind.Eikonal3D) && (this.mode == VelocityMode.InteractivePicks))
			{
				pickModeSelector = new RadioGroupPanel(Orientation.Horizontal, labels[46], labels[43], labels[29]);
				form.addComponent(pickModeSelector, 0);
			}
			form.addGap(12);
			if ((this.modelType == ModelKind.Eikonal3D) || (this.modelType == ModelKind.FWI3D))
			{
				grid = form.addGrid(0, labels[62], 0);
				row = 0;
				grid.addRow(row++, new JLabel (labels[50]), sizeXLabel);
				grid.addRow(row++, new JLabel (labels[49]), sizeYLabel);
				grid.addRow(row++, new JLabel (labels[57]), sizeZLabel);
				grid.addRow(row++, new JLabel (labels[24]), memoryLabel);
			}
			if (this.modelType == ModelKind.Layered)
			{
				FormPanel pickForm = form.addPanel(0, labels[31], 0);
				pickForm.addComponent(new JLabel (labels[51]), 0);
				pickForm.addRow(new JLabel (labels[33]), 0, pickSource, 5);
				pickForm.addComponent(statusLabel, 0);
				this.pickSource.getHandler().addListener(this);
			}
			form.addFiller(10);
			// Pressing Enter in any of these five fields reaches actionPerformed and redraws the
			// preview. The velocity, name and water fields have no listener and are read only on
			// confirm.
			this.angleField.addActionListener(this);
			this.stepField.addActionListener(this);
			this.cellField.addActionListener(this);
			this.gridField.addActionListener(this);
			this.offsetField.addActionListener(this);
			pane.setLeftComponent(form);
			getContentPane().add(pane, labels[54]);
			form = FormPanel.createRow(0, null);
			okButton = form.addButton(labels[35], this, 0);
			cancelButton = form.addButton(labels[38], this, 0);
			form.addComponent (messageLabel, 33);
			getContentPane().add(form, labels[37]);
			// With application modality, setVisible(true) in showDialog blocks until the dialog is
			// disposed or hidden.
			setModalityType (Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation (javax.swing.JDialog.HIDE_ON_CLOSE);
			setSize(950, 750);
			if (this.modelType == ModelKind.Layered)
				setTitle (labels[36]);
			else if (this.modelType == ModelKind.Eikonal3D)
				setTitle (labels[63]);
			else
				setTitle (labels[53]);
			setLocationRelativeTo (null);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	protected void loadPicks()
	{
		try
		{
			// Only Layered models use a pick dataset. The other kinds never show the combo box.
			if (modelType != ModelKind.Layered) return;
			ArrayList source = AppContext.getInstance().getPickDatasets();
			pickSource.setItems(source);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	public void showDialog()
	{
		try
		{
			// The flag is reset before each showing so a reused dialog does not report an earlier
			// acceptance. Picks are loaded before readPickFile because readPickFile reads the
			// current selection.
			this.accepted = false;
			loadPicks();
			readPickFile();
			refreshPlot();
			setVisible(true);
			// Because of modality, this line runs only after the dialog closes.
			requestFocus();
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * For Layered models, OK stays disabled unless the selected dataset folder exists, holds the
	 * config file and reports at least one term. Each failure returns null and shows a red status.
	 * Other kinds get an empty DebugConfig, and the OK button is left untouched.
	 */
	protected DebugConfig readPickFile()
	{
		try
		{
			if (modelType != ModelKind.Layered) return new DebugConfig();
			okButton.setEnabled(false);
			busy = false;
			String uniqueName = pickSource.getSelection();
			// The selection is appended directly to the picks folder path, so any separator must
			// already be part of getPicksFolder's value.
			String folder = AppContext.getInstance().getPicksFolder() + uniqueName;
			if (!FileUtils.folderExists(folder))
			{
				statusLabel.setText(labels[13]);
				statusLabel.setForeground(Color.red);
				return null;
			}
			String configFile = folder + labels[8] + labels[10];
			if (!FileUtils.fileExists(configFile))
			{
				statusLabel.setText(labels[12]);
				statusLabel.setForeground(Color.red);
				return null;
			}
			DebugConfig pickConfig = new DebugConfig ();
			pickConfig.load(configFile);
			int ntraces = pickConfig.getTermCount();
			if (ntraces < 1)
			{
				statusLabel.setText(labels[11]);
				statusLabel.setForeground(Color.red);
				return null;
			}
			statusLabel.setText(labels[9] + ntraces);
			statusLabel.setForeground(Color.blue);
			okButton.setEnabled(true);
			return pickConfig;
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			return null;
		}
	}

	protected LayeredModel buildLayeredModel()
	{
		try
		{
			// The field is read in degrees and converted to radians. For example, 90 becomes π/2 ≈
			// 1.571.
			double angle = Math.PI * FieldParser.parseDouble(angleField, 0, -360, 360) / 180;
			double step = FieldParser.parseDouble(stepField, 50, 25, 1000);
			return new LayeredModel(angle, step);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			return null;
		}
	}

	/**
	 * Builds an unconnected overlay of unfilled black plus symbols of size 3. Its data comes from
	 * a query on the layer source, named by formatting both axis titles and the type string.
	 */
	protected ChartSeries createOverlay(String xy, String xTitle, String yTitle)
	{
		try
		{
			ChartSeries overlay = new ChartSeries ();
			String type = xy + labels[3];
			String name = String.format(labels[2], xTitle, yTitle, type, xy);
			overlay.setData(this.getLayerSource().query(xy, name, Defaults.queryOptions));
			overlay.connectLines = false;
			overlay.color = Color.BLACK;
			overlay.symbolType = SymbolType.Plus;
			overlay.filled = false;
			overlay.drawSymbols = true;
			overlay.symbolSize = 3;
			overlay.setXTitle(xTitle);
			overlay.setYTitle(yTitle);
			return overlay;
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			return null;
		}
	}

	protected DataSource getLayerSource()
	{
		try
		{
			return AppContext.getInstance().getDataSource();
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			return null;
		}
	}

	/**
	 * The checks run in this order: null text, then sanitizing (the cleaned text is written back
	 * so the user sees it), then a minimum length of two characters, then an existing folder of
	 * the same kind, then a reserved name compared without regard to case. The first failure shows
	 * an error and returns false.
	 */
	protected boolean validateName()
	{
		try
		{
			String name = nameField.getText();
			if (name == null)
			{
				JOptionPane.showMessageDialog(null, labels[15], labels[16], JOptionPane.ERROR_MESSAGE);
				return false;
			}
			name = CsvParser.sanitize(name, true);
			nameField.setText(name);
			if (name.length() < 2)
			{
				JOptionPane.showMessageDialog(null, labels[14], labels[16], JOptionPane.ERROR_MESSAGE);
				return false;
			}
			String folder = "";
			if (modelType == ModelKind.Layered)
				folder = AppContext.getInstance().getLayeredFolder() + name;
			if (modelType == ModelKind.Eikonal3D)
				folder = AppContext.getInstance().getEikonalFolder() + name;
			if (modelType == ModelKind.FWI3D)
				folder = AppContext.getInstance().getFwiFolder() + name;
			if (FileUtils.folderExists(folder))
			{
				JOptionPane.showMessageDialog(null, labels[17], labels[16], JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (name.equalsIgnoreCase(labels[19]))
			{
				JOptionPane.showMessageDialog(null, labels[18], labels[16], JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			return false;
		}
	}

	/**
	 * A nonzero estimate above 500 MB asks for confirmation before the model is built. The first
	 * compute passes false to only size the grid. The second passes true, which replaces the model
	 * field with the instance that confirm then configures and registers.
	 */
	protected void confirm()
	{
		try
		{
			double velocity, maxVelocity;
			int response;
			if (!validateName()) return;
			String name = nameField.getText();
			if (modelType == ModelKind.FWI3D)
			{
				int mem = computeFwiMemory(false);
				if (mem > 500)
				{
					String msg = labels[7] + Integer.toString(mem) + labels[5] + labels[6];
					response = JOptionPane.showConfirmDialog(null, msg, "", JOptionPane.YES_NO_OPTION);
					if (response != JOptionPane.YES_OPTION) return;
				}
				computeFwiMemory(true);
				if (mode == VelocityMode.Linear)
				{
					velocity = FieldParser.parseDouble(velocityField, 3000, 700, 6000);
					// The limits passed for the maximum scale with the parsed velocity. For a
					// velocity of 3000 they are 6000, 3300 and 24000.
					maxVelocity = FieldParser.parseDouble(maxVelocityField, 2 * velocity, 1.1 * velocity, 8 * velocity);
					fwiModel.setLinearVelocity(velocity, maxVelocity);
				}
				fwiModel.setName(name);
				AppContext.getInstance().addFwiModel(fwiModel);
				accepted = true;
				dispose();
			}
			// The branches test separate kinds, so at most one runs even though each disposes and
			// execution then continues.
			if (modelType == ModelKind.Eikonal3D)
			{
				int mem = computeEikonalMemory(false);
				if (mem > 500)
				{
					String msg = labels[7] + Integer.toString(mem) + labels[5] + labels[6];
					response = JOptionPane.showConfirmDialog(null, msg, "", JOptionPane.YES_NO_OPTION);
					if (response != JOptionPane.YES_OPTION) return;
				}
				computeEikonalMemory(true);
				if (mode == VelocityMode.Linear)
				{
					velocity = FieldParser.parseDouble(velocityField, 3000, 700, 6000);
					maxVelocity = FieldParser.parseDouble(maxVelocityField, 2 * velocity, 1.1 * velocity, 8 * velocity);
					eikonalModel.setLinearVelocity(velocity, maxVelocity);
				}
				if (mode == VelocityMode.InteractivePicks)
				{
					int index = pickModeSelector.getSelectedIndex();
					eikonalModel.setPickMode(index);
				}
				eikonalModel.setName(name);
				AppContext.getInstance().addEikonalModel(eikonalModel);
				accepted = true;
				dispose();
			}
			if (modelType == ModelKind.Layered)
			{
				LayeredModel model = buildLayeredModel();
				// The pick file is read again at confirm time, so the model receives the config
				// for the dataset selected when OK is pressed.
				DebugConfig pickConfig = readPickFile();
				model.setPicks(pickConfig);
				AppContext.getInstance().addLayeredModel(model);
				model.setName(name);
				accepted = true;
				dispose();
			}
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * Returns true only when the table has both required columns.
	 */
	protected boolean checkSource(DataTable source)
	{
		try
		{
			if (!source.hasColumn(labels[0]))
				return false;
			if (!source.hasColumn(labels[1]))
				return false;
			return true;
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			return false;
		}
	}

	/**
	 * Statics need both AppContext tables to pass checkSource. If either fails, the compute
	 * methods turn statics off and show an error.
	 */
	protected boolean checkSources()
	{
		try
		{
			AppContext db = AppContext.getInstance();
			DataTable xSource = db.getFirstTable();
			DataTable ySource = db.getSecondTable();
			if (!checkSource(xSource))
				return false;
			if (!checkSource(ySource))
				return false;
			return true;
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			return false;
		}
	}

	protected int computeEikonalMemory(boolean createFile)
	{
		try
		{
			double angle = Math.PI * FieldParser.parseDouble(angleField, 0, -360, 360) / 180;
			double cellSize = FieldParser.parseDouble(cellField, 50, 5, 1000);
			double gridSize = FieldParser.parseDouble(gridField, 50, 1, 1000);
			// The offset limits passed scale with gridSize. With the default grid of 50 they are
			// 250, 150 and 5000.
			double offsetRange = FieldParser.parseDouble(offsetField, 5 * gridSize, 3 * gridSize, 100 * gridSize);
			boolean useStatics = staticsBox.isSelected();
			double waterVelocity = FieldParser.parseDouble(waterField, 1500, 1400, 6000);
			if (useStatics)
				if (!checkSources())
				{
					useStatics = false;
					JOptionPane.showMessageDialog(null, labels[4], "", JOptionPane.ERROR_MESSAGE);
				}
			eikonalModel = new EikonalModel(angle, offsetRange, cellSize, gridSize, createFile, useStatics, waterVelocity);
			sizeXLabel.setText(Integer.toString(eikonalModel.getColumnCount()));
			sizeYLabel.setText(Integer.toString(eikonalModel.getRowCount()));
			sizeZLabel.setText(Integer.toString(eikonalModel.getSampleCount()));
			double cellCount = ((double)eikonalModel.getColumnCount()) * ((double)eikonalModel.getRowCount()) * ((double)eikonalModel.getSampleCount());
			// The estimate is 13.2 bytes per cell, converted to MB and rounded up by adding 1 to
			// the truncated value. For example, 200×200×100 = 4,000,000 cells gives 52.8,
			// truncated to 52, so 53 MB. Values above 500 turn red, and confirm uses the same
			// threshold to ask the user.
			int memoryMb = 1 + (int)(13.2 * cellCount * 0.000001);
			memoryLabel.setText(Integer.toString(memoryMb));
			if (memoryMb > 500)
				memoryLabel.setForeground(Color.red);
			else
				memoryLabel.setForeground(Color.black);
			return memoryMb;
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			return 0;
		}
	}

	/**
	 * Same computation as computeEikonalMemory, but it stores into fwiModel. A change to the
	 * estimate formula or the 500 MB threshold has to be made in both methods.
	 */
	protected int computeFwiMemory(boolean createFile)
	{
		try
		{
			double angle = Math.PI * FieldParser.parseDouble(angleField, 0, -360, 360) / 180;
			double cellSize = FieldParser.parseDouble(cellField, 50, 5, 1000);
			double gridSize = FieldParser.parseDouble(gridField, 50, 1, 1000);
			double offsetRange = FieldParser.parseDouble(offsetField, 5 * gridSize, 3 * gridSize, 100 * gridSize);
			boolean useStatics = staticsBox.isSelected();
			double waterVelocity = FieldParser.parseDouble(waterField, 1500, 1400, 6000);
			if (useStatics)
				if (!checkSources())
				{
					useStatics = false;
					JOptionPane.showMessageDialog(null, labels[4], "", JOptionPane.ERROR_MESSAGE);
				}
			fwiModel = new EikonalModel(angle, offsetRange, cellSize, gridSize, createFile, useStatics, waterVelocity);
			sizeXLabel.setText(Integer.toString(fwiModel.getColumnCount()));
			sizeYLabel.setText(Integer.toString(fwiModel.getRowCount()));
			sizeZLabel.setText(Integer.toString(fwiModel.getSampleCount()));
			double cellCount = ((double)fwiModel.getColumnCount()) * ((double)fwiModel.getRowCount()) * ((double)fwiModel.getSampleCount());
			int memoryMb = 1 + (int)(13.2 * cellCount * 0.000001);
			memoryLabel.setText(Integer.toString(memoryMb));
			if (memoryMb > 500)
				memoryLabel.setForeground(Color.red);
			else
				memoryLabel.setForeground(Color.black);
			return memoryMb;
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
			return 0;
		}
	}

	/**
	 * The chart is cleared and rebuilt on every call, so each call adds the layers exactly once.
	 * The grid kinds recompute their model without creating a file just to get the surface layer
	 * and to update the size labels. The pick tool is deactivated and reinstalled after each
	 * rebuild.
	 */
	protected void refreshPlot()
	{
		try
		{
			ChartPanel chart = plot.getMap();
			chart.clearLayers();
			if (lineOverlay == null)
			{
				lineOverlay = createOverlay(labels[22], labels[20], labels[23]);
				pointOverlay = createOverlay(labels[21], labels[20], labels[23]);
			}
			if (modelType == ModelKind.Layered)
			{
				LayeredModel model = buildLayeredModel();
				chart.addLayer(model, 1000);
			}
			if (modelType == ModelKind.FWI3D)
			{
				computeFwiMemory(false);
				chart.addLayer(fwiModel.getSurfaceLayer(), -9999);
			}
			if (modelType == ModelKind.Eikonal3D)
			{
				computeEikonalMemory(false);
				chart.addLayer(eikonalModel.getSurfaceLayer(), -9999);
			}
			chart.addLayer(lineOverlay, -9999);
			chart.addLayer(pointOverlay, -9999);
			chart.getSettings().setBasemap(BasemapType.Basemap);
			chart.resetPlot();
			chart.refreshLayout();
			chart.redraw();
			pickTool.active = false;
			chart.setInputModel(pickTool);
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * Senders are told apart by identity. A pick-source change only re-validates the pick file,
	 * while a pick-tool event converts its radian angle to degrees (π/4 gives "45.0"), writes it
	 * to angleField and redraws.
	 */
	public void onChange(Object sender, Object eventArgs)
	{
		try
		{
			if (sender == pickSource)
			{
				readPickFile();
				return;
			}
			if (sender == pickTool)
			{
				double angle = pickTool.angle;
				angle = 180 * angle / Math.PI;
				angleField.setText(Double.toString(angle));
				refreshPlot();
				return;
			}
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if (event.getSource() == angleField)
			{
				refreshPlot();
				return;
			}
			if (event.getSource() == stepField)
			{
				refreshPlot();
				return;
			}
			if (event.getSource() == offsetField)
			{
				refreshPlot();
				return;
			}
			if (event.getSource() == gridField)
			{
				refreshPlot();
				return;
			}
			if (event.getSource() == cellField)
			{
				refreshPlot();
				return;
			}
			if (event.getSource() == cancelButton)
			{
				dispose();
				return;
			}
			if (event.getSource() == okButton)
			{
				confirm();
				return;
			}
		}
		catch(Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	private static final String[] labels;

	// labels are stored XOR-encoded and decoded once at class load
	static
	{
		// decode is applied entry by entry, so labels keeps the same indices as this table.
		String[] encoded =
		{
			"", "", "", "", "", "", "", "", "", "",   // 0-9
			"", "", "", "", "", "", "", "", "", "",   // 10-19
			"", "", "", "", "", "", "", "", "", "",   // 20-29
			"", "", "", "", "", "", "", "", "", "",   // 30-39
			"", "", "", "", "", "", "", "", "", "",   // 40-49
			"", "", "", "", "", "", "", "", "", "",   // 50-59
			"", "", "", "", "",                       // 60-64
		};
		labels = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
			labels[index] = decode(encoded[index]);
	}

	/**
	 * Each character is XORed with one of five keys chosen by its position modulo 5, so the key
	 * sequence repeats every five characters. For example, positions 2 and 7 share a key. Applying
	 * the same pass twice returns the input. The result is interned.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int pos = 0; pos < chars.length; pos++)
		{
			int key;
			switch (pos % 5)
			{
				case 0:
					key = 86;
					break;
				case 1:
					key = 66;
					break;
				case 2:
					key = 11;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 126;
					break;
			}
			chars[pos] = (char)(chars[pos] ^ key);
		}
		return new String(chars).intern();
	}

}
