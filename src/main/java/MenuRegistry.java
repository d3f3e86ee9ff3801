import java.util.ArrayList;
import java.util.HashMap;

/** The menu items of the program's popup-menu buttons, listed by the buttons' keys. */
public class MenuRegistry {
    private static final MenuRegistry instance = new MenuRegistry();

    private final HashMap<String, ArrayList<String>> items = new HashMap<String, ArrayList<String>>();

    public static MenuRegistry getInstance() {
        return instance;
    }

    /** The items listed under key; the list is kept, so items added to it stay registered. */
    public synchronized ArrayList<String> getItems(String key) {
        ArrayList<String> list = items.get(key);
        if (list == null) items.put(key, list = new ArrayList<String>());
        return list;
    }
}
