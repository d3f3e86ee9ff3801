/*
 * Opens a JavaSeisViewerWidget in a test window and gives its file chooser two folders in turn:
 * one with no dataset metadata, and one with a FileProperties.xml written by the test.
 * WidgetTestSupport.errors collects what is logged while each change is handled. The grid and axis
 * tables are checked to stay empty in both cases.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JavaSeisViewerWidgetTest {

	@TempDir
	File dir;

	@AfterEach
	void close() throws Exception {
		// Closes the window the test opened, so the next test starts without it.
		WidgetTestSupport.close();
	}

	/** A 3-D dataset folder: 50 samples, 4 traces, 2 frames, one trace property. */
	static File dataset(File dir) throws Exception {
		File folder = new File(dir, "shots.js");
		folder.mkdirs();
		// Each parameter is one par element holding a name, the string type and the value padded
		// by spaces.
		String par = "<par name=\"%s\" type=\"string\"> %s </par>\n";
		StringBuilder xml = new StringBuilder("<parset name=\"JavaSeis Metadata\">\n<parset name=\"FileProperties\">\n");
		// The axis lengths 50 4 2 give 50 samples, 4 traces and 2 frames. The physical deltas with
		// the units give each axis its spacing, for example 4 ms per time sample and 25 m per
		// channel.
		String[][] pars = { { "DataDimensions", "3" }, { "DataType", "CUSTOM" }, { "TraceFormat", "FLOAT" },
				{ "ByteOrder", "LITTLE_ENDIAN" }, { "AxisLabels", "TIME CHANNEL SOURCE" }, { "AxisUnits", "ms m m" },
				{ "AxisDomains", "time space space" }, { "AxisLengths", "50 4 2" }, { "LogicalOrigins", "0 1 10" },
				{ "LogicalDeltas", "1 1 5" }, { "PhysicalOrigins", "0 0 100" }, { "PhysicalDeltas", "4 25 50" } };
		for (String[] p : pars) xml.append(String.format(par, p[0], p[1]));
		// One trace property, SOURCE, held as a single integer at offset 0 inside its own entry
		// parset.
		xml.append("</parset>\n<parset name=\"TraceProperties\">\n<parset name=\"entry_0\">\n")
				.append(String.format(par, "label", "SOURCE")).append(String.format(par, "description", "shot"))
				.append(String.format(par, "format", "INTEGER")).append(String.format(par, "count", "1"))
				.append(String.format(par, "offset", "0")).append("</parset>\n</parset>\n</parset>\n");
		Files.writeString(new File(folder, "FileProperties.xml").toPath(), xml);
		return folder;
	}

	@Test
	void refusesAFolderThatIsNoDatasetAndStopsAtTheEmptiedOpenModeOnADataset() throws Exception {
		WidgetTestSupport.openWindow(dir);
		JavaSeisViewerWidget widget = WidgetTestSupport.open(JavaSeisViewerWidget.class);

		String log = WidgetTestSupport.errors(() -> {
			widget.fileChooser.setPath(dir.getPath());
			// onChange is called directly with the chooser as source, as if the chooser had
			// reported a new path.
			widget.onChange(widget.fileChooser, null);
		});
		assertEquals(0, widget.gridTable.getRowCount());
		// A folder that is not a dataset is passed over without any logged error.
		assertEquals("", log);

		File folder = dataset(dir);
		log = WidgetTestSupport.errors(() -> {
			widget.fileChooser.setPath(folder.getPath());
			widget.onChange(widget.fileChooser, null);
		});
		// JavaSeisViewerWidget.java:203 opens the dataset in the emptied mode "": the reader refuses it
		assertTrue(log.contains("Invalid open mode: ''"), log);
		assertEquals(0, widget.gridTable.getRowCount());
		assertEquals(0, widget.axisTable.getRowCount());
	}
}
