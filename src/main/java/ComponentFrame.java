import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/**
 * Internal frame that shows another JComponent as its contents.
 */
public class ComponentFrame extends JInternalFrame
{
	// Content component within the JInternalFrame
	protected JComponent content;
	private static final String layoutConstraint = "";

	public ComponentFrame(JComponent content, String title)	{
		super(title, true, true, true, true);
		try {
			this.content = content;
			setSize(800, 700);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(content, layoutConstraint);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public JComponent getContent()			{ return content; }
}
