import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** A titled group of radio buttons, one per option, laid out along the orientation; the first is selected. */
public class RadioGroupPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	protected ArrayList<JRadioButton> buttons = new ArrayList<JRadioButton>();
	protected ButtonGroup group = new ButtonGroup();
	/** Tells its listeners when the user selects an option. */
	protected final Notifier notifier = new Notifier();

	public RadioGroupPanel(Orientation orientation, String title, String... options) {
		super(orientation == Orientation.Vertical ? new GridLayout(0, 1) : new GridLayout(1, 0));
		if (title != null) setBorder(BorderFactory.createTitledBorder(title));
		for (String option : options) {
			JRadioButton button = new JRadioButton(option);
			buttons.add(button);
			group.add(button);
			add(button);
			button.addActionListener(e -> notifier.notifyListeners(this, null));
		}
		if (!buttons.isEmpty()) buttons.get(0).setSelected(true);
	}

	public int getSelectedIndex() {
		for (int i = 0; i < buttons.size(); i++)
			if (buttons.get(i).isSelected()) return i;
		return -1;
	}

	public void setSelectedIndex(int index) {
		buttons.get(index).setSelected(true);
	}

	public Notifier getNotifier() {
		return notifier;
	}
}
