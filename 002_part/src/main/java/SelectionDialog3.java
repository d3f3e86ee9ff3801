import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

public class SelectionDialog3 extends JDialog implements ActionListener, Refreshable {

	protected AppContext3 app;
	protected RadioGroupPanel selector;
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

	public SelectionDialog3() {			
		try {
			
			app = AppContext3.getInstance();		
			
			getContentPane().setLayout(new BorderLayout());
			FormPanel frm = new FormPanel(Orientation.Vertical, 3, null);
			// RADIOS
			selector = new RadioGroupPanel(Orientation.Vertical, labels[2], Category.values()[0].Description, Category.values()[1].Description, Category.values()[2].Description);
			frm.addComponent(selector, 0);
			// BOTTOM BUTTONS
			FormPanel frm2 = new FormPanel(Orientation.Horizontal, 3, null);
			frm2.addComponent(okButton, 0);
			frm2.addComponent(cancelButton, 0);
			frm2.setSpacing(10);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			getContentPane().add(frm, labels[1]);
			getContentPane().add(frm2, labels[4]);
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
				int xi = Converter.toIndex(app.getSelection());
				selector.setSelectedIndex(xi);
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
	public void onChange(Object newVal, Object oldVal) {
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {

			if (e.getSource() == this.okButton) {
				int si = this.selector.getSelectedIndex();
				Category ic = Converter.toCategory(si);
				app.apply(ic);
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
