import java.util.HashMap;

/** Properties of the current run that steps read (for example the name of the output a step writes to). */
public class Environment {
	public static final HashMap<String, Object> properties = new HashMap<String, Object>();
}
