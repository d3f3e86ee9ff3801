import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The program's persisted preferences. Every change is written at once to a properties file in the user's
 * home folder (or at the path given by the system property named after this class), and values are read
 * from it when the program first asks for one. Named sections (a ParameterStore each) and string lists are kept
 * in the same file and written with every change.
 */
public class Settings5 {

    /** Joins a section's name to its value names in the file; separates the entries of a string list. */
    private static final char SECTION = '\u001f', ITEM = '\n';

    private static File loadedFrom;
    private static ParameterStore values;
    private static Map<String, ParameterStore> sections;
    private static Map<String, ArrayList<String>> lists;

    private static File location() {
        String path = System.getProperty(Settings5.class.getName());
        if (path != null) return new File(path);
        return new File(System.getProperty("user.home"), "." + Settings5.class.getName());
    }

    /** The values of the current file, read when the file is first used. */
    private static synchronized ParameterStore values() {
        File file = location();
        if (!file.equals(loadedFrom)) {
            loadedFrom = file;
            values = new ParameterStore();
            sections = new HashMap<String, ParameterStore>();
            lists = new HashMap<String, ArrayList<String>>();
            try {
                if (file.isFile()) values.load(file.getPath());
            } catch (Exception e) {
                ErrorLog.log(e);
            }
            for (String name : new ArrayList<String>(values.values.keySet())) {
                int at = name.indexOf(SECTION);
                if (at < 0) continue;
                ParameterStore section = sections.get(name.substring(0, at));
                if (section == null) sections.put(name.substring(0, at), section = new ParameterStore());
                section.values.put(name.substring(at + 1), values.values.remove(name));
            }
        }
        return values;
    }

    private static synchronized void save() {
        ParameterStore all = new ParameterStore();
        all.values.putAll(values().values);
        for (Map.Entry<String, ArrayList<String>> list : lists.entrySet())
            all.values.put(list.getKey(), String.join(String.valueOf(ITEM), list.getValue()));
        for (Map.Entry<String, ParameterStore> section : sections.entrySet())
            for (Map.Entry<String, String> value : section.getValue().values.entrySet())
                all.values.put(section.getKey() + SECTION + value.getKey(), value.getValue());
        try {
            all.save(loadedFrom.getPath());
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public static boolean hasKey(String key) {
        return values().values.containsKey(key);
    }

    public static String getString(String key, String fallback) {
        return values().getString(key, fallback);
    }

    public static boolean getBoolean(String key, boolean fallback) {
        return values().getBoolean(key, fallback);
    }

    public static int getInt(String key, int fallback) {
        return values().getInt(key, fallback);
    }

    public static double getDouble(String key, double fallback) {
        return values().getDouble(key, fallback);
    }

    public static void setString(String key, String value) {
        values().setString(key, value);
        save();
    }

    public static void setBoolean(String key, boolean value) {
        values().setBoolean(key, value);
        save();
    }

    public static void setInt(String key, int value) {
        values().setInt(key, value);
        save();
    }

    public static void setFloat(String key, float value) {
        values().setDouble(key, value);
        save();
    }

    public static void setDouble(String key, double value) {
        values().setDouble(key, value);
        save();
    }

    /** The stored list of strings under key; the caller adds to it, and it is written with the next change. */
    public static synchronized ArrayList<String> getStringList(String key) {
        values();
        ArrayList<String> list = lists.get(key);
        if (list == null) {
            list = new ArrayList<String>();
            String text = values.values.remove(key);
            if (text != null && !text.isEmpty()) list.addAll(Arrays.asList(text.split(String.valueOf(ITEM))));
            lists.put(key, list);
        }
        return list;
    }

    /** The named section of the preferences; its values are written with the next change. */
    public static synchronized ParameterStore getSection(String name) {
        values();
        ParameterStore section = sections.get(name);
        if (section == null) sections.put(name, section = new ParameterStore());
        return section;
    }
}
