import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel of rows and columns: each part is put at its row and column; the weights share the extra width and
 * height among the columns and rows, and a part stretches in each direction its weight is above 0.
 * The margin is an empty border of that many pixels, the title a titled border.
 */
public class GridPanel extends JPanel {

    public GridPanel(int margin, String title) {
        super(new GridBagLayout());
        setBorder(FormPanel.border(margin, title));
    }

    public void addCell(Component component, int row, int column, double weightY, double weightX) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = column;
        c.gridy = row;
        c.weightx = weightX;
        c.weighty = weightY;
        c.fill = weightX > 0 ? (weightY > 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL)
                : (weightY > 0 ? GridBagConstraints.VERTICAL : GridBagConstraints.NONE);
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 2, 2, 2);
        add(component, c);
        revalidate();
    }

    /** A row of parts from the first column on: the first (its label) keeps its width, the others share the rest. */
    public void addRow(int row, Component... parts) {
        for (int column = 0; column < parts.length; column++) {
            addCell(parts[column], row, column, 0.0, column == 0 ? 0.0 : 1.0);
        }
    }

    public JLabel addLabel(String text, int row, int column) {
        JLabel label = new JLabel(text);
        addCell(label, row, column, 0.0, 0.0);
        return label;
    }
}
