/*
 * Drives application startup: it picks a Swing look and feel, initializes the AppContext
 * singleton, then asks a LaunchOptions dialog which start action to run and dispatches to one of
 * several frame builders. Most import builders gather input through a dialog or step wizard. They
 * fill ProjectSettings or MarineSettings objects whose parameter keys come from the strings table,
 * pass them through a ProjectBuilder to a ProjectRunner, and then open a ProjectWindow through
 * openProjectFrame. Every builder catches its own exceptions, prints them and returns null, so a
 * null frame means the user backed out, an unknown action was chosen, or a step threw. The static
 * initializer fills the strings table before any method can run.
 */
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class StartupLauncher {

	/**
	 * Returns the frame for the chosen start action. When isAdmin equals 1, LaunchOptions opens in
	 * mode 1; any other value, such as 0 or 2, opens it in mode 2.
	 */
	public static JFrame startApplication(String appName, int isAdmin, String[] origin) {
		try {
			// The look and feel to install, compared exactly against each installed entry's
			// display name.
			String systemLnf = strings[9];

			boolean isDebugMode = LaunchOptions.flag;

			try {
				// Each visited name is printed. Without the LaunchOptions flag, the loop ends at
				// the first name match. With the flag on, it ends after the first entry, whether
				// or not that entry matched.
				for (final UIManager.LookAndFeelInfo item : UIManager.getInstalledLookAndFeels()) {
					System.out.println(item.getName());
					if (systemLnf.equals(item.getName())) {
						UIManager.setLookAndFeel(item.getClassName());

						if (!isDebugMode)
							break;
					}

					if (isDebugMode)
						break;
				}
			} catch (final Exception ex) {
				// A failure to set the look and feel is only printed, and startup continues with
				// whatever look and feel is current.
				ex.printStackTrace();
			}

			AppContext app = AppContext.getInstance();
			// Runs before the processor count and the shared map are stored on the same singleton.
			app.initialize();

			try {
				AppContext.processorCount = Runtime.getRuntime().availableProcessors();

				System.out.println(strings[8] + AppContext.processorCount);
			} catch (final Exception ex) {
				ex.printStackTrace();
			}

			// Clamped so later code never sees a count below 1, even if the query above threw and
			// left a smaller value in the field.
			AppContext.processorCount = Math.max(AppContext.processorCount, 1);

			// A fresh map replaces any earlier shared values. openProjectFrame later reads the
			// project name from it under key strings[2], the same key the settings use for the
			// group name.
			app.sharedValues = new HashMap<String, Object>();
			StartAction startupAction;

			if (isAdmin == 1) {
				final LaunchOptions dialog = new LaunchOptions(appName, 1);
				startupAction = dialog.action;
			} else {
				final LaunchOptions dialog = new LaunchOptions(appName, 2);
				startupAction = dialog.action;
			}

			// Cancel ends the whole process here instead of returning a frame.
			if (startupAction == StartAction.Cancel) {
				System.exit(0);
			}

			if (startupAction == StartAction.ImportMultiple) {
				return createMultipleImportFrame();
			}

			if (startupAction == StartAction.OpenProject) {
				return openProjectFrame(null);
			}

			if (startupAction == StartAction.Synthetic2D) {
				return createSynthetic2DFrame();
			}

			if (startupAction == StartAction.Merge) {
				return createMergeFrame();
			}

			// ImportSegy and ImportSegyExp share one builder: false selects its ten-step wizard
			// and true its four-step one.
			if (startupAction == StartAction.ImportSegy) {
				final boolean isExport = false;
				return createSegyImportFrame(isExport);
			}

			if (startupAction == StartAction.ImportMarine2D) {
				return createMarine2DImportFrame();
			}

			if (startupAction == StartAction.ImportSegyExp) {
				final boolean isExport = true;
				return createSegyImportFrame(isExport);
			}

			if (startupAction == StartAction.ImportGLI) {
				return createGliImportFrame();
			}

			if (startupAction == StartAction.ImportSei2D) {
				return createSei2DImportFrame();
			}

			// Reached only for an action that has no branch above.
			return null;
		} catch (final Exception ex) {
			ex.printStackTrace();
			return null;
		}

	}

	/**
	 * Traces bit arithmetic to stderr. flags becomes 1, then 3; masking 3 with 1 and with 2 prints
	 * 1 and 2.
	 */
	protected static void printBitFlags() {
		boolean isDebugMode = LaunchOptions.flag;
		try {
			int flags = 0;
			flags |= 1;
			System.err.println(strings[16] + flags);

			flags |= 2;
			System.err.println(strings[16] + flags);
			System.err.println(strings[15] + (flags & 1));
			System.err.println(strings[17] + (flags & 2));

			// Toggles bit 0. A set bit is cleared. A clear bit is set, unless the LaunchOptions
			// flag is on, in which case it is cleared again. Starting from 3, this gives 2.
			if ((flags & 1) == 0) {
				flags |= 1;

				if (isDebugMode) {
					flags &= ~1;
				}
			} else {
				flags &= ~1;
			}

			System.err.println(strings[18] + flags + " " + (flags & 1));

			// Repeats the toggle: 2 becomes 3 without the flag, or stays 2 with it.
			if ((flags & 1) == 0) {
				flags |= 1;

				if (isDebugMode) {
					flags &= ~1;
				}
			} else {
				flags &= ~1;
			}

			System.err.println(strings[18] + flags + " " + (flags & 1));
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	protected static JFrame createMergeFrame() {
		try {
			final ExportSelectionDialog dialog = new ExportSelectionDialog();
			final ProjectBuilder builder = dialog.getResult();
			// A null builder from the dialog means nothing to merge, so no runner is built and no
			// window opens.
			if (builder == null) {
				return null;
			}

			// The runner is built from the dialog's builder and not kept; the window opens only
			// after its constructor returns.
			new ProjectRunner(builder);

			// If the dialog's input is null, openProjectFrame falls back to showing the startup
			// dialog.
			return openProjectFrame(dialog.getInput());
		} catch (final Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	protected static JFrame createSynthetic2DFrame() {
		try {
			final Synthetic2DWindow frame = new Synthetic2DWindow();
			AppContext.getInstance().addWindow(frame);
			return frame;
		} catch (final Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	protected static JFrame createGliImportFrame() {
		try {
			final GliImportWizard wizard = new GliImportWizard();
			// A null selection ends the import before any builder or runner exists.
			if (wizard.selectedFile == null) {
				return null;
			}

			final ProjectBuilder builder = new ProjectBuilder();
			builder.addSettings(wizard.selectedFile);
			new ProjectRunner(builder);

			return openProjectFrame(wizard.getProjectPath());
		} catch (final Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	protected static JFrame createSei2DImportFrame() {
		boolean isDebugMode = LaunchOptions.flag;
		try {
			final String separator = strings[11];

			JFileChooser fileChooser = new JFileChooser();
			FileDialogs.restore(fileChooser);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

			// Any answer other than approve returns null without saving the chooser's state.
			int flag = fileChooser.showOpenDialog(null);

			if (flag != JFileChooser.APPROVE_OPTION) {
				return null;
			}

			// The chooser state is saved only after approval, and restore above reloads it next
			// time.
			FileDialogs.remember(fileChooser);
			final String fileTitle = fileChooser.getSelectedFile().getName();
			final String filePath = fileChooser.getSelectedFile().getAbsolutePath();
			final DataFile file = new DataFile();
			file.open(filePath);

			// An unreadable file shows an error whose title and message are both strings[10].
			if (file.isValid() == false) {
				JOptionPane.showMessageDialog(null, strings[10], strings[10], JOptionPane.ERROR_MESSAGE);
				return null;
			}

			// Candidates are the prefix, then the sanitized file title, then the separator and a
			// counter starting at 1. For title T this gives prefix, T, separator, 1, then the same
			// with 2, and so on. Each check prefixes a freshly generated id.
			final String groupName = strings[13] + CsvParser.sanitize(fileTitle, true);
			int counter = 1;
			String uniqueGroup = groupName + separator + Integer.toString(counter);
			String filePlusGroup = AppContext.generateId() + uniqueGroup;

			// Bump the counter until the name is not taken yet
			while (FileUtils.exists(filePlusGroup)) {
				counter++;
				uniqueGroup = groupName + separator + Integer.toString(counter);
				filePlusGroup = AppContext.generateId() + uniqueGroup;

				// With the LaunchOptions flag on, only one bump is tried, so the chosen name may
				// still exist.
				if (isDebugMode)
					break;
			}

			// Raw list holding the single selected absolute path.
			final ArrayList files = new ArrayList();
			files.add(filePath);
			final ProjectSettings settings = new ProjectSettings();
			final String projectID = AppContext.generateId();
			settings.parameters.set(strings[5], projectID);
			settings.parameters.set(strings[2], uniqueGroup);
			settings.parameters.set(strings[6], strings[12]);
			settings.parameters.set(strings[1], strings[14]);
			settings.parameters.set(strings[0], files);
			// Fixed values for this path: disabled, a sample rate of 22222, and a CatalogModel
			// initialized before it is handed to the builder.
			settings.enabled = false;
			settings.sampleRate = 22222;
			settings.model = new CatalogModel();
			settings.model.initialize();
			final ProjectBuilder builder = new ProjectBuilder();
			builder.addSettings(settings);
			new ProjectRunner(builder);
			// This path sets AppContext.ready, registers the group and opens the window itself,
			// always with false passed to ProjectWindow, rather than going through
			// openProjectFrame.
			AppContext.ready = true;
			SessionManager.instance().register(uniqueGroup);
			final JFrame frame = new ProjectWindow(false);
			AppContext.getInstance().addWindow(frame);

			return frame;
		} catch (final Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	protected static JFrame createMultipleImportFrame() {
		boolean isDebugMode = LaunchOptions.flag;
		try {
			final MultipleImportWizard wizard = new MultipleImportWizard();
			if (wizard.completed == false) {
				return null;
			}

			final DataTable table = wizard.loadTable();
			// Column positions are looked up once by header key, and each row then supplies one
			// group name and one file.
			final int groupCol = table.getColumnIndex(strings[3]);
			final int filesCol = table.getColumnIndex(strings[7]);
			final ProjectBuilder builder = new ProjectBuilder();

			// Builds one ProjectSettings per row, all in a single builder, so an empty table
			// yields a builder with no settings. With the LaunchOptions flag on, only the first
			// row is added.
			for (int i = 0; i < table.getRowCount(); i++) {
				final String newGroupName = table.getText(i, groupCol);
				final String newFile = table.getText(i, filesCol);
				final ArrayList nextFiles = new ArrayList();
				nextFiles.add(newFile);
				final ProjectSettings settings = new ProjectSettings();
				final String projectID = AppContext.generateId();
				settings.parameters.set(strings[5], projectID);
				settings.parameters.set(strings[2], newGroupName);
				settings.parameters.set(strings[6], wizard.getSourceInfo().getName());
				settings.parameters.set(strings[1], wizard.getTargetInfo().getName());
				settings.parameters.set(strings[4], wizard.getPath());
				settings.parameters.set(strings[0], nextFiles);
				// completed was checked true above, so every row's settings are enabled.
				settings.enabled = wizard.completed;
				settings.sampleRate = wizard.getRate();
				settings.splitBySign = false;
				// The same fixed values go to every row; only the name, file, id and
				// wizard-derived fields vary.
				settings.buckets = 100;
				settings.phase = 100;
				settings.lowerBounds = false;
				settings.upperBounds = 1111;
				settings.accumulated = 1111;
				builder.addSettings(settings);

				if (isDebugMode)
					break;
			}

			// One runner handles all rows together.
			new ProjectRunner(builder);

			// Passing null makes openProjectFrame show the startup dialog to pick the project.
			return openProjectFrame(null);
		} catch (final Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	protected static JFrame createSegyImportFrame(boolean offsetMode) {
		try {
			final String segyTitle = strings[21];
			final String segyText = strings[20];
			final String rangeKey = strings[38];
			final String metadataTitle = strings[23];
			final String metadataText = strings[19];
			final String inputTitle = strings[25];
			final String inputText = strings[22];
			final String elevationKey = strings[41];

			final String moduleTitle = strings[39];
			final String moduleText = strings[36];

			// One Project record is shared by every panel, so each wizard step writes its choices
			// into it and the code after the wizard reads them back.
			final Project record = new Project();
			final ArrayList<ActionEntry> steps = new ArrayList<ActionEntry>();

			// Steps run in insertion order. The first four are the same kinds in both branches,
			// except that this branch uses FileAnalysisPanel where the other uses FileInputPanel.
			if (offsetMode) {
				final ListEditorPanel metadata = new ListEditorPanel(record);
				final SegyTraceStep segy = new SegyTraceStep(record);
				final FileAnalysisPanel input = new FileAnalysisPanel(record);
				final ModulationSettingsPanel module = new ModulationSettingsPanel(record);
				steps.add(new ActionEntry(segy, segyTitle, segyText));
				steps.add(new ActionEntry(module, moduleTitle, moduleText));
				steps.add(new ActionEntry(metadata, metadataTitle, metadataText));
				steps.add(new ActionEntry(input, inputTitle, inputText));
			} else {
				final ListEditorPanel metadata = new ListEditorPanel(record);
				final SegyTraceStep segy = new SegyTraceStep(record);
				final FileInputPanel input = new FileInputPanel(record);
				final ModulationSettingsPanel module = new ModulationSettingsPanel(record);
				// rangeKey and elevationKey each drive a grid panel plus a matching range step,
				// and strings[29] drives a third range step.
				final ParameterGridPanel range = new ParameterGridPanel(rangeKey, record);
				final SegyRangeStep timing = new SegyRangeStep(rangeKey, record);
				final ParameterGridPanel elevation = new ParameterGridPanel(elevationKey, record);
				final SegyRangeStep time = new SegyRangeStep(elevationKey, record);
				final SegyRangeStep depth = new SegyRangeStep(strings[29], record);
				final ChannelSettingsPanel channel = new ChannelSettingsPanel(record);
				steps.add(new ActionEntry(segy, segyTitle, segyText));
				steps.add(new ActionEntry(module, moduleTitle, moduleText));
				steps.add(new ActionEntry(metadata, metadataTitle, metadataText));
				steps.add(new ActionEntry(input, inputTitle, inputText));
				steps.add(new ActionEntry(channel, strings[42], strings[32]));
				steps.add(new ActionEntry(range, strings[31], strings[35]));
				steps.add(new ActionEntry(timing, strings[26], strings[40]));
				steps.add(new ActionEntry(elevation, strings[27], strings[30]));
				steps.add(new ActionEntry(time, strings[34], strings[37]));
				steps.add(new ActionEntry(depth, strings[28], strings[33]));
			}

			final StepWizard wizard = new StepWizard(steps, strings[24], 1000, 800);
			wizard.run();

			// Record fields are copied only after the wizard reports completion.
			if (wizard.completed == false) {
				return null;
			}

			// prepare runs on the record's mode before describe is read into the settings.
			record.mode.prepare();
			final ProjectSettings settings = new ProjectSettings();
			final String projectID = AppContext.generateId();
			settings.parameters.set(strings[5], projectID);
			settings.parameters.set(strings[2], record.name);
			settings.parameters.set(strings[6], record.creator);
			settings.parameters.set(strings[1], record.path);
			settings.parameters.set(strings[4], record.mode.describe());
			settings.parameters.set(strings[0], record.files);
			settings.startOffset = record.timeStart;
			settings.endOffset = record.timeEnd;
			settings.enabled = record.enabled;
			settings.sampleRate = record.sampleRate;
			settings.timeStep = record.secondaryRate;
			settings.depthStart = record.depthStart;
			settings.scaleB = record.scaleB;
			settings.scaleA = record.scaleA;
			settings.splitBySign = record.splitBySign;
			settings.buckets = record.buckets;
			settings.phase = record.phase;
			settings.lowerBounds = record.lowerBounds;
			settings.upperBounds = record.upperBounds;
			settings.accumulated = record.accumulated;
			settings.extraA = record.extraA;
			settings.extraB = record.extraB;
			settings.extraC = record.extraC;
			settings.extraD = record.extraD;
			final ProjectBuilder builder = new ProjectBuilder();
			builder.addSettings(settings);
			// Only this path also passes the project name to the runner.
			new ProjectRunner(builder, record.name);

			return openProjectFrame(record.name);
		} catch (final Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Runs a three-step wizard over a shared record and fills a MarineSettings with only the keyed
	 * parameters, none of the numeric fields.
	 */
	protected static JFrame createMarine2DImportFrame() {
		try {
			final Project record = new Project();
			final ArrayList<ActionEntry> steps = new ArrayList<ActionEntry>();
			final ListEditorPanel metadata = new ListEditorPanel(record);
			final SegyTraceStep segy = new SegyTraceStep(record);
			final FileAnalysisPanel input = new FileAnalysisPanel(record);
			steps.add(new ActionEntry(segy, strings[21], strings[20]));
			steps.add(new ActionEntry(metadata, strings[23], strings[19]));
			steps.add(new ActionEntry(input, strings[25], strings[22]));
			final StepWizard wizard = new StepWizard(steps, strings[24], 1000, 800);
			wizard.run();

			if (wizard.completed == false) {
				return null;
			}

			record.mode.prepare();
			final MarineSettings settings = new MarineSettings();
			final String projectID = AppContext.generateId();
			settings.parameters.set(strings[5], projectID);
			settings.parameters.set(strings[2], record.name);
			settings.parameters.set(strings[6], record.creator);
			settings.parameters.set(strings[1], record.path);
			settings.parameters.set(strings[4], record.mode.describe());
			settings.parameters.set(strings[0], record.files);
			final ProjectBuilder builder = new ProjectBuilder();
			builder.addSettings(settings);
			new ProjectRunner(builder);

			return openProjectFrame(record.name);
		} catch (final Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * A non-null name skips the startup dialog and opens that project with reopenLast false.
	 */
	public static JFrame openProjectFrame(String requestedName) {
		try {
			String startupName = requestedName;
			boolean reopenLast = false;
			if (startupName == null) {
				final StartupDialog dialog = new StartupDialog(false);
				// Declining the startup dialog ends the process instead of returning null.
				if (dialog.accepted == false) {
					System.exit(0);
				}

				reopenLast = dialog.reopenLast;
				// The name comes from the shared map under strings[2], cast to String; reopenLast
				// is only ever taken from this dialog.
				startupName = (String) AppContext.getInstance().sharedValues.get(strings[2]);
			}

			// The name is registered with the session before the window is constructed.
			SessionManager.instance().register(startupName);
			final JFrame frame = new ProjectWindow(reopenLast);
			AppContext.getInstance().addWindow(frame);
			return frame;
		} catch (final Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Holds 43 decoded entries; the methods above index it from 0 to 42.
	 */
	private static final String[] strings;

	static {
		final String[] encoded = new String[] {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", ""
		};
		// The loop is bounded by decoded's length, so encoded needs at least 43 entries or the
		// static initializer throws and the class fails to load.
		final String[] decoded = new String[43];
		for (int i = 0; i < decoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		strings = decoded;
	}

	// Reverses the XOR masking of the string table
	private static String decode(String value) {
		// The mask cycles with period 5 over character positions: index 0 uses 22, and index 6
		// uses 38 because 6 % 5 is 1. Because XOR is its own inverse, applying the same masks
		// again restores the input.
		final char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 22;
					break;
				case 1:
					mask = 38;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 67;
					break;
				default:
					mask = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning makes equal decoded values share one instance.
		return new String(chars).intern();
	}
}
