/*
 * Shows a graph panel for one navigation index in a modal window with Cancel and OK buttons. The
 * constructor builds the layout once, and the same instance is reused for each call to open. open
 * checks the index against the application context's first index map, loads the panel and shows
 * the dialog; actionPerformed hides it again and, for Cancel only, first calls the panel's cancel.
 * All text comes from a static string table filled by the static initializer. Each method logs
 * exceptions through ErrorLog instead of throwing them.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Modal dialog that displays a {@link GraphPanel} with a cancel and an OK button.
 */
public class ConfirmDialog extends JDialog implements Refreshable, ActionListener {
    /**
     * The graph panel.
     */
    protected GraphPanel panel;
    /**
     * The OK button.
     */
    protected JButton okButton = new JButton(strings[7]);
    /**
     * The cancel button.
     */
    protected JButton cancelButton = new JButton(strings[3]);

    /**
     * The message label.
     */
    protected JLabel messageLabel = new JLabel(strings[6]);

    /**
     * Creates a new dialog.
     */
    public ConfirmDialog() {
        try {
            // Layout the cancel button and OK button
            getContentPane().setLayout(new BorderLayout());
            // The panel is created before it is added at the centre-or-other slot given by the
            // string table, so it exists before any call to open.
            panel = new GraphPanel();

            FormPanel bottomPanel = new FormPanel(Orientation.Horizontal, 3, null);

            // Equal 10-unit gaps on both sides frame the two buttons in the bottom row.
            bottomPanel.addGap(10);
            bottomPanel.addComponent(cancelButton, 0);
            bottomPanel.addComponent(okButton, 0);
            bottomPanel.addGap(10);

            // The dialog is its own listener, and actionPerformed tells the buttons apart by
            // identity.
            cancelButton.addActionListener(this);
            okButton.addActionListener(this);

            getContentPane().add(panel, strings[5]);
            getContentPane().add(bottomPanel, strings[4]);
            // Because the dialog is application-modal, setVisible(true) in open blocks until the
            // dialog is hidden again.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // Closing from the window frame only hides the dialog, like OK, so panel.cancel is not
            // called on that path.
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            setSize(1050, 850);
            setTitle(strings[2]);
            setLocationRelativeTo(null);
        }
        catch (Exception e) {
            // A failure during construction is logged and not rethrown, so the caller still
            // receives an instance.
            ErrorLog.log(e);
        }
    }

    /**
     * Display this dialog with navigation pair index equal to {@code navIndex}. If the navigation table does not accept
     * that index, an error message is shown instead.
     * 
     * @param navIndex The navigation point to open the dialog upon.
     */
    public void open(int navIndex) {
        try {
            AppContext.getInstance().getSecondTable();
            // Only indices present as keys of the first index map are loaded; any other index
            // shows an error box and leaves the dialog hidden.
            if (!AppContext.getInstance().getFirstIndexMap().containsKey(navIndex)) {
                // display an error message and return
                JOptionPane.showMessageDialog(null, strings[1], strings[0], JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The panel is loaded before the dialog is shown, because showing a modal dialog
            // blocks this thread.
            panel.load(navIndex);
            setVisible(true);
            requestFocus(); // make sure this window has focus
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Returns the current data source.
     * 
     * @return The data source connected to the main application context.
     */
    protected DataSource getDataSource() {
        try {
            return AppContext.getInstance().getDataSource();
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            // Callers get null when the context lookup fails and must check for it.
            return null;
        }
    }

    /**
     * Does nothing.
     */
    public void onChange(Object o, Object arg) {
        // do nothing
    }

    @Override
    /**
     * {@inheritDoc}
     * 
     * @param event {@inheritDoc}
     */
    public void actionPerformed(ActionEvent event) {
        try {
            // Events from any other source fall through both branches and do nothing.
            if (event.getSource() == cancelButton) {
                // cancel runs before hiding, so the panel can undo its changes while still
                // visible; OK hides the dialog and keeps the panel state.
                panel.cancel();
                setVisible(false);
            }
            else if (event.getSource() == okButton) {
                setVisible(false);
            }
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * String table.
     */
    private static final String[] strings;
    /**
     * Initialize string table.
     */
    static {
        // The table has one slot for each index from 0 to 7 that the class reads.
        String[] table = new String[8];
        String[] target = table;
        int index = 0;
        String encoded = "";
        // Starting at -1 selects the default case on the first pass, which fills slot 0.
        int nextState = -1;
        // Each pass of this loop turns one encoded text into one string and stores it at
        // target[index].
        outer: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            // Phase 0 transforms one character and phase 1 checks whether all characters are done;
            // only a one-character text starts directly with the transform.
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int slot = pos;
                    while (true) {
                        char ch = work[slot];
                        int key;
                        // The key depends on the position modulo 5, so the key pattern repeats
                        // every five characters.
                        switch (pos % 5) {
                            case 0:
                                key = 78;
                                break;
                            case 1:
                                key = 81;
                                break;
                            case 2:
                                key = 7;
                                break;
                            case 3:
                                key = 105;
                                break;
                            default:
                                key = 1;
                                break;
                        }
                        // The XOR rewrites the buffer in place, so the finished buffer is the
                        // decoded text.
                        work[slot] = (char) (ch ^ key);
                        pos++;
                        // Phase 0 is reached only when limit is greater than pos, so limit is
                        // never zero here and exactly one character is handled per entry.
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        slot = limit;
                    }
                    phase = 1;
                    continue;
                }
                if (limit <= pos) {
                    String decoded = new String(buffer).intern();
                    // The states run in the chain -1, 0, 1 up to 6 and fill slots 0 through 7 in
                    // order; each case sets the next slot and the next state.
                    switch (state) {
                        case 0:
                            target[index] = decoded;
                            target = table;
                            index = 2;
                            encoded = "";
                            nextState = 1;
                            continue outer;
                        case 1:
                            target[index] = decoded;
                            target = table;
                            index = 3;
                            encoded = "";
                            nextState = 2;
                            continue outer;
                        case 2:
                            target[index] = decoded;
                            target = table;
                            index = 4;
                            encoded = "";
                            nextState = 3;
                            continue outer;
                        case 3:
                            target[index] = decoded;
                            target = table;
                            index = 5;
                            encoded = "";
                            nextState = 4;
                            continue outer;
                        case 4:
                            target[index] = decoded;
                            target = table;
                            index = 6;
                            encoded = "";
                            nextState = 5;
                            continue outer;
                        case 5:
                            target[index] = decoded;
                            target = table;
                            index = 7;
                            encoded = "";
                            nextState = 6;
                            continue outer;
                        case 6:
                            target[index] = decoded;
                            // The static field is assigned only after slot 7 is filled, so it
                            // always refers to a fully filled table.
                            strings = table;
                            break outer;
                        default:
                            target[index] = decoded;
                            target = table;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue outer;
                    }
                }
                // Characters remain, so control returns to the transform step for the next one.
                phase = 0;
            }
        }
    }
}
