/*
 * Shows a vertical radio group with four choices, then two blue headings, each followed by its own
 * label panel. isModeOne and isModeTwo report whether the second or third choice is selected.
 * setListener only stores the Configurable it is given.
 */
import java.awt.Color;

import javax.swing.JLabel;

public class ModePanel
  extends FormPanel
{
  /**
   * Index 1 makes isModeOne true and index 2 makes isModeTwo true; indices 0 and 3 make both
   * false.
   */
  protected RadioGroupPanel modeSelector;
  protected LabelPanel leftPanel = new LabelPanel(this);
  protected LabelPanel rightPanel = new LabelPanel(this);
  protected Configurable listener;
  private static final String[] strings;
  
    public boolean isModeOne() {
        return this.modeSelector.getSelectedIndex() == 1;
    }
    
    public boolean isModeTwo() {
        return this.modeSelector.getSelectedIndex() == 2;
    }
    

    public void setListener(Configurable listener) {
        try
        {
            this.listener = listener;
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }
    
    public ModePanel() {
        super(Orientation.Vertical, 0, null);
        try
        {
            // The order of the four labels fixes which index each choice has, and so what
            // isModeOne and isModeTwo report.
            this.modeSelector = new RadioGroupPanel(Orientation.Vertical, strings[0], strings[4], strings[2], strings[5]);
            this.addComponent(this.modeSelector, 0);
            JLabel label = new JLabel(strings[1]);
            LayoutUtil.applyFontStyle(label, 3);
            label.setForeground(Color.blue);
            this.addComponent(label, 0);
            this.addComponent(this.leftPanel, 10);
            final JLabel label2 = new JLabel(strings[3]);
            LayoutUtil.applyFontStyle(label2, 3);
            label2.setForeground(Color.blue);
            this.addComponent(label2, 0);
            this.addComponent(this.rightPanel, 10);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    /**
     * Although it is written last, this block runs during class initialization, before the
     * constructor reads strings.
     */
    static
    {
        // Decodes the obfuscated string table; each entry is XOR-ed with a repeating five-value key.
        String[] encoded = { "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            if (chars.length > 0) do
            {
                int key;
                switch (pos % 5)
                {
                case 0: 
                    key = 97;
                    break;
                case 1: 
                    key = 65;
                    break;
                case 2: 
                    key = 90;
                    break;
                case 3: 
                    key = 10;
                    break;
                default: 
                    key = 26;
                }
                chars[pos] = ((char)(chars[pos] ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
