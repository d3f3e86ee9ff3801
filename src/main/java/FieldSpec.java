/**
 * Describes one table column: its name, label, display width, data and storage types, precision
 * and a set of boolean flags, all public and mutable. When the static trackCreations flag is set,
 * each construction adds one to Stats.counter.
 */
public class FieldSpec { public String name;
  public String label;
  public int width;
  public ColumnType dataType;
  public boolean required;
  public boolean editable;
  public boolean sorted;
  public boolean hidden;
  public int precision;
  public ColumnType storageType;
  public boolean readOnly;
  public boolean indexed;
  public static boolean trackCreations = false;
  
  /**
   * Sets width 73, both types to Int and every flag to false, while precision keeps Java's default
   * of 0. Name and label come from the static strings table, which class initialisation fills
   * before any constructor can run.
   */
  public FieldSpec() {
    name = strings[0];
    label = strings[1];
    width = 73;
    dataType = ColumnType.Int;
    required = false;
    editable = false;
    sorted = false;
    hidden = false;
    storageType = ColumnType.Int;
    readOnly = false;
    indexed = false;
    if (trackCreations) { Stats.counter += 1;
    }
  }
  
  private static final String[] strings = { decrypt("Dpx*"), decrypt("E\\~,b?\\") };
  
  // XOR-decodes an obfuscated string literal with a five-byte repeating key
  private static String decrypt(String encoded) { char[] chars = encoded.toCharArray(); int i = 0;
    do { int key;
      switch (i % 5) {
      case 0:  key = 118; break;
      case 1:  key = 64; break;
      case 2:  key = 78; break;
      case 3:  key = 2; break;
      default:  key = 119;
      }
      chars[i] ^= key;
      i++; } while (i < chars.length);
    return new String(chars).intern();
  }
}
