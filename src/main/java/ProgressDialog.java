/*
 * Shows a modal progress window and runs a BaseTask from inside it, with the dialog acting as the
 * task's ProgressListener. The constructor starts a 100 ms Swing timer before setVisible, because
 * a modal setVisible does not return until the dialog closes. On the third tick actionPerformed
 * stops the timer and runs the task synchronously on the event thread, then disposes the dialog,
 * which lets the constructor return. Progress and message updates paint immediately because the
 * busy event thread cannot process normal repaints.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Timer;

public class ProgressDialog extends JDialog implements ActionListener, ProgressListener {
    protected JProgressBar progressBar = new JProgressBar();
    protected JTextField messageField = new JTextField("");
	protected BaseTask task;
    /**
     * Guards against running the task more than once.
     */
    protected boolean done = false;
    protected Timer timer = new Timer(100, this);
	/**
	 * Counts timer events; the task starts when this reaches 3.
	 */
	protected int ticks = 0;
	
    public ProgressDialog(BaseTask task, String title) {
    	try {
    		this.task = task;
    		getContentPane().setLayout(new BorderLayout());

			FormPanel fp = new FormPanel(Orientation.Vertical, 3, null);
			fp.addComponent(messageField, 0);
			fp.addComponent(progressBar, 0);
			progressBar.setMinimum(0);
        	// A 0 to 1000 range gives the bar a resolution of a tenth of a percent.
        	progressBar.setMaximum(1000);
    		getContentPane().add(fp, strings[0]);
	
	    	timer.start();

			this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			pack();
        	this.setSize(getSize().width + 300, getSize().height);
			setTitle(title);
	        setLocationRelativeTo(null); 
			setVisible(true);
			requestFocus();
    	}
    	catch (Exception e) {
    		ErrorLog.log(e);
    	}
    }
    
    @Override
    public void setProgress(double progress) {
    	try {
			// Clamps to 0 through 99.99 and scales by 10: 42.5 becomes 425, 150 becomes 999, and
			// -3 becomes 0, so the bar never fills completely.
			progress = Math.min(Math.max(progress, 0), 99.99);
    		progressBar.setValue((int)(progress * 10));
    		progressBar.paintImmediately(0,0,500,30); 
    	}
    	catch (Exception e) {
    		ErrorLog.log(e);
    	}
    }
    
    public void setMessage(String message) {
    	try {
    		messageField.setText(message);
    		messageField.paintImmediately(0,0,500,30); 
    	}
    	catch (Exception e) {
    		ErrorLog.log(e);
    	}
    }
   
    @Override
    public void actionPerformed(ActionEvent ae) { 
    	try {
    		if (ae.getSource() != timer) return;
	    
    		// The count is printed before the increment, so the ticks that start the task print 0,
    		// 1 and 2.
    		System.out.println(strings[2] + ticks);
			ticks++;
			// the task is started once, after the third timer tick
			if (ticks >= 3) {
				timer.stop();
				// With the field cleared, any event still queued fails the source check above and
				// is ignored.
				timer = null;

				if (!done) {
					done = true;
					// Blocks until the task finishes, passing this dialog as the receiver of
					// setProgress and setMessage calls.
					task.execute(AppContext.getInstance().getConfig().getProvider(), this);
					System.out.println(strings[3]);
					this.dispose();
				} else {
					System.out.println(strings[1]);	
					this.dispose();			
				}

			}
    	}
    	catch (Exception e) {
    		ErrorLog.log(e);
    	}
    }
	
	 private static final String[] strings;
	    
	    static {
	        // each literal is XOR-masked with a repeating five-value key
	        String[] decoded = { "", "", "", "" };
	        for (int i = 0; i < decoded.length; i++) {
	        	char[] chars = decoded[i].toCharArray();
	        	for (int k = 0; k < chars.length; k++) {
	        		int mask;
	        		switch (k % 5) {
	        		case 0: mask = 83; break;
	        		case 1: mask = 103; break;
	        		case 2: mask = 90; break;
	        		case 3: mask = 53; break;
	        		default: mask = 86; break;
	        		}
	        		chars[k] = (char) (chars[k] ^ mask);
	        	}
	        	decoded[i] = new String(chars).intern();
	        }
	        strings = decoded;
	    }
}
