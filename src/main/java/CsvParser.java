import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Splits delimited text lines into fields, and the small text rules that go with them: numbers written
 * for fields and files, durations, and the checks and clean-up of names that become files or folders.
 */
public class CsvParser {

    /** Windows device names: no file or folder can carry them. */
    private static final String[] RESERVED = { "CON", "PRN", "AUX", "NUL", "COM1", "COM2", "COM3", "COM4",
            "COM5", "COM6", "COM7", "COM8", "COM9", "LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7",
            "LPT8", "LPT9" };

    /** Fields of a line separated by blanks, commas or semicolons; runs of separators count as one. */
    public static ArrayList<String> split(String line) {
        return split(line, false);
    }

    /**
     * Fields of a line. With keepEmpty a comma, semicolon or tab ends each field and empty fields are kept
     * (a header keeps its columns in place); without it any run of blanks, commas or semicolons separates
     * and there are no empty fields. Fields are trimmed and lose surrounding double quotes.
     */
    public static ArrayList<String> split(String line, boolean keepEmpty) {
        ArrayList<String> fields = new ArrayList<String>();
        String text = line.trim();
        if (text.isEmpty()) return fields;
        for (String field : text.split(keepEmpty ? "\\s*[,;\\t]\\s*" : "[\\s,;]+", -1)) {
            if (keepEmpty || !field.isEmpty()) fields.add(unquote(field));
        }
        return fields;
    }

    /** Fields of a line separated by the delimiter; a delimiter inside double quotes is part of the field. */
    public static ArrayList<String> split(String line, char delimiter) {
        ArrayList<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    field.append(c);
                    i++;
                } else {
                    quoted = !quoted;
                }
            } else if (c == delimiter && !quoted) {
                fields.add(field.toString().trim());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        fields.add(field.toString().trim());
        return fields;
    }

    private static String unquote(String field) {
        if (field.length() >= 2 && field.startsWith("\"") && field.endsWith("\""))
            return field.substring(1, field.length() - 1);
        return field;
    }

    public static boolean isNumber(String text) {
        if (text == null) return false;
        try {
            Double.parseDouble(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The value with as many decimals as a span of the given size needs to show (two below its first digit). */
    public static String format(double value, double range) {
        int decimals = 2;
        if (range > 0 && !Double.isInfinite(range))
            decimals = Math.max(0, Math.min(12, 2 - (int) Math.floor(Math.log10(range))));
        return formatNumber(value, decimals);
    }

    /** The value rounded to the given number of decimals, without exponent or grouping. */
    public static String formatNumber(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return Double.toString(value);
        return new BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    /** Seconds as hours:minutes:seconds. */
    public static String formatDuration(int seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A name that starts with a letter and holds letters and '_', digits and blanks only where allowed. */
    public static boolean isValidName(String name, boolean allowDigits, boolean allowBlanks) {
        return isValidName(name, allowDigits, allowBlanks, false);
    }

    /** As above; with allowPunctuation a '-' or '.' may follow the first letter too. */
    public static boolean isValidName(String name, boolean allowDigits, boolean allowBlanks,
            boolean allowPunctuation) {
        if (name == null || name.isEmpty() || !Character.isLetter(name.charAt(0))) return false;
        for (int i = 1; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean ok = Character.isLetter(c) || c == '_' || (allowDigits && Character.isDigit(c))
                    || (allowBlanks && c == ' ') || (allowPunctuation && (c == '-' || c == '.'));
            if (!ok) return false;
        }
        return true;
    }

    /** A name no file system takes as a file or folder name (a device name, with or without extension). */
    public static boolean isReserved(String name) {
        String base = name.trim();
        int dot = base.indexOf('.');
        if (dot >= 0) base = base.substring(0, dot);
        for (String reserved : RESERVED)
            if (reserved.equalsIgnoreCase(base)) return true;
        return false;
    }

    /** A name that can be written as one file or folder name: no separator or wildcard, no trailing dot or blank. */
    public static boolean isSafeName(String name) {
        if (name == null || name.trim().isEmpty() || isReserved(name)) return false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < ' ' || "\\/:*?\"<>|".indexOf(c) >= 0) return false;
        }
        char last = name.charAt(name.length() - 1);
        return last != '.' && last != ' ';
    }

    /** The name with blanks turned into '_' and every character a valid name may not hold left out. */
    public static String sanitize(String name, boolean allowDigits) {
        StringBuilder out = new StringBuilder();
        for (char c : name.trim().toCharArray()) {
            if (c == ' ') c = '_';
            if (Character.isLetter(c) || c == '_' || (allowDigits && Character.isDigit(c))) {
                if (out.length() > 0 || Character.isLetter(c)) out.append(c);
            }
        }
        return out.toString();
    }

    /** The file name, ending with the suffix (added when it does not end with it already). */
    public static String ensureSuffix(String fileName, String suffix) {
        if (fileName.toLowerCase().endsWith(suffix.toLowerCase())) return fileName;
        return fileName + suffix;
    }
}
