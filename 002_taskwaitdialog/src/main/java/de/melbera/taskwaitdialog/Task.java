/*
 * Builds the Swing panel for one task: a titled border, a message label, a progress bar that is
 * either indeterminate or spans a start..end range, and an optional cancel button. Other threads
 * push changes through setProgress and setMessage, which hand the widget updates to the event
 * thread. The cancel button only sets a volatile flag, which the working thread reads through
 * isTaskCanceled to decide when to stop.
 */
package de.melbera.taskwaitdialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/*
 * the content of the taskdialog
 */
public class Task extends JPanel {
	/**
	 * These are instance fields, not static ones, so reading them needs a Task object; the callers
	 * shown use the static copies in TaskWaitDialog instead.
	 */
	public final boolean TASK_INFINITE = true;
    public final boolean TASK_PROGRESSING = false;
    public final boolean TASK_CANCEABLE = true;
    public final boolean TASK_NOTCANCEABLE = false;

    private JLabel textlabel;//holding the task message
    private JProgressBar progressbar;//the progressbar
    private JButton cancel;//cancel button

    // set on the event thread and polled by the worker threads
    private volatile boolean isCanceled = false;

    public Task(String header, boolean infinite, boolean cancel){
        // Uses a 0..0 range, which leaves a determinate bar nothing to fill, so this form suits
        // indeterminate tasks.
        this(header,infinite,cancel,0,0);
    }

    public Task(String header, boolean infinite, boolean canceable, int start, int end) {
        isCanceled = false;
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createTitledBorder(header));
        setBackground(new Color(230,230,250));

        this.textlabel = new JLabel("long Task");
        add(this.textlabel);

        // start and end become the bar's minimum and maximum; with 0..100, a later setProgress(50)
        // shows 50%.
        this.progressbar = new JProgressBar(start,end);
        this.progressbar.setIndeterminate(infinite);
        this.progressbar.setPreferredSize(new Dimension(200,20));

        if (!infinite) this.progressbar.setStringPainted(true); //determinate bars show their percentage text
        add(this.progressbar);

        // Without this button nothing sets the flag, so isTaskCanceled stays false for a task that
        // cannot be cancelled.
        if(canceable){
            this.cancel = new JButton("cancel");
            cancel.setForeground(Color.RED.brighter());
            cancel.addActionListener( new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    // Only raises the flag; the working thread must poll it and stop itself, and
                    // the panel stays until it is removed.
                    isCanceled = true;
                }
            });
            add(cancel);
        }
    }

    /*
     *gets invoked to update the progress
     **/
    public void setProgress (final int curval) {
        // invokeLater returns at once, so the caller never blocks, and the updates run in order on
        // the event thread.
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                progressbar.setValue(curval);
            }
        });
    }

    /*
     *gets invoked to update the progress message
     */
    public void setMessage(String m) {
        final String msg = m;
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                textlabel.setText(msg);
            }
        });
    }

    public boolean isTaskCanceled(){
        return this.isCanceled;
    }
}
