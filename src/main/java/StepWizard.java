/*
 * Pages are stacked as cards named by their index in steps, and current records which one shows.
 * run() opens the dialog at page 0 and blocks until it is disposed. Button clicks arrive in
 * actionPerformed, which moves current with showStep, and leaveStep checks and applies the page
 * before Next or Finish takes effect. showStep also sets which buttons are enabled, so the buttons
 * and the guards in actionPerformed agree on the allowed moves.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A modal dialog leading through its pages in order. A page that is a WizardPage is reset and refreshed when it
 * shows, and the wizard goes on only when its input is valid, after applying it. completed tells whether the last
 * page was finished.
 */
public class StepWizard extends JDialog implements ActionListener {

	public boolean completed;

	protected final ArrayList<ActionEntry> steps;
	protected final CardLayout cards = new CardLayout();
	protected final JPanel pages = new JPanel(cards);
	protected final JLabel titleLabel = new JLabel();
	protected final JLabel descriptionLabel = new JLabel();
	protected final JButton backButton = new BasicArrowButton(SwingConstants.WEST);
	protected final JButton nextButton = new BasicArrowButton(SwingConstants.EAST);
	protected final JButton finishButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
	protected final JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
	/**
	 * -1 until run shows the first page; afterwards it is both the index into steps and the name
	 * of the visible card.
	 */
	protected int current = -1;

	public StepWizard(ArrayList<ActionEntry> steps, String title, int width, int height) {
		this.steps = steps;
		setTitle(title);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		for (int i = 0; i < steps.size(); i++) {
			// The card name is the index as text, so cards.show in showStep can pick a page by its
			// position.
			pages.add(steps.get(i).component, Integer.toString(i));
		}
		final JPanel header = new JPanel(new BorderLayout());
		header.add(titleLabel, BorderLayout.NORTH);
		header.add(descriptionLabel, BorderLayout.CENTER);
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (JButton button : new JButton[] { backButton, nextButton, finishButton, cancelButton }) {
			buttons.add(button);
			button.addActionListener(this);
		}
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(pages, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(width, height);
		setLocationRelativeTo(null);
	}

	/** Shows the wizard from its first page and returns when it is finished or cancelled. */
	public void run() {
		completed = false;
		if (steps.isEmpty()) {
			return;
		}
		showStep(0);
		// The dialog is application-modal, so this call blocks until dispose() runs from Finish,
		// Cancel or closing the window.
		setVisible(true);
	}

	protected void showStep(int index) {
		current = index;
		final ActionEntry entry = steps.get(index);
		if (entry.component instanceof WizardPage) {
			((WizardPage) entry.component).reset();
			((WizardPage) entry.component).refresh();
		}
		titleLabel.setText(entry.title);
		descriptionLabel.setText(entry.description);
		cards.show(pages, Integer.toString(index));
		// Example with three steps: page 0 enables only Next, page 1 enables Back and Next, and
		// page 2 enables Back and Finish. A single step enables only Finish.
		backButton.setEnabled(index > 0);
		nextButton.setEnabled(index < steps.size() - 1);
		finishButton.setEnabled(index == steps.size() - 1);
	}

	/** Checks and applies the current page; false when its input is not valid. */
	protected boolean leaveStep() {
		final Object page = steps.get(current).component;
		if (page instanceof WizardPage) {
			if (!((WizardPage) page).isInputValid()) {
				return false;
			}
			((WizardPage) page).apply();
		}
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == backButton && current > 0) {
				showStep(current - 1);
			} else if (e.getSource() == nextButton && current < steps.size() - 1) {
				// An invalid page keeps the wizard where it is. apply runs before the next page's
				// reset and refresh, so that page can read the applied values.
				if (leaveStep()) {
					showStep(current + 1);
				}
			} else if (e.getSource() == finishButton) {
				if (leaveStep()) {
					completed = true;
					dispose();
				}
			} else if (e.getSource() == cancelButton) {
				// Cancel disposes the dialog without applying the page, so completed stays false.
				dispose();
			}
		} catch (Exception ex) {
			// An exception from a page's methods is logged, and the dialog stays open on the same
			// page.
			ErrorLog.log(ex);
		}
	}
}
