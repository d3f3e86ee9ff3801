/*
 * A modal dialog that fills one column of an input table by nearest-neighbour lookup in a second
 * table. The user picks a source table, its x, y and value columns, a threshold and an output
 * column. The constructor and open() fill the selectors, and onChange() refreshes the three column
 * lists whenever the source table changes. On Apply, applyFit() queries the source table, writes
 * the nearest qualifying value into each input row and stores the column; the dialog closes only
 * if that succeeds.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class FitDialog
    extends JDialog
    implements Refreshable, ActionListener {

    /**
     * Selects both the columns offered by methodSelector and, in applyFit(), which of the
     * context's two tables is the input.
     */
    protected String mode;
    protected AppContext context;
    protected JButton cancelButton = new JButton(strings[1]);
    protected JButton applyButton = new JButton(strings[2]);
    protected LookupComboBox primarySelector = new LookupComboBox();
    protected LookupComboBox secondarySelector = new LookupComboBox();
    protected LookupComboBox tertiarySelector = new LookupComboBox();
    protected LookupComboBox quaternarySelector = new LookupComboBox();
    protected JTextField thresholdField = new JTextField(strings[12]);
    protected LookupComboBox methodSelector = new LookupComboBox();

	/**
	 * Any failure while building is logged, leaving the dialog only partly built.
	 */
	public FitDialog(String mode) {
    try {

        this.mode = mode;
        context = AppContext.getInstance();
        getContentPane().setLayout(new BorderLayout());
        FormPanel form = new FormPanel(
            Orientation.Vertical,
            3,
            null
        );
        form.addPanel(
            Orientation.Vertical,
            3,
            strings[10],
            0
        ).addComponent(this.methodSelector, 0);
        // The output columns come from the data source named by mode, not from the selected source
        // table.
        this.methodSelector.setItems(context.getDataSource().getColumnNames(mode));
        GridPanel grid = form.addGrid(3, strings[3], 0);
        int r = 0;
        // The rows are shown in this order: source table, x column (tertiary), y column
        // (quaternary), value column (secondary), threshold.
        grid.addRow(
        	r++,
        	new JLabel(strings[9]),
        	this.primarySelector
        );
        grid.addRow(
        	r++,
        	new JLabel(strings[11]),
        	this.tertiarySelector
        );
        grid.addRow(
        	r++,
        	new JLabel(strings[7]),
        	this.quaternarySelector
        );
        grid.addRow(
        	r++,
        	new JLabel(strings[8]),
        	this.secondarySelector
        );
        grid.addRow(
        	r++,
        	new JLabel(strings[0]),
        	this.thresholdField
        );
        // Registering here lets a change of source table reach onChange() and refresh the column
        // lists.
        this.primarySelector.getHandler().addListener(this);
        this.primarySelector.setItems(context.getDataSource().getTableNames());

        String primary = primarySelector.getSelection();
        context.getDataSource().getColumnNames(primary);
        FormPanel main = new FormPanel(
            Orientation.Horizontal,
            3,
            null
        );
        main.addGap(10);
        main.addComponent(applyButton, 0);
        main.addComponent(cancelButton, 0);
        main.addGap(10);
        this.applyButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        getContentPane().add(form, strings[5]);
        getContentPane().add(main, strings[6]);
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        // pack() sizes the dialog to its contents first, so the extra 200 pixels are added to the
        // packed width.
        pack();
        reloadList();
        setSize(
        	getSize().width + 200,
        	getSize().height
        );

        setTitle(strings[4]);
        setLocationRelativeTo(null);

    } catch(Exception e) {
        ErrorLog.log(e);
    }

	}

	/**
	 * The table list is reloaded on every opening, so tables added since the last use appear; a
	 * failure there is logged and the dialog still opens.
	 */
	public void open() {
    try {

        try {
            primarySelector.setItems(
            	context.getDataSource().getTableNames()
            );
            reloadList();
        } catch(Exception e) {
            ErrorLog.log(e);
        }
        // Because the dialog is application-modal, setVisible returns only once it is hidden or
        // disposed.
        this.setVisible(true);
        this.requestFocus();
    } catch(Exception e) {
        ErrorLog.log(e);
    }

	}

	/**
	 * Gives the x, y and value selectors the same column list from whichever table is selected
	 * now; the source table must therefore have items before this runs.
	 */
	protected void reloadList() {
    try {

        String primary = primarySelector.getSelection();
        ArrayList<String> columns = context.getDataSource().getColumnNames(primary);
        secondarySelector.setItems(columns);
        tertiarySelector.setItems(columns);
        quaternarySelector.setItems(columns);

    } catch(Exception e) {
    ErrorLog.log(e);
    }

	}

	/**
	 * Returns null after logging if the context or its data source cannot be reached.
	 */
	protected DataSource getDataSource() {
    try {
        return( AppContext.getInstance().getDataSource() );
    } catch(Exception e) {
    ErrorLog.log(e);
    return(null);
    }

	}

	/**
	 * Events from any other subject are ignored, so only a change of source table reloads the
	 * column lists.
	 */
	public void onChange(Object subject, Object data) {
    try {
        if( subject != this.primarySelector ) return;
        reloadList();
    } catch(Exception e) {
    ErrorLog.log(e);
    }

	}

	/**
	 * Returns true only when every step completes; the unsupported-method check and any exception
	 * make it return false.
	 */
	protected boolean applyFit() {
    int guard = DebugFlags4.flag;
    try {

        String method = methodSelector.getSelection();
        // The rejected names include the two column names read as inputs below (strings[16] and
        // strings[20]), so the output column can never overwrite its own inputs.
        boolean unsupported = method.equalsIgnoreCase(
        	strings[16]
        ) || method.equalsIgnoreCase(
        	strings[20]
        ) || method.equalsIgnoreCase(
        	strings[19]
        ) || method.equalsIgnoreCase(
        	strings[14]
        );
        if( unsupported ) {
            JOptionPane.showMessageDialog(
                null,
                strings[18],
                " ",
                JOptionPane.ERROR_MESSAGE
            );
            return(false);
        }

        /* Get the source data */
        DataTable input = null;
        // If mode matches neither name, input stays null and the first use of input throws, which
        // the catch logs before returning false.
        if( mode.equalsIgnoreCase(
            strings[17]
            )) {
            input = context.getFirstTable();
        }
        if( mode.equalsIgnoreCase(
            strings[15]
            )) {
            input = context.getSecondTable();
        }

        /* Get the interpolation target */
        String primaryName = primarySelector.getSelection();
        String xAxis = tertiarySelector.getSelection();
        String yAxis = quaternarySelector.getSelection();
        String interp = secondarySelector.getSelection();
        double threshold = FieldParser.parseDouble(
            thresholdField,
            -1000,
            -1e20,
            +1e20
        );

        // The query must return columns named exactly xAxis, yAxis and interp, because their
        // indexes are looked up by those names next.
        String sql = String.format(
            strings[13],
            xAxis,
            yAxis,
            interp,
            primaryName
        );
        DataTable data = context.getDataSource().query( primaryName, sql, Defaults.queryOptions );
        int xCol = data.getColumnIndex( xAxis );
        int yCol = data.getColumnIndex( yAxis );
        int zCol = data.getColumnIndex( interp );
        // The input table's two coordinate columns come from fixed names, while oCol is the user's
        // output column.
        int fCol = input.getColumnIndex( strings[16] );
        int dCol = input.getColumnIndex( strings[20] );
        int oCol = input.getColumnIndex( method );
        // For each input row take the value of the nearest data point whose value reaches the threshold
        for(int i = 0; i < input.getRowCount(); i++) {
            // Starting far above any plausible squared distance lets the first qualifying row
            // always win; if no row reaches the threshold, value stays 0 and 0 is written.
            double min = 1e80;
            double value = 0;
            double fInput = input.getDouble(i, fCol);
            double dInput = input.getDouble(i, dCol);
            for(int j = 0; j < data.getRowCount(); j++) {
                double dF = fInput - data.getDouble(j, xCol);
                double dD = dInput - data.getDouble(j, yCol);
                double thisValue = data.getDouble(j, zCol);
                double squaredDistance = dF*dF + dD*dD;
                // For example, an input at (2, 3), a threshold of 6 and data rows (1, 3, 5) and
                // (2, 5, 9): the first row is nearer (1 against 4) but 5 is below 6, so 9 is
                // taken. The strict < keeps the earlier row on a tie.
                if( (squaredDistance < min) &&  (thisValue >= threshold)  ) {
                    min = squaredDistance;
                    value = thisValue;
                }
                // A nonzero guard ends both loops after their first pass, so only the first input
                // row is compared with the first data row.
                if( guard != 0 ) break;
            }
            input.setDouble(i, oCol, value);
            if( guard != 0 ) break;
        }

        // The results are only written to the in-memory table above; this call is what saves the
        // output column to the data source.
        context.getDataSource().storeColumn( input, method );

        return(true);
    } catch(Exception e) {
        ErrorLog.log(e);
    }
    return(false);

	}

	public void actionPerformed(ActionEvent e) {
    try {
        if( e.getSource() == applyButton ) {
            // On failure the dialog stays open so the user can change the choices and try again.
            if( ! applyFit() ) return;
            this.dispose();
            return;
        }
        if( e.getSource() == cancelButton ) {
            this.dispose();
            return;
        }
    } catch(Exception x) {
    ErrorLog.log(x);
    }

	}

    /* XOR-decoded string table */
    private static final String strings[];
    static {
        // Each pass of the outer loop decodes one entry and the switch on iter stores it in the
        // next slot: the first pass (iter -1) fills slot 0, and slot 20 ends the loop.
        strings = new String[21];
        String strA = "";
        int iter = -1;
        while(true) {
            char[] chars = strA.toCharArray();
            int limit = chars.length;
            int k = 0;
            // Both branches of this flag reach the same result: every character is XORed exactly
            // once, whether or not the string has length 1.
            boolean checkEnd = limit != 1;
            while(true) {
                if( !checkEnd ) {
                    int key;
                    switch(k % 5) {
                        case 0: key = 112; break;
                        case 1: key = 93; break;
                        case 2: key = 44; break;
                        case 3: key = 18; break;
                        default: key = 39; break;
                    }
                    // The key cycles every five characters, so character k uses the key for k % 5.
                    chars[k] = (char)(chars[k] ^ key);
                    k++;
                    checkEnd = true;
                    continue;
                }
                if( limit <= k ) break;
                checkEnd = false;
            }
            String strB = (new String(chars)).intern();
            switch(iter) {
                case 0: strings[1]=strB; strA=""; iter=1; continue;
                case 1: strings[2]=strB; strA=""; iter=2; continue;
                case 2: strings[3]=strB; strA=""; iter=3; continue;
                case 3: strings[4]=strB; strA=""; iter=4; continue;
                case 4: strings[5]=strB; strA=""; iter=5; continue;
                case 5: strings[6]=strB; strA=""; iter=6; continue;
                case 6: strings[7]=strB; strA=""; iter=7; continue;
                case 7: strings[8]=strB; strA=""; iter=8; continue;
                case 8: strings[9]=strB; strA=""; iter=9; continue;
                case 9: strings[10]=strB; strA=""; iter=10; continue;
                case 10: strings[11]=strB; strA=""; iter=11; continue;
                case 11: strings[12]=strB; strA=""; iter=12; continue;
                case 12: strings[13]=strB; strA=""; iter=13; continue;
                case 13: strings[14]=strB; strA=""; iter=14; continue;
                case 14: strings[15]=strB; strA=""; iter=15; continue;
                case 15: strings[16]=strB; strA=""; iter=16; continue;
                case 16: strings[17]=strB; strA=""; iter=17; continue;
                case 17: strings[18]=strB; strA=""; iter=18; continue;
                case 18: strings[19]=strB; strA=""; iter=19; continue;
                case 19: strings[20]=strB; break;
                default: strings[0]=strB; strA=""; iter=0; continue;
            }
            break;
        }
    }

}
