package de.melbera.taskwaitdialog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A single frame stacks all task panels vertically. It is shown when the first task is added and
 * hidden when the last is removed.
 */
public class TaskWaitDialog implements WindowFocusListener {
	
	public final static boolean TASK_INFINITE = true;
    public final static boolean TASK_PROGRESSING = false;
    public final static boolean TASK_CANCEABLE = true;
    public final static boolean TASK_NOTCANCEABLE = false;

	/**
	 * Maps the caller's reference to its Task. With a null reference the Task itself is the key,
	 * and addTask returns it.
	 */
	private Hashtable mapTaskToPanel;
	Container c;
	/**
	 * Number of panels in the frame; it decides whether the frame is visible.
	 */
	int numberTasks;
	boolean stayontop = true;
	JFrame taskframe = new JFrame();

	public TaskWaitDialog(JFrame parent) {
		mapTaskToPanel = new Hashtable();
		numberTasks = 0;
		Dimension d;
		int x = 0, y = 0;
		if (parent == null)
			d = Toolkit.getDefaultToolkit().getScreenSize();
		else {
			// The frame goes to the parent's centre. For example, an 800x600 parent at (100,50)
			// places the frame at screen point (500,350).
			d = new Dimension(parent.getBounds().width,parent.getBounds().height);
			x = parent.getBounds().x;
			y = parent.getBounds().y;
		}

		taskframe.setLocation(x + d.width / 2, y + d.height / 2);
		c = taskframe.getContentPane();
		BoxLayout box = new BoxLayout(c, BoxLayout.Y_AXIS);
		c.setLayout(box);
		taskframe.setBackground(new Color(200, 200, 250));
		// The user cannot close the frame; it hides only when numberTasks drops to 0.
		taskframe.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		taskframe.addWindowFocusListener(this);
	}

    /*
     * adds a task
     * @ param header defines the head text of the box around the widgets
     * @ param reference defines a reference to access this task at a later stage
     **/
    public Object addTask(String header, Object reference, boolean infinite, boolean canceable) {
        return (addTask(header,reference,infinite,canceable,0,0));
    }

	/*
     * adds a task
     * @ param header defines the head text of the box around the widgets
     * @ param reference defines a reference to access this task at a later stage
     **/
    public synchronized Object addTask(String header, Object reference, boolean infinite, boolean canceable, int start, int end) {
		final Task t = new Task(header,infinite,canceable,start,end);
		if (reference != null)
            mapTaskToPanel.put(reference, t);
		else
            mapTaskToPanel.put(t, t);

		// the frame and its count are changed on the event thread only
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				c.add(t);
				taskframe.pack();

				// Shown only for the first task; later tasks just enlarge the packed frame.
				if (numberTasks == 0)
					taskframe.setVisible(true);

				numberTasks++;
			}
		});
        return t;
	}

	public synchronized void removeTask(Object reference) {
		// Null references are never registered as keys.
		if (reference == null) return;

		final Object task = mapTaskToPanel.get(reference);
		if (task != null)
			mapTaskToPanel.remove(reference);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (task != null) {
					c.remove((Task) task);
					taskframe.pack();
					numberTasks--;
				}

				// Also checked when the reference was unknown.
				if (numberTasks == 0)
					taskframe.setVisible(false);
			}
		});
	}

	public void setTaskMessage(Object reference, String msg) {
		if (reference != null)
            ((Task) mapTaskToPanel.get(reference)).setMessage(msg);
	}

    /*
     * invokes the task to update its progress bar
     * @ param reference the reference to the task
     * @ param progress value to set progress bar to (between the task's start and end values)
     */
    public void setTaskProgress(Object reference, int progress) {
        if (reference != null)
            ((Task) mapTaskToPanel.get(reference)).setProgress(progress);
    }

    public boolean isTaskCanceled(Object reference){
        if (reference != null)
            return ( ((Task) mapTaskToPanel.get(reference)).isTaskCanceled() );
        else return false;
    }

    public void windowGainedFocus(WindowEvent e) {
    }

	/**
	 * While stayontop is set, the frame comes back to the front whenever it loses focus.
	 */
	public void windowLostFocus(WindowEvent e) {
		if (stayontop)
			taskframe.toFront();
	}

}
