/*
 * A Swing wizard page that lets the user pick one of three variants of a numbered preset from a
 * combo box, and shows a status line for that choice. refresh rebuilds the combo as one leading
 * placeholder entry plus three entries per preset. It then reselects the entry whose name matches
 * selectedName. apply maps the selected index back into the shared Selection's
 * primary/secondary/tertiary flags and presetIndex, and updateStatusLabel runs apply before
 * choosing its text from those flags. Exceptions in each method are caught and passed to ErrorLog.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class PresetSelectorPanel extends FormPanel implements ItemListener, WizardPage {

	/**
	 * Shared with the caller: apply writes the chosen entry into it, and updateStatusLabel reads
	 * it back.
	 */
	protected Selection settings;
	
	protected JComboBox<String> presetCombo = new JComboBox<String>();
	/**
	 * While true, itemStateChanged ignores events, so the removeAllItems, addItem and
	 * setSelectedIndex calls inside refresh do not trigger status updates partway through.
	 */
	protected boolean updating = true;
	
	//Status
	protected JLabel statusLabel = new JLabel();
	
	//Selection
	protected String selectedName = "";

    /**
     * Lays out a gap, a row holding a label and the combo, another gap, the status label and a
     * filler, and calls refresh to populate the combo before the final status update.
     */
    public PresetSelectorPanel(Selection settings) {
		super(Orientation.Vertical, 3, null);
		try {
		this.settings = settings;
		
		addGap(10);
		FormPanel presetSelector = addPanel(Orientation.Horizontal, 3, null, 0);
		presetSelector.addComponent(new JLabel(strings[5]), 0);
		presetSelector.addComponent(presetCombo, 10);
		presetCombo.addItemListener(this);
		addGap(10);
		addComponent(statusLabel, 0);
		refresh();
		presetCombo.addItemListener(this);
		addFiller(10);
		
		updateStatusLabel();
		} catch(Exception e) { ErrorLog.log(e); }
    }
	
	@Override
	public void refresh() {
        // Read once, so both loops see the same value; when it is set, each loop handles only
        // preset 1.
        final boolean guard = DebugFlags2.enabled;
		try {
		updating = true;
		presetCombo.removeAllItems();
		// The placeholder stays selected if nothing matches below or if no presets are listed.
		presetCombo.addItem(strings[8]);
		presetCombo.setSelectedIndex(0);
		// When this check fails, the combo holds only the placeholder.
		if(ChartUtils.isAvailable(Defaults.primaryName(0), true, true)) {
			for(int i = 1; i <= settings.presetCount; i++) {
				presetCombo.addItem(String.format(strings[6], i));
				presetCombo.addItem(String.format(strings[7], i));
				presetCombo.addItem(String.format(strings[9], i));
				if(guard)
				    break;
			}
			// Each preset occupies three entries after the leading placeholder entry
			for(int i = 1; i <= settings.presetCount; i++) {
				// Every check runs, so a later match overrides an earlier one; for example, a
				// tertiary match for preset 2 selects 3 + 3 * 1 = 6.
				if(selectedName.equalsIgnoreCase(Defaults.primaryName(i)))
					presetCombo.setSelectedIndex(1 + 3 * (i - 1));
				if(selectedName.equalsIgnoreCase(Defaults.secondaryName(i)))
					presetCombo.setSelectedIndex(2 + 3 * (i - 1));
				if(selectedName.equalsIgnoreCase(Defaults.tertiaryName(i)))
					presetCombo.setSelectedIndex(3 + 3 * (i - 1));
				if(guard)
				    break;
			}
		}
		// Cleared before updateStatusLabel so that later user selections refresh the status;
		// updateStatusLabel calls apply, so the settings match the restored selection.
		updating = false;
		updateStatusLabel();
		} catch(Exception e) { ErrorLog.log(e); }
	}
	
	/**
	 * Later checks override earlier ones: primary beats tertiary, which beats secondary, and
	 * strings[0] is used when no flag is set; primary with presetIndex 0 (the placeholder) gets
	 * strings[3].
	 */
	protected void updateStatusLabel() {
		try {
		apply();
		String status = strings[0];
		if(settings.secondary)
			status = strings[4];
		if(settings.tertiary)
			status = strings[1];
		if(settings.primary) {
			if(settings.presetIndex < 1 || DebugFlags2.enabled)
				status = strings[3];
			else
				status = strings[2];
		}
		statusLabel.setText(status);
		} catch(Exception e) { ErrorLog.log(e); }
	}
	
	/**
	 * Takes effect only at the next refresh.
	 */
	public void setSelectedName(String selectedName) {
		try {
		this.selectedName = selectedName;
		if(this.selectedName == null)
			this.selectedName = "";
		} catch(Exception e) { ErrorLog.log(e); }
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
		if(updating)
			return;
		updateStatusLabel();
		} catch(Exception exc) { ErrorLog.log(exc); }
	}
	
	//Configurable implementation
	@Override
	public Notifier getNotifier() { return null; }
	
	@Override
	public boolean isInputValid() { return true; }
	
	@Override
	public void apply() {
		try {
		settings.selection = (String)presetCombo.getSelectedItem();
		settings.tertiary = false;
		settings.primary = false;
		settings.secondary = false;
		// Example: index 5 gives (5 - 1) % 3 = 1, so secondary, and presetIndex = 4 / 3 + 1 = 2;
		// index 0 (placeholder) or -1 (no selection) skips this block.
		int i = presetCombo.getSelectedIndex();
		if(i >= 1) {
			settings.primary = ((i - 1) % 3 == 0);
			settings.secondary = ((i - 1) % 3 == 1);
			settings.tertiary = ((i - 1) % 3 == 2);
			settings.presetIndex = (i - 1) / 3 + 1;
			if(!DebugFlags2.enabled)
				return;
		}
		// Reached for the placeholder or no selection, and also after the block above whenever
		// DebugFlags2.enabled is set.
		settings.primary = true;
		settings.presetIndex = 0;
		} catch(Exception e) { ErrorLog.log(e); }
	}

	@Override
	public void reset() { }
	//	Configurable implementation end
	
    private static final String[] strings;
    // Decodes the string table
    static {
        // Fills the ten-entry table that every strings[...] use reads. Each pass XORs the
        // characters of encoded with a key picked by position % 5, interns the result, and stores
        // it at index.
        String[] decoded = new String[10];
        int index = 0;
        String encoded = "";
        int step = -1;
        label_15:
        while (true) {
            final char[] charArray = encoded.toCharArray();
            final int length = charArray.length;
            int position = 0;
            // strings of one character are decoded before the length is checked
            boolean decodeFirst = length == 1;
            char c2;
            char c3;
            while (decodeFirst || position < length) {
                decodeFirst = false;
                c2 = charArray[position];
                // Example: position 7 gives 7 % 5 = 2, so that character is XORed with ')'.
                switch (position % 5) {
                    case 0: {
                        c3 = 'A';
                        break;
                    }
                    case 1: {
                        c3 = '\u001e';
                        break;
                    }
                    case 2: {
                        c3 = ')';
                        break;
                    }
                    case 3: {
                        c3 = '\t';
                        break;
                    }
                    default: {
                        c3 = '`';
                        break;
                    }
                }
                charArray[position] = (char)(c2 ^ c3);
                position++;
            }
            final String intern = new String(charArray).intern();
            // step starts at -1, so the default case runs first: it stores entry 0 and moves to
            // index 1 and step 0. Each case then stores one entry and advances both values. Case 8
            // stores entry 9, publishes the table and leaves the loop, for ten passes in total.
            switch (step) {
                case 0: {
                    decoded[index] = intern;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                }
                case 1: {
                    decoded[index] = intern;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                }
                case 2: {
                    decoded[index] = intern;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;
                }
                case 3: {
                    decoded[index] = intern;
                    index = 5;
                    encoded = "";
                    step = 4;
                    continue;
                }
                case 4: {
                    decoded[index] = intern;
                    index = 6;
                    encoded = "";
                    step = 5;
                    continue;
                }
                case 5: {
                    decoded[index] = intern;
                    index = 7;
                    encoded = "";
                    step = 6;
                    continue;
                }
                case 6: {
                    decoded[index] = intern;
                    index = 8;
                    encoded = "";
                    step = 7;
                    continue;
                }
                case 7: {
                    decoded[index] = intern;
                    index = 9;
                    encoded = "";
                    step = 8;
                    continue;
                }
                case 8: {
                    decoded[index] = intern;
                    strings = decoded;
                    break label_15;
                }
                default: {
                    decoded[index] = intern;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
                }
            }
        }
    }
}
