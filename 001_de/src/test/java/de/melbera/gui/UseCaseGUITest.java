/*
 * Drives UseCaseGUI through its windows: the Query Window built from a config, the Results window
 * that execute opens, the Save export and the prompt for a parameter file. Each step waits for its
 * window or file with TestSupport's polling helpers, because the query runs off the test thread
 * and results.csv and the export are written later. Windows are disposed after each test.
 */
package de.melbera.gui;

import static de.melbera.TestSupport.button;
import static de.melbera.TestSupport.edt;
import static de.melbera.TestSupport.find;
import static de.melbera.TestSupport.waitFor;
import static de.melbera.TestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import de.melbera.TestSupport;
import de.melbera.graphview.GraphView;
import de.melbera.taskwaitdialog.Task;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Test;

/**
 * The Query Window of the sample config, its Results window and Save.
 */
public class UseCaseGUITest {

	@After
	public void closeWindows() throws Exception {
		TestSupport.disposeAll();
	}

	static JFrame queryWindow(String config) throws Exception {
		UseCaseGUI.main(new String[] { config });
		return window(JFrame.class, f -> "Query Window".equals(f.getTitle()));
	}

	static List<Object> items(JList list) {
		ListModel m = list.getModel();
		Object[] items = new Object[m.getSize()];
		for (int i = 0; i < items.length; i++)
			items[i] = m.getElementAt(i);
		return Arrays.asList(items);
	}

	/** The list in the panel with the titled border. */
	static JList list(ResultWindow w, String title) {
		// The Results window has several lists, each in a panel with a TitledBorder; the title
		// picks the panel, and then its first JList is taken.
		JPanel p = find(w, JPanel.class, c -> c.getBorder() instanceof TitledBorder && title.equals(((TitledBorder) c.getBorder()).getTitle()));
		return find(p, JList.class, l -> true);
	}

	static List<String> lines(File f) throws Exception {
		// A missing file counts as no lines, so waitFor can poll before the file exists.
		return f.exists() ? Files.readAllLines(f.toPath()) : Collections.<String> emptyList();
	}

	@Test
	public void queryWindowRunsTheQueryAndSaveExportsTheResults() throws Exception {
		File results = new File("results.csv");
		// Deleted first, so the line counts below count only the runs of this test.
		results.delete();
		JFrame q = queryWindow("config/sampleconfig.dat");
		assertNotNull(find(q, JLabel.class, l -> "Authors to GO terms".equals(l.getText())));
		ParameterListContainer panel = find(q, ParameterListContainer.class, p -> true);
		assertEquals("GO_TERM.ID", panel.getEntityName());
		JList values = find(panel, JList.class, l -> true);
		// The list holds STOFFWECHSEL and then GLYKOLYSE, so index 1 selects GLYKOLYSE.
		assertEquals(Arrays.asList("STOFFWECHSEL", "GLYKOLYSE"), items(values));
		edt(() -> {
			values.setSelectedIndex(1);
			// A double click, click count 2, on the selected item puts it into the panel's values,
			// which are shown quoted.
			values.dispatchEvent(new MouseEvent(values, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 20, 2, false));
		});
		assertEquals("\"GLYKOLYSE\"", panel.getValuesAsText());

		edt(() -> button(q, "execute").doClick());
		ResultWindow r = window(ResultWindow.class, w -> true);
		assertEquals(Arrays.asList("AUTHORS.REFERENCE_ACCESSION"), items(list(r, "QueryValue")));
		// With GLYKOLYSE the query gives graphs 1 and 3 for one query value.
		assertEquals(Arrays.asList(1, 3), items(list(r, "Results PathIDs")));
		window(GraphView.class, v -> true);
		// results.csv gets a header and one line per graph, so 3 lines once the run is written; an
		// exception while the file is being written counts as not ready yet.
		waitFor("the results in results.csv", () -> {
			try {
				return lines(results).size() == 3;
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals("AUTHORS.REFERENCE_ACCESSION\t3\tGLYKOLYSE\tQ8U0U7[1]\tQ8TZN7", lines(results).get(2));
		// Waits until no showing window holds the Task, so that the run has ended before Save is
		// pressed.
		waitFor("the task window to close", () -> Arrays.stream(java.awt.Window.getWindows())
				.noneMatch(w -> w.isShowing() && find(w, Task.class, t -> true) != null));

		File saved = TestSupport.tempFile(".csv");
		edt(() -> button(r, "Save").doClick());
		// Save first shows this message and then the file dialog.
		assertEquals("choose output file", TestSupport.answerMessage());
		TestSupport.chooseFile(saved);
		waitFor("the export", () -> {
			try {
				return lines(saved).size() == 3;
			} catch (Exception e) {
				return false;
			}
		});
		// The export has its own header, then one line per result: the query value and the path
		// id.
		assertEquals(Arrays.asList("queried value, GID/PathID", "AUTHORS.REFERENCE_ACCESSION\t1", "AUTHORS.REFERENCE_ACCESSION\t3"), lines(saved));

		// a second run adds its results to the output, once the first has ended
		waitFor("execute again", () -> button(q, "execute").isEnabled());
		edt(() -> button(q, "execute").doClick());
		// The second run appends two rows and no new header, so the file grows from 3 to 5 lines.
		waitFor("the second run's results", () -> {
			try {
				return lines(results).size() == 5;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void withoutArgumentItAsksForTheParameterFile() throws Exception {
		UseCaseGUI.main(new String[0]);
		// Without an argument a message comes first and then a file dialog for the config.
		assertEquals("Please select Parameterfile", TestSupport.answerMessage());
		TestSupport.chooseFile(new File("config/sampleconfig.dat"));
		JFrame q = window(JFrame.class, f -> "Query Window".equals(f.getTitle()));
		assertNotNull(find(q, JLabel.class, l -> "Authors to GO terms".equals(l.getText())));
	}

	@Test
	public void rejectedQueryShowsTheParserMessage() throws Exception {
		File config = TestSupport.tempFile(".dat");
		// The source becomes a mapping without parameters, which the parser rejects; its message
		// is shown in a dialog.
		Files.writeString(config.toPath(), Files.readString(Path.of("config/sampleconfig.dat")).replace("from AUTHORS.REFERENCE_ACCESSION to",
				"from AUTHORS.REFERENCE_ACCESSION|AUTHORS.NAME&gt;X to"));
		JFrame q = queryWindow(config.getPath());
		edt(() -> button(q, "execute").doClick());
		assertEquals("Giving mapping without parameters", TestSupport.answerMessage());
	}
}
