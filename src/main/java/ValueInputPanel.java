/*
 * Wizard page that takes a name, checks it on every edit and turns it into a target file path
 * stored on the shared SettingsHost. validateInput is the central step: the constructor, refresh,
 * isInputValid, the checkbox and every document event call it. It shows a coloured message, shows
 * the confirm checkbox only when the target file already exists, and sets host.fileName only when
 * the input is accepted. apply then only sets the host's mode, so validation must have succeeded
 * beforehand for host.fileName to hold a path.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ValueInputPanel extends FormPanel implements ItemListener,ActionListener,WizardPage,DocumentListener
{
   /**
    * This initial field is replaced in the constructor by the one addTextField returns.
    */
   protected JTextField textField=new JTextField(strings[2]);
   protected JLabel messageLabel=new JLabel("");
   protected JCheckBox checkBox=new JCheckBox(strings[1]);
   protected SettingsHost host;
   /**
    * Used only for the message shown when an existing file is accepted.
    */
   protected Color okColor=new Color(150,150,0);

   private static final String[] strings;

      // decodes the string table one character per pass
      static{
         // Nine slots; states -1 to 7 fill indices 0 to 8, and state 7 publishes the table.
         String[] table=new String[9];
         String[] target=table;
         int index=0;
         String encoded="";
         int state=-1;
         outer:
         while (true){
            int current=state;
            char[] chars=encoded.toCharArray();
            int length=chars.length;
            int pos=0;
            int remaining=length;
            char[] buffer=chars;
            int skip;
            if (length==1){
               skip=0;
            }else{
               skip=1;
            }
            while (true){
               if (skip==0){
                  char[] work=buffer;
                  int at=pos;
                  while (true){
                     char c=work[at];
                     int key;
                     // The key cycles with position modulo 5; position 3, for example, gets key
                     // 60.
                     switch (pos%5){
                        case 0:
                           key=57;
                           break;
                        case 1:
                           key=125;
                           break;
                        case 2:
                           key=74;
                           break;
                        case 3:
                           key=60;
                           break;
                        default:
                           key=9;
                           break;
                     }
                     work[at]=(char)(c^key);
                     pos++;
                     if (remaining!=0){
                        break;
                     }
                     work=buffer;
                     at=remaining;
                  }
                  skip=1;
                  continue;
               }
               if (remaining<=pos){
                  String decoded=new String(buffer).intern();
                  switch (current){
                     case 0:
                        target[index]=decoded;
                        target=table;
                        index=2;
                        encoded="";
                        state=1;
                        continue outer;
                     case 1:
                        target[index]=decoded;
                        target=table;
                        index=3;
                        encoded="";
                        state=2;
                        continue outer;
                     case 2:
                        target[index]=decoded;
                        target=table;
                        index=4;
                        encoded="";
                        state=3;
                        continue outer;
                     case 3:
                        target[index]=decoded;
                        target=table;
                        index=5;
                        encoded="";
                        state=4;
                        continue outer;
                     case 4:
                        target[index]=decoded;
                        target=table;
                        index=6;
                        encoded="";
                        state=5;
                        continue outer;
                     case 5:
                        target[index]=decoded;
                        target=table;
                        index=7;
                        encoded="";
                        state=6;
                        continue outer;
                     case 6:
                        target[index]=decoded;
                        target=table;
                        index=8;
                        encoded="";
                        state=7;
                        continue outer;
                     case 7:
                        target[index]=decoded;
                        // strings becomes visible only after all nine slots are filled, which
                        // happens before any instance field initializer reads it.
                        strings=table;
                        break outer;
                     default:
                        target[index]=decoded;
                        target=table;
                        index=1;
                        encoded="";
                        state=0;
                        continue outer;
                  }
               }
               skip=0;
            }
         }
      }
public ValueInputPanel(SettingsHost settingsHost)
{
   super(Orientation.Vertical,3,null);
try{host=settingsHost;
// The document listener is attached to the field returned here, not the initial one, so typing in
// the visible field triggers validation.
textField=addTextField(strings[0],strings[2],null);
textField.getDocument().addDocumentListener(this);
addComponent(messageLabel,0);
addComponent(checkBox,0);
// Starting unchecked means an existing file is rejected until the user ticks the box.
checkBox.setSelected(false);
checkBox.addActionListener(this);

addGap(10);
// One validation at build time sets the message, the checkbox visibility and host.fileName for the
// initial text.
validateInput();
}catch(Exception ex){ErrorLog.log(ex);}
}
@Override
public void refresh(){
try{
validateInput();
}catch(Exception ex){ErrorLog.log(ex);}
}
@Override
public void actionPerformed(ActionEvent e){
try{
	if(e.getSource()==checkBox){
		validateInput();
	}
	}catch(Exception ex){ErrorLog.log(ex);}
}
@Override
public void itemStateChanged(ItemEvent itemEvent){}
@Override
public Notifier getNotifier() {return null;
}
@Override
public boolean isInputValid() {return validateInput();
}
@Override
public void apply(){
try{
   // Only the mode is set here; host.fileName has already been set or cleared by the last
   // validation.
   host.mode=AnisotropyMode.Normal;
}catch(Exception ex){ErrorLog.log(ex);
}
}
@Override
public void reset(){}
/**
 * Checks run in order: length, name syntax, then file existence. The first failure returns false
 * with a red message, and each accepted path sets host.fileName before returning true.
 */
public boolean validateInput()
{
try{
// Cleared first, so every rejected or failed check leaves host.fileName empty.
host.fileName="";
String name=textField.getText();
messageLabel.setText("");
// Names of fewer than three characters are rejected, so "ab" fails and "abc" goes on to the syntax
// check.
if(name.length()<3)
{messageLabel.setForeground(Color.red);
messageLabel.setText(strings[8]);
return false;
}
if(!CsvParser.isValidName(name,true,false))
{messageLabel.setForeground(Color.red);
messageLabel.setText(strings[4]);
return false;
}
boolean exists=false;
// The table entry is prefixed to the name to form the path that is checked and stored.
String fileName=strings[5]+name;
 exists=FileUtils.exists(fileName);
// The confirm checkbox is shown only when the target exists and is hidden again when the name
// changes to a new file.
checkBox.setVisible(exists);
if(exists){
	// A ticked box accepts the existing file; left unticked, the page stays invalid.
	if(checkBox.isSelected()){
	host.fileName=fileName;
	messageLabel.setForeground(okColor);
	messageLabel.setText(String.format(strings[7],fileName));
	return true;
	}else{
	messageLabel.setForeground(Color.red);
	messageLabel.setText(String.format(strings[3],fileName));
	return false;
	}
	
}else{
	// A file that does not exist yet is accepted at once, without the checkbox.
	host.fileName=fileName;
	messageLabel.setForeground(Color.blue);
	messageLabel.setText(String.format(strings[6],fileName));
	return true;
	}
}
catch(Exception ex){ErrorLog.log(ex);
// Any exception during validation counts as invalid input.
return false;}
}

@Override
public void insertUpdate(DocumentEvent documentEvent)
{
   try{
   validateInput();
   } catch (Exception ex) {ErrorLog.log(ex);}
}
@Override
public void removeUpdate(DocumentEvent documentEvent)
{
try{
validateInput();
}catch(Exception ex){ErrorLog.log(ex);}
}
@Override
public void changedUpdate(DocumentEvent documentEvent)
{
try{
validateInput();
}catch(Exception ex){ErrorLog.log(ex);}
}
}
