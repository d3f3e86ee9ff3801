/*
 * Streams trace records from a list of data files in blocks of 1000 record indices, and shows a
 * small form with two rows of checkbox, value field and type box. prepare opens the files in the
 * stored file list, keeps the valid non-empty ones and sums their record counts. step then reads
 * the next block from the current file, moving to the next file once the offset passes its end,
 * and getData returns that block. Progress is records read over the summed count. The form's
 * listeners all lead to onUpdate, which does nothing here, and process only records the block
 * served on channel 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SampleSource extends BaseControl implements Configurable, ActionListener, ItemListener {

	protected int lastIndex = -999999;
	protected int lastCount = -999999;
	protected TraceSet currentBlock = null;
	protected float[] weights = null;

	protected FormPanel settingsPanel;
	protected JTextField firstValueField;
	protected JComboBox<String> firstTypeBox;
	protected JCheckBox firstEnabledBox;
	protected JTextField secondValueField;
	protected JComboBox<String> secondTypeBox;
	protected JCheckBox secondEnabledBox;

	protected ArrayList<String> fileList;
	/**
	 * Holds only files that opened as valid with at least one record; readerIndex points into this
	 * list.
	 */
	protected ArrayList<DataFile> readers = new ArrayList<DataFile>();
	/**
	 * Sum of the record counts across readers, used as the denominator in getProgress.
	 */
	protected long totalSize = 0;
	protected CatalogModel pendingFiles = new CatalogModel();
	/**
	 * Record offset within the current reader; it advances by the buffer length after each step.
	 */
	protected int blockOffset = 0;
	protected int readerIndex = 0;
	protected long samplesRead = 0;
	/**
	 * The buffer's length sets the block size: each step requests 1000 consecutive record indices.
	 */
	protected int[] indexBuffer = new int[1000];
	protected TraceSet outputBlock = new TraceSet();
	public boolean active = true;

	public SampleSource() {
		try {
			title = lookupStrings[5];
			category = lookupStrings[6];
			tooltip = lookupStrings[7];
			enabled = true;
			visibleInList = true;

		} catch (Exception error) {
			ErrorLog.log(error);
		}
		 
	}
	
	
	
	@Override
	public String getTitle() {
		return lookupStrings[0];
	}
	
	
	
	/**
	 * Appends to the list that Settings5 returns under the same key prepare reads its files from.
	 */
	public void addFile(String path) {
		try {	
			ArrayList<String> paths = Settings5.getStringList(lookupStrings[2]);
			paths.add(path);
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}
	
	public void storePath(String path) {
		try {
			Settings5.setString(lookupStrings[1], path);
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}
	
	@Override
	public boolean prepare() {
		int flow = ReplayTask.flowFlag;
		try {
			// The stored path is queued in pendingFiles only if it still exists on disk, and each
			// reader opened below is attached to that same catalog.
			if (Settings5.hasKey(lookupStrings[1])) {
				String path = Settings5.getString(lookupStrings[1], "");
				boolean exists = false;
				exists = FileUtils.exists(path);
				if (exists) {
					pendingFiles.add(path);
				}
			}
					
			fileList = Settings5.getStringList(lookupStrings[2]);
			for (String s : fileList) {
				DataFile df = new DataFile();
				df.open(s);
				if (df.isValid()) {
					// Files with zero records are skipped, so they add nothing to totalSize.
					if (df.getRecordCount() > 0) {
						totalSize += df.getRecordCount();
						readers.add(df);
						df.attach(pendingFiles);
					}
				}
				
				if (flow != 0) {
					break;
				}
			}
			
			// Resets the position so the next step starts at record 0 of the first reader.
			readerIndex = 0;
			blockOffset = 0;
			samplesRead = 0;
			
			// False when no file contributed a record; step checks the same condition before
			// reading.
			return totalSize > 0;
		} catch (Exception error) {
			ErrorLog.log(error);
		}
		
		return false;
	}
	
	
	@Override
	public boolean step() {
		int flow = ReplayTask.flowFlag;
		try {
			// Cleared first so that a false return leaves an empty block for getData.
			outputBlock.reset(false);
			if (totalSize < 1) return false;
			if (readerIndex >= readers.size()) return false;
			DataFile df = readers.get(readerIndex);
			// Skips every reader whose record count is at or below the offset; for example, with
			// 2500 records, offsets 0, 1000 and 2000 read from this file, and 3000 moves on to the
			// next file at offset 0.
			while (blockOffset >= df.getRecordCount()) {
				readerIndex++;
				if (readerIndex >= readers.size()) return false;
				df = readers.get(readerIndex);
				blockOffset = 0;
				
				if (flow != 0) {
					break;
				}
			}

			// The shared metadata is replaced on each step with the current file's info, so it
			// describes the block just read.
			Globals.metadata.clear();
			Globals.metadata.put(lookupStrings[8], df.getInfo());
			
			// Fills the indices blockOffset through blockOffset plus 999 for the read below.
			for (int n = 0; n < indexBuffer.length; n++) {
				indexBuffer[n] = n + blockOffset;
				
				if (flow != 0) {
					break;
				}
			}
			
			df.read(outputBlock, indexBuffer, indexBuffer.length, true, true);
			// Counts the records actually returned, which can be fewer than requested, while
			// blockOffset moves by the full request.
			samplesRead += outputBlock.getCount();
			blockOffset += indexBuffer.length;
			return true;
		} catch (Exception error) {
			ErrorLog.log(error);
		}
		
		return false;
	}
	

	@Override
	public double getProgress() {
		if (totalSize > 0) {
			// Percentage of records read: 500 of 2000 gives 25.0.
			return 100 * (double)samplesRead / (double)totalSize;
		}
		
		return 0;
	}
	
	
	@Override
	public TraceSet getData() {
		return outputBlock;
	}

	
	public void onStateChanged(Object event) {
	}

	@Override
	public void refresh() {
		try {
			if (settingsPanel == null) return;
			onUpdate(false);
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}


	@Override
	public boolean isEnabled() {
		return true;
	}

	
	@Override
	public JComponent createComponent() throws Exception {
	    try {
			if (settingsPanel == null) {
				// Built once and cached; the first row's checkbox is fixed on, while the second
				// starts off and can be changed.
				settingsPanel = new FormPanel(Orientation.Vertical, 0, null);
				
				firstValueField = new JTextField("");
				firstValueField.addActionListener(this);
				
				firstTypeBox = new JComboBox<String>();
				firstTypeBox.addItem(ColumnType.Int.Description);
				firstTypeBox.addItem(ColumnType.Short.Description);
				firstTypeBox.setSelectedIndex(0);
				firstTypeBox.addItemListener(this);
				
				firstEnabledBox = new JCheckBox(lookupStrings[10]);
				firstEnabledBox.setSelected(true);
				firstEnabledBox.setEnabled(false);
				firstEnabledBox.addActionListener(this);
				
				secondValueField = new JTextField("");
				secondValueField.addActionListener(this);
				
				secondTypeBox = new JComboBox<String>();
				secondTypeBox.addItem(ColumnType.Int.Description);
				secondTypeBox.addItem(ColumnType.Short.Description);
				secondTypeBox.setSelectedIndex(0);
				secondTypeBox.addItemListener(this);
				
				secondEnabledBox = new JCheckBox(lookupStrings[10]);
				secondEnabledBox.setSelected(false);
				secondEnabledBox.setEnabled(true);
				secondEnabledBox.addActionListener(this);
				
				GridPanel gridPanel = settingsPanel.addGrid(0, lookupStrings[11], 0);
				int index = 0;
				// The header row comes first, then one row per entry with label, checkbox, value
				// field and type box in that column order.
				gridPanel.addRow(index++, new JLabel(""), 
						new JLabel(lookupStrings[9]), 
						new JLabel(lookupStrings[13]), 
						new JLabel(lookupStrings[15]));
				
				gridPanel.addRow(index++, new JLabel(lookupStrings[14]), firstEnabledBox, firstValueField, firstTypeBox);
				gridPanel.addRow(index++, new JLabel(lookupStrings[12]), secondEnabledBox, secondValueField, secondTypeBox);
				
				LayoutUtil.configure(settingsPanel, -2, null, true);
				
				settingsPanel.setMargin(10);
			}
			
			return settingsPanel;
		} catch (Exception err) {
			ErrorLog.log(err);
			throw err;
		}
	}
	
	
	protected void onUpdate(boolean fromUser) {
	}


	@Override
	public void itemStateChanged(ItemEvent event) {
		try {
			onUpdate(true);
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}

	
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			onUpdate(true);
		} catch (Exception error) {
			ErrorLog.log(error);
		}
	}

	
	/**
	 * Only stores the block for getModel; no data is transformed here.
	 */
	protected void process(TraceSet record) throws Exception {
		try {
			currentBlock = record;
		} catch (Exception error) {
			ErrorLog.log(error);
			valid = false;
			errorMessage = error.getMessage();
		}
	}
	
	
	
	public int getChannels() {
		 return 1;
	}

	
	public boolean hasBlock(int channelIndex) throws Exception {
		if (channelIndex != 0) return false;
		return currentBlock != null;
	}

	
	public String getUnitName(int channelIndex) throws Exception {
		if (channelIndex == 0) {
			return lookupStrings[3];
		}

		return lookupStrings[4];
	}
	
	
	
	@Override
	public TraceSet getModel(int channelIndex) throws Exception {
		if (channelIndex == 0) return currentBlock;

		return null;
	}
	
	private static final String[] lookupStrings;
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		// each character is XORed with a repeating five-value key
		int[] key = { 9, 2, 107, 92, 110 };
		String[] result = new String[16];
		for (int index = 0; index < result.length; index++) {
			char[] data = encoded[index].toCharArray();
			for (int n = 0; n < data.length; n++) {
				data[n] = (char) (data[n] ^ key[n % key.length]);
			}
			result[index] = new String(data).intern();
		}
		lookupStrings = result;
		
	}
}
