import javax.swing.JTextField;

/**
 * Reads a number from a text field. Text that is no number gives the fallback; the result is held within
 * [min, max]. When the value used is not the one typed, the field is set to show it.
 */
public class FieldParser {

    public static double parseDouble(JTextField field, double fallback, double min, double max) {
        double typed;
        try {
            typed = Double.parseDouble(field.getText().trim());
        } catch (NumberFormatException e) {
            typed = Double.NaN;
        }
        double value = Math.max(min, Math.min(max, Double.isNaN(typed) ? fallback : typed));
        if (value != typed) field.setText(String.valueOf(value));
        return value;
    }

    public static int parseInt(JTextField field, int fallback, int min, int max) {
        Integer typed;
        try {
            typed = Integer.valueOf(field.getText().trim());
        } catch (NumberFormatException e) {
            typed = null;
        }
        int value = Math.max(min, Math.min(max, typed == null ? fallback : typed));
        if (typed == null || value != typed) field.setText(String.valueOf(value));
        return value;
    }
}
