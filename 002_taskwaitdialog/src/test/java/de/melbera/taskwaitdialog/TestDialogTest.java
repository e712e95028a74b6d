package de.melbera.taskwaitdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.Test;

/**
 * The demo of the task window: stacked tasks with messages and cancel, each removed when done.
 */
public class TestDialogTest {

	/** The task panels of the showing task window. */
	static List<Task> tasks() {
		List<Task> tasks = new ArrayList<Task>();
		for (Window w : Window.getWindows())
			if (w instanceof JFrame && w.isShowing())
				for (Component c : ((JFrame) w).getContentPane().getComponents())
					if (c instanceof Task)
						tasks.add((Task) c);
		return tasks;
	}

	static Task task(String header) {
		for (Task t : tasks())
			if (header.equals(((TitledBorder) t.getBorder()).getTitle()))
				return t;
		return null;
	}

	static <T> T child(Task t, Class<T> type) {
		for (Component c : t.getComponents())
			if (type.isInstance(c))
				return type.cast(c);
		return null;
	}

	static long waitFor(String what, long millis, java.util.function.BooleanSupplier condition) throws InterruptedException {
		long start = System.currentTimeMillis();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() - start < millis);
			Thread.sleep(20);
		}
		return System.currentTimeMillis() - start;
	}

	@Test
	public void tasksStackShowMessagesCancelAndGo() throws Exception {
		Thread main = new Thread(() -> TestDialog.main(new String[0]));
		main.start();
		waitFor("four tasks", 5000, () -> tasks().size() == 4);
		waitFor("the message", 2000, () -> "neue nachricht".equals(child(task("header"), JLabel.class).getText()));
		assertEquals(null, child(task("task2"), JButton.class));

		Task task3 = task("task3");
		// the task that sends progress values shows them
		assertTrue(!child(task3, JProgressBar.class).isIndeterminate());
		SwingUtilities.invokeAndWait(() -> child(task3, JButton.class).doClick());
		assertTrue(task3.isTaskCanceled());
		// left alone it would run for six more seconds
		waitFor("the canceled task to go", 4500, () -> !tasks().contains(task3));

		main.join();
		// the last task leaves the frame a moment before the frame hides
		waitFor("the window to close", 10000, () -> !TestDialog.t.taskframe.isVisible());
		assertTrue(tasks().isEmpty());
	}

	@Test
	public void frameStartsAtTheParentsCentre() {
		JFrame parent = new JFrame();
		parent.setBounds(100, 50, 800, 600);
		assertEquals(new Point(500, 350), new TaskWaitDialog(parent).taskframe.getLocation());
	}
}
