/*
 * Builds a form for editing two lists of rules, one grid per side, each with forty RowEditor rows,
 * plus two combos and apply, cancel, move-up and move-down buttons. pushToModel carries edits into
 * the model: it stores both combo choices in the model's settings, commits every row editor and
 * asks the model to apply the rules and refresh its view. refreshRows goes the other way, loading
 * each side's rows from the model's RowSource into the editors. The initializing and updating
 * flags keep these two paths from feeding each other. Events raised during setup or during a
 * reload therefore do not push back into the model.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class RuleEditorPanel extends FormPanel implements ItemListener, ActionListener {
	protected DebugState model;
	protected Color greenColor;
	protected Color yellowColor;
	protected ArrayList<RowEditor> leftRows;
	protected ArrayList<RowEditor> rightRows;
	protected JComboBox leftCombo;
	protected JComboBox rightCombo;
	protected JButton applyButton;
	protected JButton cancelButton;
	protected JButton moveUpButton;
	protected JButton moveDownButton;
	protected boolean initializing;
	protected boolean updating;
	public RuleEditorPanel(
		DebugState model
		) {
		super(Orientation.Vertical, 0, null);
		this.model = model;
		this.greenColor = new Color(200,255,200);
		this.yellowColor = new Color(255,255,200);
		this.leftRows = new ArrayList<RowEditor>();
		this.rightRows = new ArrayList<RowEditor>();
		this.leftCombo = new JComboBox();
		this.rightCombo = new JComboBox();
		this.initializing = false;
		this.updating = false;
		try {
			// ACTIONS: APPLY, CANCEL
			FormPanel buttonRow = addPanel(2, null, 0);
			FormPanel actionButtons = buttonRow.addPanel(5, null, 0);
			applyButton = actionButtons.addButton(lookupStrings[9], this, 0);
			cancelButton = actionButtons.addButton(lookupStrings[4], this, 0);
			// ACTIONS: MOVE UP, MOVE DOWN
			buttonRow.addGap(20);
			FormPanel moveButtons = buttonRow.addPanel(5, null, 0);
			moveUpButton = moveButtons.addButton(lookupStrings[5], this, 0);
			moveDownButton = moveButtons.addButton(lookupStrings[14], this, 0);
			// LEFT/RIGHT DISPLAY SETTINGS
			buttonRow.addGap(20);
			rightCombo.addItem(lookupStrings[13]);
			rightCombo.addItem(lookupStrings[2]);
			rightCombo.addItem(lookupStrings[12]);
			rightCombo.addItem(lookupStrings[10]);
			leftCombo.addItem(lookupStrings[13]);
			leftCombo.addItem(lookupStrings[2]);
			leftCombo.addItem(lookupStrings[12]);
			leftCombo.addItem(lookupStrings[10]);
			GridPanel supplementalInfo = buttonRow.addGrid(2, null, 2);
			supplementalInfo.addRow(0, new JLabel(lookupStrings[15]), leftCombo);
			supplementalInfo.addRow(1, new JLabel(lookupStrings[7]), rightCombo);
			leftCombo.addItemListener(this);
			rightCombo.addItemListener(this);
			// Set after the listeners are attached and before the stored selections are applied,
			// so itemStateChanged ignores the events setSelectedIndex raises instead of pushing a
			// half-built form.
			initializing = true;
			// stored selections, clamped to the four combo entries
			int n = model.getSettings().getInt(lookupStrings[3], 1);
			rightCombo.setSelectedIndex(Math.min(Math.max(n,0),3));
			n = model.getSettings().getInt(lookupStrings[11], 1);
			leftCombo.setSelectedIndex(Math.min(Math.max(n,0),3));
			buttonRow.addGap(10);
			// RULE ROWS
			FormPanel filters = addPanel(0, null, 10);
			FormPanel leftFilters = FormPanel.create(0, null);
			FormPanel rightFilters = FormPanel.create(0, null);
			GridPanel left = leftFilters.addGrid(0, lookupStrings[8], 0);
			GridPanel right = rightFilters.addGrid(0, lookupStrings[6], 0);
			leftFilters.addGap(10);
			rightFilters.addGap(10);
			filters.addComponent(leftFilters, 10);
			filters.addComponent(rightFilters, 10);
			
			// Rows are built first, then filled from the model, then pushed once so the model's
			// settings and rules match what the form shows.
			buildRows(left, leftRows);
			buildRows(right, rightRows);
			refreshRows();
			pushToModel();
		} catch (Exception t) {
			ErrorLog.log(t);
		}// END SAFETY CATCH
		// Cleared after the catch so the panel responds to events even when setup failed partway.
		initializing = false;
		return;
	}// *** END JAVA CONSTRUCTOR ***
	
	public void itemStateChanged(
		ItemEvent e
		) {
		try {
			// A change from either combo or any row's selector commits the whole form, not just
			// the control that changed.
			if (initializing) return;
			pushToModel();
		} catch (Exception t) {
			ErrorLog.log(t);
		}// END SAFETY CATCH	
	} // *** END JAVA API CALLBACK ***
	protected void pushToModel() {
		try {
			// refreshRows sets this while the editors are being filled, so events raised then
			// return here without committing values that are still being loaded.
			if (updating) return;
			// The left combo pairs with lookupStrings[11] and the right with lookupStrings[3], the
			// same keys the constructor reads back.
			model.getSettings().setInt(lookupStrings[11], leftCombo.getSelectedIndex());
			model.getSettings().setInt(lookupStrings[3], rightCombo.getSelectedIndex());
			for (RowEditor p : leftRows) p.commit();
			for (RowEditor p : rightRows) p.commit();
			model.applyRules();
			model.refreshView();
		} catch (Exception t) {
			ErrorLog.log(t);
		}// END SAFETY CATCH
	}// *** END CLIENT FUNCTION ***
	public static int loopGuard;
	
	public void actionPerformed(
		ActionEvent event
		) {
		try {
			// Every button and row field commits the form first except cancel, which leaves the
			// model alone and only reloads the editors, dropping unsaved edits; apply commits and
			// then reloads.
			if (event.getSource() != cancelButton)
				pushToModel();
			if (event.getSource() == moveDownButton) {
				// A move reorders rows inside the model's RowSource, so the editors are reloaded
				// to show the new order and then committed again.
				model.getRowSource(lookupStrings[1]).moveDown();
				refreshRows();
				pushToModel();
			} else if (event.getSource() == moveUpButton) {
				model.getRowSource(lookupStrings[0]).moveUp();
				refreshRows();
				pushToModel();
			} else if (event.getSource() == cancelButton)
				refreshRows();
			else if (event.getSource() == applyButton)
				refreshRows();
		} catch (Exception t) {
			ErrorLog.log(t);
		}// END SAFETY CATCH
	}// *** END JAVA API CALLBACK ***
	protected void refreshRows() {
		try {
			// Blocks pushToModel for the whole reload; the flag is cleared again after the catch
			// so a failed reload does not leave commits blocked.
			updating = true;
			RowSource rowSource;
			rowSource = model.getRowSource(lookupStrings[0]);
			// Left editors load from the source keyed by lookupStrings[0] and right editors from
			// lookupStrings[1], each key also passed as the side.
			fillRows(leftRows, rowSource, lookupStrings[0]);
			rowSource = model.getRowSource(lookupStrings[1]);
			fillRows(rightRows, rowSource, lookupStrings[1]);
			updating = false;
		} catch (Exception t) {
			ErrorLog.log(t);
		}// END SAFETY CATCH		
		updating = false;
	}// *** END CLIENT FUNCTION ***
	/**
	 * Copies each model row into the editor at the same index, then blanks and deactivates every
	 * editor past the last row. With 3 rows and 40 editors, editors 0 to 2 get rows and 3 to 39
	 * are cleared. A side with more than 40 rows makes targetRows.get throw; the exception is
	 * logged and the remaining editors are left as they were.
	 */
	protected void fillRows(
		ArrayList<RowEditor> targetRows, 
		RowSource rowSource, 
		String defaultSide
		) {
		try {
			ArrayList<Row> rows = rowSource.getRows();
			int i;
			for (i = 0; i < rows.size(); ++i) {
				Row row = rows.get(i);
				RowEditor editor = targetRows.get(i);
				editor.setRow(defaultSide, row);
			}
			// clear and deactivate the remaining rows
			for (i = rows.size(); i < targetRows.size(); ++i) {
				targetRows.get(i).setRow(defaultSide, null);
				targetRows.get(i).setActive(false);
			}
		} catch (Exception t) {
			ErrorLog.log(t);
		}// END SAFETY CATCH
	}// *** END CLIENT FUNCTION ***
	/**
	 * Lays out a header row of six labels at row 0, then 40 RowEditors at rows 1 to 40. Each
	 * editor puts its label, active box, selector, name field, option box and flag box in the same
	 * six columns as the header. Every editor's controls report to this panel, so any edit reaches
	 * actionPerformed or itemStateChanged and commits the form.
	 */
	protected void buildRows(
		GridPanel builder, 
		ArrayList<RowEditor> target
		) {
		try {
			
			int row = 0;
			int col = 0; // COLUMN
			
			// ROW LABELS
			int altRow = row+1;
			builder.addCell(new JLabel(" "), row, col++, 0.0, 1.0);
			builder.addCell(new JLabel(lookupStrings[18]), row, col++, 0.0, 1.0);
			builder.addCell(new JLabel(lookupStrings[16]), row, col++, 0.0, 1.0);
			builder.addCell(new JLabel(lookupStrings[19]), row, col++, 0.0, 2.0);
			builder.addCell(new JLabel(lookupStrings[17]), row, col++, 0.0, 1.0);
			builder.addCell(new JLabel(lookupStrings[20]), row, col++, 0.0, 1.0);
			
			row = altRow; // NEW ROW
			col = 0; // COLUMN
			for (int i = 0; i < 40; ++i) {			
				RowEditor re = new RowEditor(this);
				target.add(re);
				
				col = 0;		
				builder.addCell(re.rowLabel, row, col++, 0.0, 1.0);
				builder.addCell(re.activeBox, row, col++, 0.0, 1.0);
				builder.addCell(re.selector, row, col++, 0.0, 1.0);
				builder.addCell(re.nameField, row, col++, 0.0, 2.0);
				builder.addCell(re.optionBox, row, col++, 0.0, 1.0);
				builder.addCell(re.flagBox, row, col++, 0.0, 1.0);
				
				// HOUSEKEEPING
				re.nameField.addActionListener(this);
				re.activeBox.addActionListener(this);
				re.optionBox.addActionListener(this);
				re.flagBox.addActionListener(this);
				// The selector reports item changes rather than actions, so it is wired to
				// itemStateChanged.
				re.selector.addItemListener(this);
				
				// NEW ROW
				++row; col = 0;
			}
		} catch (Exception t) {
			ErrorLog.log(t);
		}// END SAFETY CATCH
	}// *** END CLIENT FUNCTION ***
	
	// string and numeric constants
	private static final String[] lookupStrings;

	static {
		// Runs once at class load and fills twenty-one slots, 0 through 20. Each outer pass turns
		// encoded into a string, XORing each character with one of five keys picked by its
		// position modulo 5, and stores it at target[slot]. The switch on step moves to the next
		// slot, and only step 19, which stores slot 20, assigns lookupStrings.
		String[] decoded = new String[21];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int mode;
			if (length == 1) {
				mode = 0;
			} else {
				mode = 1;
			}
			while (true) {
				if (mode == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 61;
								break;
							case 1:
								key = 108;
								break;
							case 2:
								key = 98;
								break;
							case 3:
								key = 97;
								break;
							default:
								key = 35;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					mode = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String value = new String(buffer).intern();
					int end = limit;
					switch (current) {
						case 0:
							target[slot] = value;
							target = decoded;
							slot = 2;
							encoded = "";
							step = 1;
							continue decode;
						case 1:
							target[slot] = value;
							target = decoded;
							slot = 3;
							encoded = "";
							step = 2;
							continue decode;
						case 2:
							target[slot] = value;
							target = decoded;
							slot = 4;
							encoded = "";
							step = 3;
							continue decode;
						case 3:
							target[slot] = value;
							target = decoded;
							slot = 5;
							encoded = "";
							step = 4;
							continue decode;
						case 4:
							target[slot] = value;
							target = decoded;
							slot = 6;
							encoded = "";
							step = 5;
							continue decode;
						case 5:
							target[slot] = value;
							target = decoded;
							slot = 7;
							encoded = "";
							step = 6;
							continue decode;
						case 6:
							target[slot] = value;
							target = decoded;
							slot = 8;
							encoded = "";
							step = 7;
							continue decode;
						case 7:
							target[slot] = value;
							target = decoded;
							slot = 9;
							encoded = "";
							step = 8;
							continue decode;
						case 8:
							target[slot] = value;
							target = decoded;
							slot = 10;
							encoded = "";
							step = 9;
							continue decode;
						case 9:
							target[slot] = value;
							target = decoded;
							slot = 11;
							encoded = "";
							step = 10;
							continue decode;
						case 10:
							target[slot] = value;
							target = decoded;
							slot = 12;
							encoded = "";
							step = 11;
							continue decode;
						case 11:
							target[slot] = value;
							target = decoded;
							slot = 13;
							encoded = "";
							step = 12;
							continue decode;
						case 12:
							target[slot] = value;
							target = decoded;
							slot = 14;
							encoded = "";
							step = 13;
							continue decode;
						case 13:
							target[slot] = value;
							target = decoded;
							slot = 15;
							encoded = "";
							step = 14;
							continue decode;
						case 14:
							target[slot] = value;
							target = decoded;
							slot = 16;
							encoded = "";
							step = 15;
							continue decode;
						case 15:
							target[slot] = value;
							target = decoded;
							slot = 17;
							encoded = "";
							step = 16;
							continue decode;
						case 16:
							target[slot] = value;
							target = decoded;
							slot = 18;
							encoded = "";
							step = 17;
							continue decode;
						case 17:
							target[slot] = value;
							target = decoded;
							slot = 19;
							encoded = "";
							step = 18;
							continue decode;
						case 18:
							target[slot] = value;
							target = decoded;
							slot = 20;
							encoded = "";
							step = 19;
							continue decode;
						case 19:
							target[slot] = value;
							lookupStrings = decoded;
							break decode;
						default:
							target[slot] = value;
							target = decoded;
							slot = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				mode = 0;
			}
		}
	}
}// *** END CLASS ***
