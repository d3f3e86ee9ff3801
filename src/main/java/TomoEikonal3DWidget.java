import javax.swing.JPanel;

/** A widget the menus open; the commit says only that it holds a BasemapPanel (not in the build yet). */
public class TomoEikonal3DWidget extends JPanel {
}
