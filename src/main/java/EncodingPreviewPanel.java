/*
 * Shows the bytes of a DataFile as lines of text in a list, decoded with the character set picked
 * in a combo box. The constructor registers the panel with the file's notifier, so a change
 * reported by that file, like a new pick in the combo box, rebuilds the list through
 * refreshPreview. Each rebuild reads the file's whole byte array and cuts it into lines of eighty
 * bytes, at most forty of them.
 */
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class EncodingPreviewPanel
extends FormPanel
implements ItemListener, Refreshable {
  protected DataFile source;
  protected JComboBox<String> encodingChoice = new JComboBox<String>();
  protected JList<String> preview = new JList<String>();

  public EncodingPreviewPanel(DataFile source) {
    super(Orientation.Vertical, 3, null);
    try {
      this.source = source;
      this.source.getNotifier().addListener(this);
      FormPanel line = addPanel(Orientation.Horizontal, 3, null, 0);
      line.addComponent(new JLabel(z[2]), 0);
      line.addComponent(encodingChoice, 10);
      encodingChoice.addItem(z[5]);
      encodingChoice.addItem(z[0]);
      encodingChoice.addItem(z[1]);
      encodingChoice.addItem(z[3]);
      // Index 3 is the fourth entry added, so the preview starts with the character set that
      // refreshPreview maps to that index.
      encodingChoice.setSelectedIndex(3);
      // The listener is attached after the initial selection so that setting it does not trigger a
      // refresh while the panel is still being built.
      encodingChoice.addItemListener(this);
      preview.setFont(new Font(z[4], Font.PLAIN, 12));
      addComponent(new JScrollPane(preview), 10);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  protected void refreshPreview() {
    int mode = Settings.mode;
    try {
      DefaultListModel listModel = new DefaultListModel();

      // An invalid file gets an empty model, which clears any earlier preview instead of leaving
      // stale lines.
      if (!source.isValid()) {
        preview.setModel(listModel);
        return;
      }

      byte[] bytes = source.getBytes();

      if (encodingChoice.getSelectedIndex() == 0) {
        for (int i = 0; i < 40; i++) {
          listModel.addElement(new String(bytes, i * 80, 80));
          if (mode != 0) { break; }
        }
        if (mode == 0) { preview.setModel(listModel); return; }
      }

      // Indices 1 to 3 pass a character set name to the String constructor, which throws for an
      // unknown name; the exception is logged and the list keeps its previous model.
      String charset = "";
      if (encodingChoice.getSelectedIndex() == 1) { charset = z[8]; }
      if (encodingChoice.getSelectedIndex() == 2) { charset = z[6]; }
      if (encodingChoice.getSelectedIndex() == 3) { charset = z[7]; }

      for (int i = 0; i < 40; i++) {
        listModel.addElement(new String(bytes, i * 80, 80, charset));
        if (mode != 0) { break; }
      }

      preview.setModel(listModel);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }
  @Override
  public void onChange(Object sender, Object args) {
    try {
      // Only notifications whose sender is the previewed file cause a rebuild.
      if (sender != source) { return; }
      refreshPreview();
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    try {
      refreshPreview();
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }
  // string externalization --------------------------------------------------------------------------------
  private static final String[] z;
  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "" };
    String[] s = new String[9];
    for (int ix = 0; ix < 9; ix++) {
      char[] t = encoded[ix].toCharArray();
      int ic = 0;
      // every character is xor-ed with a key that repeats every five characters
      if (t.length > 0) do {
        t[ic] = (ic % 5 == 0) ? (char) (t[ic] ^ 112) :
                (ic % 5 == 1) ? (char) (t[ic] ^ 116) :
                (ic % 5 == 2) ? (char) (t[ic] ^ 125) :
                (ic % 5 == 3) ? (char) (t[ic] ^ 101) :
                (char) (t[ic] ^ 102);
        ic++;
      } while (ic < t.length);
      // Interning makes equal decoded entries share one String instance.
      s[ix] = new String(t).intern();
    }
    z = s;
  }
  // end of string externalization -------------------------------------------------------------------------
}
