/** The window of a synthetic 2D project: a project window, with its menus and widget launcher, for the widgets working on it. */
public class Synthetic2DWindow extends ProjectWindow {

	public Synthetic2DWindow() {
		super(false);
	}
}
