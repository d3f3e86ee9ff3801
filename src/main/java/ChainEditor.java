import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Puts a processing chain together and runs it. Choosing a source step (by its class's simple name) makes it the
 * first step of the chain (a SampleSource is first given a file the user chooses); choosing a step adds it at the end. The settings panel of the step selected in the chain
 * is shown beside it. The run button stores every step's settings and runs the chain as a ChainProcessor through
 * the task runner (AppContext.submit).
 */
public class ChainEditor extends JPanel implements ActionListener, ListSelectionListener {
	private static final long serialVersionUID = 1L;

	/** The steps that read data: a chain starts with one of them. */
	static final Class<?>[] SOURCES = { SampleSource.class, ReplayTask.class };
	/** The steps that change the block handed to them. */
	static final Class<?>[] STEPS = { GainControl.class, LevelControl.class, MixerControl.class, EqualizerPanel.class,
			ModelParameterPanel.class, ParameterPanel.class, SettingsPanel.class, SmoothedSignalView.class,
			SmoothingPanel.class, SpectralAverager.class, ThresholdOptionPanel.class, RotationControl.class,
			PlacementOptimizer.class, SpectrumAnalysisPanel.class, TraceTextExporter.class };

	protected final ChainList chain = new ChainList();
	protected final JComboBox<String> sourceBox = new JComboBox<String>();
	protected final JComboBox<String> stepBox = new JComboBox<String>();
	protected final DefaultListModel<String> names = new DefaultListModel<String>();
	protected final JList<String> list = new JList<String>(names);
	protected final JPanel settings = new JPanel(new BorderLayout());
	protected final JButton runButton = new JButton(ChainProcessor.class.getSimpleName());
	/** The last chain run. */
	protected ChainProcessor processor;

	public ChainEditor() {
		super(new BorderLayout());
		for (Class<?> source : SOURCES) sourceBox.addItem(source.getSimpleName());
		for (Class<?> step : STEPS) stepBox.addItem(step.getSimpleName());
		sourceBox.setSelectedIndex(-1);
		stepBox.setSelectedIndex(-1);
		sourceBox.addActionListener(this);
		stepBox.addActionListener(this);
		runButton.addActionListener(this);
		list.addListSelectionListener(this);
		JPanel boxes = new JPanel(new BorderLayout());
		boxes.add(sourceBox, BorderLayout.WEST);
		boxes.add(stepBox, BorderLayout.CENTER);
		boxes.add(runButton, BorderLayout.EAST);
		add(boxes, BorderLayout.NORTH);
		add(new JScrollPane(list), BorderLayout.WEST);
		add(settings, BorderLayout.CENTER);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == runButton) {
				for (BaseControl step : chain) step.refresh();
				processor = new ChainProcessor();
				processor.chain = chain;
				AppContext.getInstance().submit(processor);
				return;
			}
			JComboBox<?> box = (JComboBox<?>) e.getSource();
			int index = box.getSelectedIndex();
			if (index < 0) return;
			box.setSelectedIndex(-1);
			if (box == sourceBox) {
				BaseControl source = (BaseControl) SOURCES[index].getDeclaredConstructor().newInstance();
				if (source instanceof SampleSource) {
					String path = FileDialogs.chooseFile(null, null);
					if (path != null) ((SampleSource) source).addFile(path);
				}
				if (!chain.isEmpty() && isSource(chain.get(0))) {
					chain.set(0, source);
					names.set(0, SOURCES[index].getSimpleName());
				} else {
					chain.add(0, source);
					names.add(0, SOURCES[index].getSimpleName());
				}
				list.setSelectedIndex(0);
			} else {
				chain.add((BaseControl) STEPS[index].getDeclaredConstructor().newInstance());
				names.addElement(STEPS[index].getSimpleName());
				list.setSelectedIndex(chain.size() - 1);
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	protected static boolean isSource(BaseControl step) {
		for (Class<?> source : SOURCES)
			if (source.isInstance(step)) return true;
		return false;
	}

	/** Shows the settings panel of the selected step, if it has one. */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		try {
			settings.removeAll();
			int index = list.getSelectedIndex();
			if (index >= 0 && chain.get(index).isEnabled()) settings.add(chain.get(index).createComponent(), BorderLayout.CENTER);
			settings.revalidate();
			settings.repaint();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
}
