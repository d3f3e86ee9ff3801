/*
 * A modal dialog that lets the user pick one of the data source's tables by name and load it.
 * open() fills the combo box from the data source and shows the dialog, blocking until it closes.
 * OK loads the selected table under a wait cursor and sets confirmed, while Cancel disposes and
 * the close box hides it. Labels, button texts, the two BorderLayout constraints and the title
 * come from the strings table filled in the static block.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class TableSelectionDialog
    extends JDialog
    implements ActionListener {

    protected JButton okButton = new JButton(strings[1]);
    protected JButton cancelButton = new JButton(strings[6]);
    protected LookupComboBox listSelector = new LookupComboBox();
    /**
     * True only after OK has loaded the chosen table; open() clears it, so callers read it after
     * open() returns.
     */
    public boolean confirmed = false;

	public TableSelectionDialog() {
    try {

        getContentPane().setLayout(new BorderLayout());
        FormPanel form = new FormPanel(
            Orientation.Vertical,
            3,
            null
        );
        form.addGrid(3, null, 0).addRow(
            0,
            new JLabel(strings[0]),
            listSelector
        );
        listSelector.selectItem(strings[3]);
        form.addGap(10);
        FormPanel linePanel = new FormPanel(
            Orientation.Horizontal,
            3,
            null
        );
        linePanel.addComponent(okButton, 0);
        linePanel.addComponent(cancelButton, 0);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        linePanel.addGap(10);
        getContentPane().add(form, strings[2]);
        getContentPane().add(linePanel, strings[4]);
        // Application modality makes setVisible in open() block until the dialog is disposed or
        // hidden.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // Closing through the window frame only hides the dialog, which leaves confirmed false.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        pack();
        // Widens the packed dialog by 100 pixels and keeps the packed height.
        setSize(
        	getSize().width + 100,
        	getSize().height
        );

        setTitle(strings[5]);
        setLocationRelativeTo(null);

    } catch(Exception e) {
        // A failure here is only logged, so the dialog may be left partly built.
        ErrorLog.log(e);
    }

	}

	public void open() {
    try {

        confirmed = false;
        // The choices are read again from the data source on each open, so tables added since the
        // last open appear.
        listSelector.setItems(AppContext.getInstance().getDataSource().getTableNames());
        this.setVisible(true);
        // Runs only after the modal dialog has closed, since setVisible blocks until then.
        this.requestFocus();
    } catch(Exception e) {
        ErrorLog.log(e);
    }

	}

	protected boolean isReady() {
    return( true );

	}

	public void actionPerformed(ActionEvent e) {
    try {
        if( e.getSource() == okButton ) {
            AppContext.getInstance().getDataSource().getTableNames();
            String name = listSelector.getSelection();

            setCursor( Cursor.getPredefinedCursor(
                Cursor.WAIT_CURSOR) );
            // If this load throws, the catch restores the cursor and logs the error, leaving the
            // dialog open and confirmed false.
            AppContext.getInstance().getDataSource().load(name, false);
            setCursor( Cursor.getDefaultCursor() );

            confirmed = true;
            this.dispose();
        }
        if( e.getSource() == cancelButton ) {
            this.dispose();
        }
    } catch(Exception x) {
        // Restores the cursor that the OK branch may have left as the wait cursor.
        setCursor( Cursor.getDefaultCursor() );
        ErrorLog.log(x);
    }

	}

    /* XOR-decoded string table */
    private static final String strings[];
    static {
        strings = new String[7];
        String strA = "";
        // iter starts at -1, so the default case fills slot 0; cases 0 to 5 then fill slots 1 to
        // 6, and case 5 ends the loop.
        int iter = -1;
        while(true) {
            char[] chars = strA.toCharArray();
            int limit = chars.length;
            int k = 0;
            boolean checkEnd = limit != 1;
            while(true) {
                if( !checkEnd ) {
                    int key;
                    // Each character is XORed with one of five keys chosen by its index mod 5; for
                    // example, index 7 uses the case-2 key.
                    switch(k % 5) {
                        case 0: key = 120; break;
                        case 1: key = 92; break;
                        case 2: key = 21; break;
                        case 3: key = 41; break;
                        default: key = 83; break;
                    }
                    chars[k] = (char)(chars[k] ^ key);
                    k++;
                    checkEnd = true;
                    continue;
                }
                if( limit <= k ) break;
                checkEnd = false;
            }
            // Interned, so equal entries share one String instance.
            String strB = (new String(chars)).intern();
            switch(iter) {
                case 0: strings[1]=strB; strA=""; iter=1; continue;
                case 1: strings[2]=strB; strA=""; iter=2; continue;
                case 2: strings[3]=strB; strA=""; iter=3; continue;
                case 3: strings[4]=strB; strA=""; iter=4; continue;
                case 4: strings[5]=strB; strA=""; iter=5; continue;
                case 5: strings[6]=strB; break;
                default: strings[0]=strB; strA=""; iter=0; continue;
            }
            break;
        }
    }

}
