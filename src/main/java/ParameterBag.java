import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Named values of a project to create. */
public class ParameterBag implements Serializable {

	public Map<String, Object> values = new HashMap<String, Object>();

	public void set(String key, Object value) {
		values.put(key, value);
	}
}
