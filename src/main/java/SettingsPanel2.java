import javax.swing.JPanel;

/** A part of a chart page (LayoutPanel) that the commit names only: shown or hidden with the page's options. */
public class SettingsPanel2 extends JPanel {
}
