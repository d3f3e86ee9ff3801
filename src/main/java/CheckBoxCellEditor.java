import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

@SuppressWarnings("serial")
public class CheckBoxCellEditor extends DefaultCellEditor
{
    private static final String[] strings;

    // string table, decoded once when the class is loaded
    static
    {
        String[] encoded = { "", "", "" };

        strings = new String[encoded.length];

        for (int n = 0; n < encoded.length; n++)
            strings[n] = decode(encoded[n]);
    }

    private static String decode(String s)
    {
        char[] chars = s.toCharArray();

        for (int k = 0; k < chars.length; k++)
        {
            int mask;
            switch (k % 5)
            {
                case 0: mask = 109; break;
                case 1: mask = 17; break;
                case 2: mask = 38; break;
                case 3: mask = 90; break;
                default: mask = 40; break;
            }
            chars[k] = (char) (chars[k] ^ mask);
        }

        return new String(chars).intern();
    }


    protected JButton button;
    private String value;
    private boolean editing;

    public CheckBoxCellEditor(JCheckBox checkBox)
    {
        super(checkBox);
        this.button = new JButton();
        button.setOpaque(true);

        button.addActionListener(new CellButtonListener(this));
    }
    
	/*
	 * This is invoked when the user is editing the corresponding cell
	 */
	
	@Override
	public Component getTableCellEditorComponent (
						JTable table, 
					    Object object,
					    boolean isSelected, 
					    int row, 
					    int column)
	{
        if (isSelected)
        {
            button.setForeground(table.getSelectionForeground());
            button.setBackground(table.getSelectionBackground());
        } 
        else
        {
            button.setForeground(table.getForeground());
            button.setBackground(table.getBackground());
        }
        
        value = object == null ? "" : object.toString();

        button.setText (value);
        editing = true;
        
        this.object = object;
        
        return button;
    }

    private Object object;

    @Override
    public Object getCellEditorValue()
    {
        if (editing && object instanceof JobRecord)
        {
        	JobRecord jobRecord = (JobRecord) object;
        	
        	if (jobRecord.getCurrentState() == JobState.Working)
        	{
        		DeleteConfirmation deletionApprover = new DeleteConfirmation(jobRecord.getTitle(), 
        				               jobRecord.getCreatedTime(),jobRecord.getUuid());
        		deletionApprover.prompt();
        		
        		if (deletionApprover.isConfirmed())
        		{
        			// Delete
        			FileIndexManager.getInstance().deletePath(jobRecord.getUuid());
        		}
        	}
        	else
        	{
        		String message = strings[1] + 
        		    jobRecord.getCurrentState().toString() + strings[2];
        		JOptionPane.showMessageDialog(null, message + "\n" + strings[0], "", JOptionPane.INFORMATION_MESSAGE ) ;
        	}
        }
        
        editing = false;
        
        return new String(value);
    }

    @Override
    public boolean stopCellEditing()
    {
        editing = false;
        
        return super.stopCellEditing();
    }

    @Override
    protected void fireEditingStopped()
    {
        super.fireEditingStopped();
    }
}
