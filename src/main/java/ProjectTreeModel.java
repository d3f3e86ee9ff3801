/*
 * Presents an analysis project to a Swing tree: getChild and getChildCount branch on the parent's
 * type, so the project holds its layers, each layer one series per PropertyType, and each series
 * at most its helper object.
 */
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/** An analysis project as a tree: the project, its layers, each layer's series, and under each series its SampleInfo. */
public class ProjectTreeModel implements TreeModel {

	protected final Project2 project;

	public ProjectTreeModel(Project2 project) {
		this.project = project;
	}

	@Override
	public Object getRoot() {
		return project;
	}

	@Override
	public Object getChild(Object parent, int index) {
		if (parent instanceof Project2) return project.getItem(index);
		// Child i is the series of the i-th PropertyType, so children follow enum order:
		// Elevation, then Velocity.
		if (parent instanceof ProjectLayer) return ((ProjectLayer) parent).getSeries(((ProjectLayer) parent).getTypes()[index]);
		if (parent instanceof DataSeries) return ((DataSeries) parent).getHelper();
		return null;
	}

	@Override
	public int getChildCount(Object parent) {
		if (parent instanceof Project2) return project.getLayerCount();
		if (parent instanceof ProjectLayer) return ((ProjectLayer) parent).getTypes().length;
		// A series shows one child only when getHelper returns non-null.
		if (parent instanceof DataSeries) return ((DataSeries) parent).getHelper() == null ? 0 : 1;
		return 0;
	}

	@Override
	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// Children are matched by identity, which finds series because getSeries returns the
		// cached one on each call; -1 when none matches.
		for (int i = 0; i < getChildCount(parent); i++)
			if (getChild(parent, i) == child) return i;
		return -1;
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
	}
}
