package de.melbera;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Helpers for the tests: captured output, and finding and answering the program's windows.
 */
public class TestSupport {

	public interface Job {
		void run() throws Exception;
	}

	/** Runs the job and returns what it printed on System.out. */
	public static String out(Job job) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			job.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	/** A new file under target/, removed when the tests end. */
	public static File tempFile(String suffix) throws java.io.IOException {
		File f = File.createTempFile("test", suffix, new File("target"));
		f.deleteOnExit();
		return f;
	}

	/** Starts the job on a thread of its own, for mains that wait in a modal dialog. */
	public static Thread start(Job job) {
		Thread t = new Thread(() -> {
			try {
				job.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.start();
		return t;
	}

	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	/** Waits for a showing window of the type that passes the test. */
	public static <T extends Window> T window(Class<T> type, Predicate<T> test) throws InterruptedException {
		Object[] found = new Object[1];
		waitFor("a window " + type.getSimpleName(), () -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
					found[0] = w;
					return true;
				}
			return false;
		});
		return type.cast(found[0]);
	}

	/** The first component of the type below root that passes the test, or null. */
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T t = find((Container) c, type, test);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	public static JButton button(Container root, String text) {
		return find(root, JButton.class, b -> text.equals(b.getText()));
	}

	public static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Presses the first button of the next message dialog and returns its message. */
	public static String answerMessage() throws Exception {
		JDialog d = window(JDialog.class, w -> find(w, JOptionPane.class, p -> true) != null);
		JOptionPane pane = find(d, JOptionPane.class, p -> true);
		String message = String.valueOf(pane.getMessage());
		edt(() -> find(pane, JButton.class, b -> true).doClick());
		return message;
	}

	/** Picks the file in the next file dialog. */
	public static void chooseFile(File f) throws Exception {
		JDialog d = window(JDialog.class, w -> find(w, JFileChooser.class, c -> true) != null);
		JFileChooser chooser = find(d, JFileChooser.class, c -> true);
		edt(() -> {
			chooser.setSelectedFile(f.getAbsoluteFile());
			chooser.approveSelection();
		});
	}

	/** Closes every window without the close events, which would end the program. */
	public static void disposeAll() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}
}
