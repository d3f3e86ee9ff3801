/*
 * Holds a key and value string pair plus an extra list of values.
 */
import java.util.ArrayList;

public class NamedValue {
	public NamedValue(String key, String value) {
		this.key = key;
		this.value = value;
	}
	public String key = "", value = "";
	public ArrayList<String> values = new ArrayList<String>();
}
