/*
 * Keeps an editable list of file paths in a list model shown in a scrolling list, with add and
 * remove buttons below it. Both buttons send their clicks to actionPerformed. Add opens a
 * multi-select file chooser and appends each chosen file's absolute path, and remove drops the
 * selected entries. Listeners registered on the notifier are told after each button action and
 * after setItems when asked.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * An editable list of file paths: add files with a file chooser, remove the selected ones. Tells its listeners of
 * every change.
 */
public class ListPicker extends JPanel implements ActionListener {

	protected final Notifier notifier = new Notifier();
	protected final DefaultListModel<String> model = new DefaultListModel<String>();
	protected final JList<String> list = new JList<String>(model);
	protected final JButton addButton = new JButton(UIManager.getIcon("FileView.fileIcon"));
	protected final JButton removeButton = new JButton(UIManager.getIcon("InternalFrame.closeIcon"));

	public ListPicker(String title) {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(title));
		add(new JScrollPane(list), BorderLayout.CENTER);
		final JPanel buttons = new JPanel();
		buttons.add(addButton);
		buttons.add(removeButton);
		add(buttons, BorderLayout.SOUTH);
		addButton.addActionListener(this);
		removeButton.addActionListener(this);
	}

	public Notifier getNotifier() {
		return notifier;
	}

	public ArrayList<String> getItems() {
		final ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < model.size(); i++) {
			items.add(model.get(i));
		}
		return items;
	}

	/** Replaces the items; tells the listeners when notify is set. */
	public void setItems(ArrayList<String> items, boolean notify) {
		// Clears before adding, so the given items replace the list; with notify false the
		// listeners hear nothing of it.
		model.clear();
		for (String item : items) {
			model.addElement(item);
		}
		if (notify) {
			notifier.notifyListeners(this, null);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == addButton) {
			final JFileChooser chooser = new JFileChooser();
			FileDialogs.restore(chooser);
			chooser.setMultiSelectionEnabled(true);
			if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
				// Cancelling or closing the chooser returns here, before remembering it or telling
				// the listeners.
				return;
			}
			FileDialogs.remember(chooser);
			for (File file : chooser.getSelectedFiles()) {
				// Paths are appended as they come, so the same file can be listed more than once.
				model.addElement(file.getAbsolutePath());
			}
		} else if (e.getSource() == removeButton) {
			for (String item : list.getSelectedValuesList()) {
				// removeElement drops the first entry equal to the path, so with duplicate paths
				// an earlier copy may go in place of the selected one.
				model.removeElement(item);
			}
		}
		// Reached after an approved add or after any remove, even one with nothing selected.
		notifier.notifyListeners(this, null);
	}
}
