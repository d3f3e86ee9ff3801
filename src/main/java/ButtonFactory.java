import java.awt.event.ActionListener;

import javax.swing.JButton;

/** Makes the tool buttons of a panel: one labelled with its kind's name, in the panel's font, telling the listener. */
public class ButtonFactory {

	public static JButton create(FormPanel panel, ButtonKind kind, ActionListener listener) {
		JButton button = new JButton(kind.name());
		button.setFont(panel.getFont());
		button.addActionListener(listener);
		return button;
	}
}
