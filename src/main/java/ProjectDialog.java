/*
 * Builds a modal dialog for editing a file list that is loaded from the store's session name, and
 * checks it for gaps and validity. The dialog listens to the list, so each change runs
 * validateState, which sets the status text and enables OK only when every check passes. The load,
 * replace and add buttons change the list through a file chooser. OK pushes the list into the
 * store, asks two yes/no questions that decide follow-up work, and then closes the dialog. Cancel
 * only closes the dialog and refreshes the application.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/** Dialog for editing project settings. */
public class ProjectDialog extends JDialog implements ActionListener, Refreshable {
  protected AppContext app;
  protected ResourceOptimizer store;
  protected DebugConfig fileList;
  protected EditorPanel editorPanel;
  /**
   * The status text is set only by validateState; it turns blue on success and red on each
   * failure.
   */
  protected JLabel statusLabel = new JLabel("", SwingConstants.CENTER);
  /**
   * The static strings array is initialized when the class loads, before any instance initializer
   * runs, so the button labels can index it here.
   */
  protected JButton okButton = new JButton(strings[6]);
  protected JButton cancelButton = new JButton(strings[5]);
  protected JButton addButton = new JButton(strings[10]);
  protected JButton replaceButton = new JButton(strings[4]);
  protected JButton loadButton = new JButton(strings[7]);
  /**
   * Set to true only at the end of a successful OK action; each button action clears it first.
   */
  public boolean completed = false;

  private static final String[] strings = {
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
  };


  // Strings are stored XOR-encoded; this restores them.
  private static String decode(String encoded) {
    // XOR restores each character because applying the same key twice gives back the original; the
    // key repeats every five characters.
    char[] chars = encoded.toCharArray();
    int index = 0;
    if (chars.length > 0) do {
      int key;
      switch (index % 5) {
        case 0: key = 14; break;
        case 1: key = 116; break;
        case 2: key = 39; break;
        case 3: key = 58; break;
        default: key = 112; break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }


  public ProjectDialog(javax.swing.JFrame parent) {
    super();
    try {
      app = AppContext.getInstance();
      store = app.getResourceOptimizer();
      // The dialog registers itself as a listener before the editor panel is built, so edits made
      // in the panel come back through onChange.
      fileList = new DebugConfig();
      fileList.load(store.getSessionName());
      fileList.addListener(this);
      getContentPane().setLayout(new BorderLayout());
      editorPanel = new EditorPanel(fileList, parent);

      LayoutUtil.applyFontStyle(statusLabel, 2);
      FormPanel buttonPanel = new FormPanel(Orientation.Horizontal, 3, null);
      buttonPanel.addComponent(okButton, SwingConstants.CENTER);
      buttonPanel.addComponent(cancelButton, SwingConstants.CENTER);
      buttonPanel.addComponent(statusLabel, 10);
      buttonPanel.addComponent(addButton, SwingConstants.CENTER);
      buttonPanel.addComponent(replaceButton, SwingConstants.CENTER);
      buttonPanel.addComponent(loadButton, SwingConstants.CENTER);
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);
      addButton.addActionListener(this);
      replaceButton.addActionListener(this);
      loadButton.addActionListener(this);

      getContentPane().add(editorPanel, strings[3]);
      getContentPane().add(buttonPanel, strings[9]);

      // Sets the initial OK state and status text before the dialog is shown.
      validateState();
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      setSize(1150, 850);
      setTitle(strings[8]);
      setLocationRelativeTo(null);
      // With application modality, setVisible blocks until the dialog is closed, so requestFocus
      // runs only afterwards.
      setVisible(true);
      requestFocus();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }


  // The ok button is only enabled when the file list passes all checks.
  protected boolean validateState() {
    boolean fast = AppFlags.flag;
    try {
      okButton.setEnabled(false);
      // Records are numbered from 1 to fileCount, so each index in that range must exist.
      int fileCount = fileList.getTermCount();

      // NOTE: The first record number is 1, not 0.
      if (fileCount < 1) {
        statusLabel.setForeground(Color.RED);
        statusLabel.setText(strings[12]);
        return false;
      }
      for (int index=1; index<=fileCount; index++) {
        if (!fileList.hasTerm(index)) {
          statusLabel.setForeground(Color.RED);
          // The message names the count and the first missing index, so a count of 3 with record 2
          // absent reports 3 and 2.
          statusLabel.setText(strings[13] + Integer.toString(fileCount) +
            strings[14] + Integer.toString(index));
          return false;
        }
        // When AppFlags.flag is set, only record 1 is checked for presence.
        if (fast) break;
      }
      if (fileList.isValid()) {
        statusLabel.setForeground(Color.BLUE);
        statusLabel.setText(strings[11]);
        okButton.setEnabled(true);
        return true;
      }
      statusLabel.setForeground(Color.RED);
      // The list's own error text is shown when its validity check fails.
      statusLabel.setText(fileList.errorMessage);
      return false;
    }
    catch (Exception e) {
      ErrorLog.log(e);
      return false;
    }
  }


  @Override
  public void onChange(Object subject, Object arg) {
    try {
      // Changes from any source other than this dialog's list are ignored.
      if (subject != fileList) return;
      validateState();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }


  @Override
  public void actionPerformed(ActionEvent event) {
    try {
      completed = false;
      if (event.getSource() == loadButton) {
        String newValue = FileDialogs.chooseFile(null, null);
        if (newValue == null) return;
        // The list is refreshed in the panel, but validateState is not called on this path.
        fileList.loadFrom(newValue);
        editorPanel.refresh();
        return;
      }
      if (event.getSource() == replaceButton) {
        String newValue = FileDialogs.chooseFile(null, null);
        if (newValue == null) return;
        fileList.load(newValue);
        editorPanel.refresh();
        validateState();
        return;
      }
      if (event.getSource() == addButton) {
        String newFile = FileDialogs.chooseFile(null, null);
        if (newFile != null) {
          // The suffix is ensured before the file is added, and the list's listener triggers
          // revalidation.
          newFile = CsvParser.ensureSuffix(newFile, strings[1]);
          fileList.addFile(newFile);
        }
        return;
      }
      if (event.getSource() == okButton) {
        // The panel stops editing before the list is handed to the store.
        editorPanel.stopEditing();
        store.setSettings(fileList);
        int yesNo = JOptionPane.showConfirmDialog(null, strings[0], "", JOptionPane.YES_NO_OPTION);
        if (yesNo == JOptionPane.YES_OPTION) {
          store.registerSession();
        }
        // Values are reset and recalculated when the user answers no, or when AppFlags.flag is set
        // even after a yes.
        if (yesNo != JOptionPane.YES_OPTION || AppFlags.flag) {
          store.resetValues();
          store.recalculate();
        }
        store.applyPropagation();
        yesNo = JOptionPane.showConfirmDialog(null, strings[2], "", JOptionPane.YES_NO_OPTION);
        if (yesNo == JOptionPane.YES_OPTION) new FollowupDialog();
        EventBus.post(EventType.ColumnsModified, null, null);
        completed = true;
        // Disposing happens before the application refresh and the panel release, the same order
        // that cancel uses.
        dispose();
        AppContext.getInstance().refresh();
        editorPanel.release();
        Registry.getInstance().notifyChanged();
      }
      if (event.getSource() == cancelButton) {
        dispose();
        AppContext.getInstance().refresh();
        editorPanel.release();
        return;
      }
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }
}
