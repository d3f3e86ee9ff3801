import java.util.ArrayList;

/** The steps of a processing chain in order: the source step first, then the steps that change its output. */
public class ChainList extends ArrayList<BaseControl> {
	private static final long serialVersionUID = 1L;
}
