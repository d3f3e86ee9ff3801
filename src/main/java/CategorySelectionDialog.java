/*
 * A modal dialog that lets the user pick one of the three Category values with radio buttons and
 * applies it to the program. showDialog clears confirmed, preselects the radio matching the
 * program's current selection and shows the dialog, which blocks its caller because it is
 * application-modal. OK turns the chosen radio index back into a Category, passes it to
 * AppContext.apply and sets confirmed before disposing. Cancel and the close box both leave
 * confirmed false.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

public class CategorySelectionDialog extends JDialog implements ActionListener, Refreshable {

	protected AppContext app;
	protected RadioGroupPanel selector;
	/**
	 * The static labels table is set up with the class, so it already exists when these instance
	 * fields read it.
	 */
	protected JButton okButton = new JButton(labels[3]);
	protected JButton cancelButton = new JButton(labels[5]);
	public boolean confirmed = false;

	private static final String[] labels = new String[] {
		"",
		"",
		"",
		"",
		"",
		"",
	};

	public CategorySelectionDialog() {			
		try {
			
			app = AppContext.getInstance();		
			
			getContentPane().setLayout(new BorderLayout());
			FormPanel form = new FormPanel(Orientation.Vertical, 3, null);
			// RADIOS
			selector = new RadioGroupPanel(Orientation.Vertical, labels[2], Category.values()[0].Description, Category.values()[1].Description, Category.values()[2].Description);
			form.addComponent(selector, 0);
			// BOTTOM BUTTONS
			FormPanel buttonPanel = new FormPanel(Orientation.Horizontal, 3, null);
			buttonPanel.addComponent(okButton, 0);
			buttonPanel.addComponent(cancelButton, 0);
			buttonPanel.setSpacing(10);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			getContentPane().add(form, labels[1]);
			getContentPane().add(buttonPanel, labels[4]);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			pack();
			setTitle(labels[0]);
			setLocationRelativeTo(null);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	public void showDialog() {
		try {
			confirmed = false;
			try {
				// If the current selection cannot be converted, the failure is ignored and the
				// dialog still opens with whichever radio is already selected.
				selector.setSelectedIndex(Converter.toIndex(app.getSelection()));
			}
			catch (Exception e) { }
			this.setVisible(true);
			this.requestFocus();
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Handle change event
	 */
	public void onChange(Object source, Object arg) {
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {

			if (e.getSource() == this.okButton) {
				// The radios were added in Category's declaration order, so index 1 stands for
				// Second; Converter.toCategory maps the index back.
				int selectedIndex = this.selector.getSelectedIndex();
				Category category = Converter.toCategory(selectedIndex);
				app.apply(category);
				// confirmed is set only after apply returns. If apply throws, the exception is
				// logged, confirmed stays false and the dialog stays open.
				confirmed = true;				
				this.dispose();
			}

			if (e.getSource() == this.cancelButton) {
				this.dispose();
				return;
			}

		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
}
