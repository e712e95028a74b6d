/*
 * Starts the programs that open Swing windows and inspects them through TestSupport: window()
 * polls for a showing window, find() walks its component tree, and actions run on the event
 * dispatch thread through edt. Mains that block in a modal dialog run on a thread of their own, so
 * the test thread can answer them. After each test every window is disposed, so a later window
 * lookup finds only that test's windows.
 */
package de.melbera;

import static de.melbera.TestSupport.button;
import static de.melbera.TestSupport.edt;
import static de.melbera.TestSupport.find;
import static de.melbera.TestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.melbera.graphmlreader.IOFileGraphMLReader;
import de.melbera.graphmlreader.TagSelectionDialog;
import de.melbera.graphmlreader.TreeElementTagData;
import de.melbera.graphview.GraphView;
import de.melbera.gui.ParameterListContainer;
import de.melbera.splash.Splashscreen;
import de.melbera.tests.JungTester;

import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/**
 * The programs that show a window.
 */
public class WindowsTest {

	@After
	public void closeWindows() throws Exception {
		// Windows are disposed rather than sent close events, which would end the program and the
		// test run with it.
		TestSupport.disposeAll();
	}

	@Test
	public void jungTesterShowsTheSchemaGraph() throws Exception {
		edt(() -> JungTester.main(new String[0]));
		GraphView view = window(GraphView.class, v -> true);
		assertEquals("Valid Paths", view.getTitle());
		VisualizationViewer vv = find(view, VisualizationViewer.class, v -> true);
		// The schema graph from config/schema.graphml shows 4 vertices and 4 edges.
		assertEquals(4, vv.getGraphLayout().getGraph().getVertices().size());
		assertEquals(4, vv.getGraphLayout().getGraph().getEdges().size());
	}

	@Test
	public void graphMLReaderAsksForFileAndLabelTag() throws Exception {
		// main waits first in a file dialog and then in the modal tag dialog, so it gets its own
		// thread and is joined below.
		Thread main = TestSupport.start(() -> IOFileGraphMLReader.main(new String[0]));
		TestSupport.chooseFile(new File("config/schema.graphml"));
		TagSelectionDialog dialog = window(TagSelectionDialog.class, d -> true);
		JTree tree = find(dialog, JTree.class, t -> true);
		// Output is captured around both the click and the join, because main prints the chosen
		// label path on its own thread after the dialog returns.
		String out = TestSupport.out(() -> {
			edt(() -> {
				// the first node's tree: node, data, y:ShapeNode, y:NodeLabel
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) tree.getModel().getRoot();
				// The path starts at the root and gains each matched child, so it ends at the
				// NodeLabel node that is selected below.
				TreePath path = new TreePath(n);
				for (String tag : new String[] { "data", "y:ShapeNode", "y:NodeLabel" }) {
					// Only a child that is a tag with the wanted name is followed; if none
					// matches, n is left as it was.
					for (int i = 0; i < n.getChildCount(); i++) {
						DefaultMutableTreeNode c = (DefaultMutableTreeNode) n.getChildAt(i);
						if (((TreeElementTagData) c.getUserObject()).getName().equals(tag) && ((TreeElementTagData) c.getUserObject()).isTag()) {
							n = c;
							break;
						}
					}
					path = path.pathByAddingChild(n);
				}
				assertEquals("AUTHORS.REFERENCE_ACCESSION", ((TreeElementTagData) n.getUserObject()).getTagText());
				tree.setSelectionPath(path);
				button(dialog, "Select as Label").doClick();
			});
			// Waits at most 30 seconds, and the isAlive check afterwards tells a hang apart from
			// wrong output.
			main.join(30000);
		});
		assertTrue(out, out.contains("node/data/y:ShapeNode/y:NodeLabel"));
		assertTrue("the reader did not finish", !main.isAlive());
	}

	@Test
	public void splashscreenShows() throws Exception {
		edt(() -> Splashscreen.main(new String[0]));
		Splashscreen s = window(Splashscreen.class, w -> true);
		assertNotNull(find(s, JLabel.class, l -> "program".equals(l.getText())));
	}

	@Test
	public void parameterListContainerShowsOnePanel() throws Exception {
		edt(() -> ParameterListContainer.main(new String[0]));
		JFrame f = window(JFrame.class, w -> find(w, ParameterListContainer.class, p -> true) != null);
		assertEquals("Tab.Attr", find(f, ParameterListContainer.class, p -> true).getEntityName());
	}

	@Test
	public void tagSelectionDialogShowsEmpty() throws Exception {
		// main blocks in the modal dialog, so it is started on its own thread.
		TestSupport.start(() -> TagSelectionDialog.main(new String[0]));
		TagSelectionDialog d = window(TagSelectionDialog.class, w -> true);
		assertTrue(d.isModal());
		JButton select = button(d, "Select as Label");
		// The button is at least its preferred width, so its text is not cut.
		assertTrue(select.getWidth() >= select.getUI().getPreferredSize(select).width);
		assertNotNull(find(d, JTree.class, t -> true));
		// A WINDOW_CLOSING event, like the one the close button sends, must hide the dialog;
		// waitFor polls because the hiding may come after the event returns.
		edt(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		TestSupport.waitFor("the dialog to close", () -> !d.isShowing());
	}
}
