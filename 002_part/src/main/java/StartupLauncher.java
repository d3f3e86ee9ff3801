import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class StartupLauncher {

	public static JFrame startApplication(String appName, int isAdmin, String[] origin) {
		try {
			String systemLnf = strings[9];

			boolean isDebugMode = LaunchOptions.flag;

			try {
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
				ex.printStackTrace();
			}

			AppContext3 app = AppContext3.getInstance();
			app.initialize();

			try {
				AppContext3.processorCount = Runtime.getRuntime().availableProcessors();

				final String msg = strings[8];
				System.out.println(msg + AppContext3.processorCount);
			} catch (final Exception ex) {
				ex.printStackTrace();
			}

			AppContext3.processorCount = Math.max(AppContext3.processorCount, 1);

			final HashMap<String, Object> storage = new HashMap<String, Object>();
			app.sharedValues = storage;
			StartAction startupAction;

			if (isAdmin == 1) {
				final LaunchOptions dialog = new LaunchOptions(appName, 1);
				startupAction = dialog.action;
			} else {
				final LaunchOptions dialog = new LaunchOptions(appName, 2);
				startupAction = dialog.action;
			}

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

			return null;
		} catch (final Exception ex) {
			ex.printStackTrace();
			return null;
		}

	}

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

			if ((flags & 1) == 0) {
				flags |= 1;

				if (isDebugMode) {
					flags &= ~1;
				}
			} else {
				flags &= ~1;
			}

			System.err.println(strings[18] + flags + " " + (flags & 1));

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
			final ExportSelectionDialog constants = new ExportSelectionDialog();
			final ProjectBuilder builder = constants.getResult();
			if (builder == null) {
				return null;
			}

			new ProjectRunner(builder);

			return openProjectFrame(constants.getInput());
		} catch (final Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	protected static JFrame createSynthetic2DFrame() {
		try {
			final Synthetic2DWindow frame = new Synthetic2DWindow();
			AppContext3.getInstance().addWindow(frame);
			return frame;
		} catch (final Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	protected static JFrame createGliImportFrame() {
		try {
			final GliImportWizard wizard = new GliImportWizard();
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
			final String keyA = strings[5];
			final String keyB = strings[2];
			final String itemA = strings[1];
			final String itemB = strings[11];
			final String itemC = strings[12];
			final String itemD = strings[13];
			final String itemE = strings[14];

			JFileChooser fileChooser = new JFileChooser();
			FileDialogs.restore(fileChooser);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

			int flag = fileChooser.showOpenDialog(null);

			if (flag != JFileChooser.APPROVE_OPTION) {
				return null;
			}

			FileDialogs.remember(fileChooser);
			final String fileTitle = fileChooser.getSelectedFile().getName();
			final String filePath = fileChooser.getSelectedFile().getAbsolutePath();
			final DataFile file = new DataFile();
			file.open(filePath);

			if (file.isValid() == false) {
				JOptionPane.showMessageDialog(null, strings[10], strings[10], JOptionPane.ERROR_MESSAGE);
				return null;
			}

			final String groupName = itemD + CsvParser.sanitize(fileTitle, true);
			final String proposedName = groupName;
			final String sourceName = strings[6];
			final String targetName = itemA;
			int counter = 1;
			String uniqueGroup = proposedName + itemB + Integer.toString(counter);
			String filePlusGroup = AppContext3.generateId() + uniqueGroup;

			// Bump the counter until the name is not taken yet
			while (FileUtils.exists(filePlusGroup)) {
				counter++;
				uniqueGroup = proposedName + itemB + Integer.toString(counter);
				filePlusGroup = AppContext3.generateId() + uniqueGroup;

				if (isDebugMode)
					break;
			}

			final ArrayList files = new ArrayList();
			files.add(filePath);
			final ProjectSettings settings = new ProjectSettings();
			final String projectID = AppContext3.generateId();
			settings.parameters.set(keyA, projectID);
			settings.parameters.set(keyB, uniqueGroup);
			settings.parameters.set(sourceName, itemC);
			settings.parameters.set(targetName, itemE);
			settings.parameters.set(strings[0], files);
			settings.enabled = false;
			settings.sampleRate = 22222;
			settings.model = new CatalogModel();
			settings.model.initialize();
			final ProjectBuilder builder = new ProjectBuilder();
			builder.addSettings(settings);
			new ProjectRunner(builder);
			AppContext3.ready = true;
			SessionManager.instance().register(uniqueGroup);
			final JFrame frame = new ProjectWindow(false);
			AppContext3.getInstance().addWindow(frame);

			return frame;
		} catch (final Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	protected static JFrame createMultipleImportFrame() {
		boolean isDebugMode = LaunchOptions.flag;
		try {
			final String keyA = strings[5];
			final String keyB = strings[2];
			final String itemA = strings[1];
			final String itemB = strings[6];
			final String itemC = strings[4];
			final String itemD = strings[3];
			final String itemE = strings[7];

			final MultipleImportWizard wizard = new MultipleImportWizard();
			if (wizard.completed == false) {
				return null;
			}

			final DataTable table = wizard.loadTable();
			final int groupCol = table.getColumnIndex(itemD);
			final int filesCol = table.getColumnIndex(itemE);
			final ProjectBuilder builder = new ProjectBuilder();

			for (int i = 0; i < table.getRowCount(); i++) {
				final String newGroupName = table.getText(i, groupCol);
				final String newFile = table.getText(i, filesCol);
				final ArrayList nextFiles = new ArrayList();
				nextFiles.add(newFile);
				final ProjectSettings settings = new ProjectSettings();
				final String projectID = AppContext3.generateId();
				settings.parameters.set(keyA, projectID);
				settings.parameters.set(keyB, newGroupName);
				settings.parameters.set(itemB, wizard.getSourceInfo().getName());
				settings.parameters.set(itemA, wizard.getTargetInfo().getName());
				settings.parameters.set(itemC, wizard.getPath());
				settings.parameters.set(strings[0], nextFiles);
				settings.enabled = wizard.completed;
				settings.sampleRate = wizard.getRate();
				settings.splitBySign = false;
				settings.buckets = 100;
				settings.phase = 100;
				settings.lowerBounds = false;
				settings.upperBounds = 1111;
				settings.accumulated = 1111;
				builder.addSettings(settings);

				if (isDebugMode)
					break;
			}

			new ProjectRunner(builder);

			return openProjectFrame(null);
		} catch (final Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	protected static JFrame createSegyImportFrame(boolean offsetMode) {
		try {
			final String titleA = strings[21];
			final String descA = strings[20];
			final String keyA = strings[5];
			final String keyB = strings[2];
			final String keyC = strings[6];
			final String keyD = strings[1];
			final String keyE = strings[4];
			final String keyF = strings[0];
			final String itemA = strings[38];
			final String itemB = strings[29];
			final String itemC = strings[23];
			final String itemD = strings[19];
			final String itemE = strings[26];
			final String itemF = strings[40];
			final String itemG = strings[31];
			final String itemH = strings[35];
			final String itemI = strings[27];
			final String itemJ = strings[30];
			final String itemK = strings[34];
			final String itemL = strings[37];
			final String itemM = strings[28];
			final String itemN = strings[33];
			final String itemO = strings[25];
			final String itemP = strings[22];
			final String itemQ = strings[41];
			final String itemR = strings[42];
			final String itemS = strings[32];

			final String itemV = strings[39];
			final String itemW = strings[36];

			final Project record = new Project();
			final ArrayList<ActionEntry> steps = new ArrayList<ActionEntry>();

			if (offsetMode) {
				final ListEditorPanel metadata = new ListEditorPanel(record);
				final SegyTraceStep segy = new SegyTraceStep(record);
				final FileAnalysisPanel input = new FileAnalysisPanel(record);
				final ModulationSettingsPanel module = new ModulationSettingsPanel(record);
				steps.add(new ActionEntry(segy, titleA, descA));
				steps.add(new ActionEntry(module, itemV, itemW));
				steps.add(new ActionEntry(metadata, itemC, itemD));
				steps.add(new ActionEntry(input, itemO, itemP));
			} else {
				final ListEditorPanel metadata = new ListEditorPanel(record);
				final SegyTraceStep segy = new SegyTraceStep(record);
				final FileInputPanel input = new FileInputPanel(record);
				final ModulationSettingsPanel module = new ModulationSettingsPanel(record);
				final ParameterGridPanel range = new ParameterGridPanel(itemA, record);
				final SegyRangeStep timing = new SegyRangeStep(itemA, record);
				final ParameterGridPanel elevation = new ParameterGridPanel(itemQ, record);
				final SegyRangeStep time = new SegyRangeStep(itemQ, record);
				final SegyRangeStep depth = new SegyRangeStep(itemB, record);
				final ChannelSettingsPanel channel = new ChannelSettingsPanel(record);
				steps.add(new ActionEntry(segy, titleA, descA));
				steps.add(new ActionEntry(module, itemV, itemW));
				steps.add(new ActionEntry(metadata, itemC, itemD));
				steps.add(new ActionEntry(input, itemO, itemP));
				steps.add(new ActionEntry(channel, itemR, itemS));
				steps.add(new ActionEntry(range, itemG, itemH));
				steps.add(new ActionEntry(timing, itemE, itemF));
				steps.add(new ActionEntry(elevation, itemI, itemJ));
				steps.add(new ActionEntry(time, itemK, itemL));
				steps.add(new ActionEntry(depth, itemM, itemN));
			}

			final StepWizard wizard = new StepWizard(steps, strings[24], 1000, 800);
			wizard.run();

			if (wizard.completed == false) {
				return null;
			}

			record.mode.prepare();
			final ProjectSettings settings = new ProjectSettings();
			final String projectID = AppContext3.generateId();
			settings.parameters.set(keyA, projectID);
			settings.parameters.set(keyB, record.name);
			settings.parameters.set(keyC, record.creator);
			settings.parameters.set(keyD, record.path);
			settings.parameters.set(keyE, record.mode.describe());
			settings.parameters.set(keyF, record.files);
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
			new ProjectRunner(builder, record.name);

			return openProjectFrame(record.name);
		} catch (final Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	protected static JFrame createMarine2DImportFrame() {
		try {
			final String titleA = strings[21];
			final String descA = strings[20];
			final String keyA = strings[5];
			final String keyB = strings[2];
			final String keyC = strings[6];
			final String keyD = strings[1];
			final String keyE = strings[4];
			final String keyF = strings[0];
			final String itemC = strings[23];
			final String itemD = strings[19];
			final String itemO = strings[25];
			final String itemP = strings[22];

			final Project record = new Project();
			final ArrayList<ActionEntry> steps = new ArrayList<ActionEntry>();
			final ListEditorPanel metadata = new ListEditorPanel(record);
			final SegyTraceStep segy = new SegyTraceStep(record);
			final FileAnalysisPanel input = new FileAnalysisPanel(record);
			steps.add(new ActionEntry(segy, titleA, descA));
			steps.add(new ActionEntry(metadata, itemC, itemD));
			steps.add(new ActionEntry(input, itemO, itemP));
			final StepWizard wizard = new StepWizard(steps, strings[24], 1000, 800);
			wizard.run();

			if (wizard.completed == false) {
				return null;
			}

			record.mode.prepare();
			final MarineSettings settings = new MarineSettings();
			final String projectID = AppContext3.generateId();
			settings.parameters.set(keyA, projectID);
			settings.parameters.set(keyB, record.name);
			settings.parameters.set(keyC, record.creator);
			settings.parameters.set(keyD, record.path);
			settings.parameters.set(keyE, record.mode.describe());
			settings.parameters.set(keyF, record.files);
			final ProjectBuilder builder = new ProjectBuilder();
			builder.addSettings(settings);
			new ProjectRunner(builder);

			return openProjectFrame(record.name);
		} catch (final Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static JFrame openProjectFrame(String requestedName) {
		try {
			String nameA = strings[2];
			String startupName = requestedName;
			boolean reopenLast = false;
			if (startupName == null) {
				final StartupDialog dialog = new StartupDialog(false);
				if (dialog.accepted == false) {
					System.exit(0);
				}

				reopenLast = dialog.reopenLast;
				startupName = (String) AppContext3.getInstance().sharedValues.get(nameA);
			}

			SessionManager.instance().register(startupName);
			final JFrame frame = new ProjectWindow(reopenLast);
			AppContext3.getInstance().addWindow(frame);
			return frame;
		} catch (final Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static final String[] strings;

	static {
		final String[] encoded = new String[] {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", ""
		};
		final String[] decoded = new String[43];
		for (int i = 0; i < decoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		strings = decoded;
	}

	// Reverses the XOR masking of the string table
	private static String decode(String value) {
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
		return new String(chars).intern();
	}
}
