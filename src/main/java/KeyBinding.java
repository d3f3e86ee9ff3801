/*
 * Holds one key binding owned by a KeyBindingManager: a key code, a display label and the required
 * shift, ctrl and alt states. The constructor first sets defaults and then applies the arguments.
 * If a step fails, the fields keep the defaults or whatever was already assigned.
 */
import java.awt.event.KeyEvent;

public class KeyBinding
{

  public int keyCode;
  public String label;
  public ModifierState shiftState;
  public ModifierState ctrlState;
  public ModifierState altState;
  final KeyBindingManager owner;
  private static final String[] strings;

  // Decodes the XOR-obfuscated string table.
  static {
    String as[] = new String[2];
    String encoded[] = { "", "" };
    for (int i = 0; i < encoded.length; i++)
    {
      char ac[] = encoded[i].toCharArray();
      for (int l = 0; l < ac.length; l++)
      {
        byte byte2;
        switch (l % 5)
        {
        case 0:
          byte2 = 45;
          break;

        case 1:
          byte2 = 66;
          break;

        case 2:
          byte2 = 61;
          break;

        case 3:
          byte2 = 22;
          break;

        default:
          byte2 = 98;
          break;
        }
        ac[l] = (char)(ac[l] ^ byte2);
      }
      as[i] = (new String(ac)).intern();
    }
    strings = as;
  }

  public KeyBinding(KeyBindingManager manager, int code, String text, ModifierState shift, ModifierState ctrl, ModifierState alt)
  {
    owner = manager;
    keyCode = KeyEvent.VK_0;
    label = "";
    shiftState = ModifierState.Off;
    ctrlState = ModifierState.Off;
    altState = ModifierState.Off;
    try
    {
      keyCode = code;
      label = text;
      // A null text takes its label from KeyEvent.getKeyText, so VK_A gets the platform's name for
      // that key.
      if (text == null)
        label = KeyEvent.getKeyText(code);
      // Comma, period, semicolon and slash always get fixed labels, replacing any text passed in,
      // even a non-null one.
      if (code == KeyEvent.VK_COMMA)
        label = strings[0];
      if (code == KeyEvent.VK_PERIOD)
        label = strings[1];
      if (code == KeyEvent.VK_SEMICOLON)
        label = "";
      if (code == KeyEvent.VK_SLASH)
        label = "";
      // The modifier states are stored as given, and null is not replaced by Off.
      shiftState = shift;
      ctrlState = ctrl;
      altState = alt;
    }
    catch (Exception exception1)
    {
      ErrorLog.log(exception1);
    }
  }
}
