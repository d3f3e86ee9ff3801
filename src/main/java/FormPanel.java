import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * A panel that lines up its parts in one direction: a column (Orientation.Vertical) or a row (Horizontal).
 * Each part takes the next place. Across the form every part fills the width (of a column) or height (of a row);
 * along the form a part keeps its natural size when its weight is 0, and parts of weight above 0 share the extra
 * space in proportion to their weights. A child panel runs across its parent unless given an orientation;
 * a grid holds label/field rows. The margin is an empty border of that many pixels, the title a titled border.
 */
public class FormPanel extends JPanel {

    protected final Orientation orientation;
    protected String title;
    protected int spacing;
    private int count;

    public FormPanel(Orientation orientation, int margin, String title) {
        super(new GridBagLayout());
        this.orientation = orientation;
        this.title = title;
        setBorder(border(margin, title));
    }

    /** A column form. */
    public static FormPanel create(int margin, String title) {
        return new FormPanel(Orientation.Vertical, margin, title);
    }

    /** A row form. */
    public static FormPanel createRow(int margin, String title) {
        return new FormPanel(Orientation.Horizontal, margin, title);
    }

    public void addComponent(Component component, int weight) {
        boolean vertical = orientation == Orientation.Vertical;
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = vertical ? 0 : count;
        c.gridy = vertical ? count : 0;
        c.weightx = vertical ? 1 : weight;
        c.weighty = vertical ? weight : 1;
        c.fill = weight > 0 ? GridBagConstraints.BOTH
                : vertical ? GridBagConstraints.HORIZONTAL : GridBagConstraints.VERTICAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = insetsAt(count);
        count++;
        add(component, c);
        revalidate();
    }

    /** A child form across this one (a row in a column, a column in a row). */
    public FormPanel addPanel(int margin, String title, int weight) {
        return addPanel(orientation == Orientation.Vertical ? Orientation.Horizontal : Orientation.Vertical,
                margin, title, weight);
    }

    public FormPanel addPanel(Orientation orientation, int margin, String title, int weight) {
        FormPanel panel = new FormPanel(orientation, margin, title);
        addComponent(panel, weight);
        return panel;
    }

    public GridPanel addGrid(int margin, String title, int weight) {
        GridPanel grid = new GridPanel(margin, title);
        addComponent(grid, weight);
        return grid;
    }

    /** A label and its field side by side. */
    public void addRow(JLabel label, int labelWeight, Component field, int fieldWeight) {
        FormPanel row = orientation == Orientation.Horizontal ? this : addPanel(Orientation.Horizontal, 0, null, 0);
        if (label != null) row.addComponent(label, labelWeight);
        row.addComponent(field, fieldWeight);
    }

    public JButton addButton(String text, ActionListener listener, int weight) {
        JButton button = new JButton(text);
        if (listener != null) button.addActionListener(listener);
        addComponent(button, weight);
        return button;
    }

    /** A label of the given horizontal alignment (SwingConstants.LEFT, CENTER, RIGHT ...). */
    public JLabel addLabel(String text, int alignment, int weight) {
        JLabel label = new JLabel(text, alignment);
        addComponent(label, weight);
        return label;
    }

    /** A text field holding text, behind its label when label is not null; listener hears its Enter key. */
    public JTextField addTextField(String label, String text, ActionListener listener) {
        JTextField field = new JTextField(text);
        if (listener != null) field.addActionListener(listener);
        addRow(label != null ? new JLabel(label) : null, 0, field, 10);
        return field;
    }

    /** A fixed space of size pixels. */
    public void addGap(int size) {
        addComponent(orientation == Orientation.Vertical ? Box.createVerticalStrut(size)
                : Box.createHorizontalStrut(size), 0);
    }

    /** An empty part of the given weight, taking its share of the extra space. */
    public void addFiller(int weight) {
        addComponent(Box.createGlue(), weight);
    }

    /** The space in pixels between neighbouring parts, for the parts added so far and later. */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
        GridBagLayout layout = (GridBagLayout) getLayout();
        for (Component part : getComponents()) {
            GridBagConstraints c = layout.getConstraints(part);
            c.insets = insetsAt(orientation == Orientation.Vertical ? c.gridy : c.gridx);
            layout.setConstraints(part, c);
        }
        revalidate();
    }

    public void setMargin(int margin) {
        setBorder(border(margin, title));
    }

    private Insets insetsAt(int index) {
        int before = index > 0 ? spacing : 0;
        return orientation == Orientation.Vertical ? new Insets(before, 0, 0, 0) : new Insets(0, before, 0, 0);
    }

    static Border border(int margin, String title) {
        Border empty = BorderFactory.createEmptyBorder(margin, margin, margin, margin);
        return title == null ? empty : BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), empty);
    }
}
