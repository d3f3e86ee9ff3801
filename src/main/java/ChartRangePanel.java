/*
 * Shows a chart plot with a panel for viewing and fixing the value range of its curve, and reports
 * each range change to a listener held by weak reference. The constructor builds a status label,
 * an enable checkbox, low and high fields, the plot and a reset button, and registers this panel
 * as the action listener for the checkbox and both fields. actionPerformed turns edits into calls
 * on the plot's curve, then repaints and calls fireChange. The plot calls refresh to copy the
 * curve's bounds back into the fields, and onChanged to pass a change on.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ChartRangePanel extends FormPanel implements RangeListener, ActionListener
{
protected JButton resetButton;
protected JTextField highField = new JTextField(" ");
protected JTextField lowField = new JTextField(" ");
protected ChartPanel plot;
/**
 * Instance initializers run after the static block has filled strings, so this label lookup always
 * finds a populated table.
 */
protected JCheckBox enableCheckBox = new JCheckBox(this.strings[1]);
protected JLabel statusLabel;
/**
 * A weak reference lets the listener be collected while the panel is alive; it stays null when the
 * constructor gets a null listener, and fireChange then does nothing.
 */
protected WeakReference<ChartListener> listener;
public static boolean updating=false;
private static final String[] strings;
   // decodes the string table one character per pass
   static{
      // Four slots, filled in index order 0 to 3 by the state machine below.
      String[] table=new String[4];
      String[] target=table;
      int index=0;
      String encoded="";
      // The state starts at -1; each finished pass stores into the current index and moves the
      // state -1→0→1→2 and the index 0→1→2→3, and state 2 ends the loop.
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
                  // The XOR key repeats every five characters; for example, position 7 gives
                  // 7%5=2, so key 72.
                  switch (pos%5){
                     case 0:
                        key=56;
                        break;
                     case 1:
                        key=48;
                        break;
                     case 2:
                        key=72;
                        break;
                     case 3:
                        key=98;
                        break;
                     default:
                        key=127;
                        break;
                  }
                  work[at]=(char)(c^key);
                  pos++;
                  // Only one character is handled per pass; breaking out returns control to the
                  // end-of-buffer check.
                  if (remaining!=0){
                     break;
                  }
                  work=buffer;
                  at=remaining;
               }
               skip=1;
               continue;
            }
            // Once pos reaches the buffer length, every character has been handled and the buffer
            // becomes an interned string.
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
                     // The table is published only here, after all four slots are filled.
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
public ChartRangePanel(ChartListener l){
   super(Orientation.Vertical,0,null);
  try{
   if(l!=null)
      listener=new WeakReference<ChartListener>(l);
   statusLabel=addLabel("",0,0);
   statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
   statusLabel.setForeground(Color.blue);
   addComponent(enableCheckBox,0);
   GridPanel gp=addGrid(0, null, 0);

   gp.addRow(0,new JLabel(strings[3]),lowField);

   gp.addRow(1,new JLabel(strings[0]),highField);

   // The fields start disabled to match the unchecked box, so the range follows the curve until
   // the user fixes it.
   enableCheckBox.setSelected(false);
   lowField.setEnabled(false);
   highField.setEnabled(false);
   lowField.addActionListener(this);
   highField.addActionListener(this);
   enableCheckBox.addActionListener(this);
   // getModel reads the curve from plot, so plot must be built before any event or refresh reaches
   // this panel.
   plot=new ChartPanel(this);
   addComponent(plot,10);
   resetButton=addButton(strings[2],this,0);
   LayoutUtil.configure(this,-2,null,true);
  }catch(Exception ex){ErrorLog.log(ex);}

}
   @Override
   public void refresh(Object sender) {
      try {
         double start=getModel().getMin();
         double end=this.getModel().getMax();
         double size=end-start;
      // Both fields are formatted with the same span end-start as context.
      lowField.setText(CsvParser.format(start,size));
      highField.setText(CsvParser.format(end,size));
         } catch (Exception ex) {ErrorLog.log(ex);}
   }
   @Override
   public void onChanged(Object sender) {
      try {
         fireChange();
      } catch (Exception ex) {ErrorLog.log(ex);}
   }

public void repaintPlot()
{
plot.repaint();
}

public void setStatus(String s)
{
try{
if(s==null)statusLabel.setText("");else statusLabel.setText(s);
}catch(Exception ex){ErrorLog.log(ex);}

}
protected void fireChange()
{try{if(listener!=null)
   {ChartListener chartListener=null;
   // The reference is resolved on every call; once the listener has been collected, notification
   // is silently skipped.
   chartListener=listener.get();
   if(chartListener!=null)chartListener.rangeChanged(this);
   }
}catch(Exception ex){ErrorLog.log(ex);}
}
   public Curve getModel(){return plot.getCurve();
   }
   @Override
   public void actionPerformed(ActionEvent e)
   {
      try {
         // Unchecking releases the fixed range at once and notifies; checking only enables the
         // fields, and the range is fixed when a field is submitted.
         if(e.getSource()==enableCheckBox){
         boolean selected=enableCheckBox.isSelected();
          lowField.setEnabled(selected);
          highField.setEnabled(selected);
         getModel().setFixedRange(selected);
          if(!selected){
          plot.repaint();
          fireChange();
          }
         }else{
         if(e.getSource()==lowField){
          // The low value is parsed first and falls back to the current minimum; the high value
          // must then be at least low+0.01, so low 5 forces high ≥ 5.01.
          double start=FieldParser.parseDouble(lowField,getModel().getMin(),-1e20,1e20);
          double end=FieldParser.parseDouble(highField,getModel().getMax(),start+0.01,1e20);
          // Fixed range is turned off around setRange and back on afterwards, so the new bounds
          // are applied and then held.
          getModel().setFixedRange(false);
          getModel().setRange(start,end);
          getModel().setFixedRange(true);
          plot.repaint();
          fireChange();
         }else{
         // lowField is already caught above, so this branch runs for highField: high is parsed
         // first and low is capped at high-0.01, for example high 10 allows low up to 9.99.
         if(e.getSource()==lowField||e.getSource()==highField){
          double end=FieldParser.parseDouble(highField,getModel().getMax(),-1e20,1e20);
          double start=FieldParser.parseDouble(lowField,getModel().getMin(),-1e20,end-0.01);
          getModel().setFixedRange(false);
          getModel().setRange(start,end);
          getModel().setFixedRange(true);
          plot.repaint();
          fireChange();
         }else{
         if(e.getSource()==resetButton){
          // Reset restores the curve's own range, then the plot is redrawn and the listener is
          // told.
          getModel().reset();
          plot.repaint();
          fireChange();
         }}}}
      } catch (Exception ex) {ErrorLog.log(ex);
      }
   }
}
