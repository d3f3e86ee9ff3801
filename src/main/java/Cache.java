import java.util.HashMap;

/** Values kept by key so that they are worked out once. */
public class Cache extends HashMap<Object, Object> {
	private static final long serialVersionUID = 1L;
}
