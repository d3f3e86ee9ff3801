import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A path field with a browse button: the path is typed (Enter) or chosen with a file chooser (files or folders);
 * on each new path the listener is told (source this field, arg the path).
 */
public class FileChooserField extends JPanel implements ActionListener {

	public boolean mustExist = true;
	protected final boolean open;
	protected final JTextField field = new JTextField();
	protected final JButton browse = new JButton(UIManager.getIcon("FileView.directoryIcon"));
	protected final Refreshable listener;

	public FileChooserField(boolean open, boolean multiple, int margin, String label, Refreshable listener) {
		super(new BorderLayout(margin, margin));
		this.open = open;
		this.listener = listener;
		setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
		if (label != null) {
			add(new JLabel(label), BorderLayout.WEST);
		}
		add(field, BorderLayout.CENTER);
		add(browse, BorderLayout.EAST);
		field.addActionListener(this);
		browse.addActionListener(this);
	}

	public String getPath() {
		return field.getText();
	}

	public void setPath(String path) {
		field.setText(path);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == browse) {
			JFileChooser chooser = new JFileChooser(getPath());
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			int answer = open ? chooser.showOpenDialog(this) : chooser.showSaveDialog(this);
			if (answer != JFileChooser.APPROVE_OPTION) {
				return;
			}
			field.setText(chooser.getSelectedFile().getPath());
		}
		if (listener != null) {
			listener.onChange(this, getPath());
		}
	}
}
