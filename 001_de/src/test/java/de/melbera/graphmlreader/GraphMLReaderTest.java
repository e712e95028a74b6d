/*
 * Checks the GraphML parts on small inputs: the schema graph read from config/schema.graphml,
 * PathElementSearcher on a tree built by hand, and XmlTagRenderer's label text. tag() builds tree
 * nodes whose user object is a TreeElementTagData of kind TAG.
 */
package de.melbera.graphmlreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import de.melbera.search.Helper;
import de.melbera.searchjungimpl.ReadSchemaGraph;

import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Vertex;

import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/**
 * The schema graph's edges, the label path in the element tree and how the tree shows its tags.
 */
public class GraphMLReaderTest {

	@Test
	public void edgesRunFromTheirSourceToTheirTarget() throws Exception {
		HashMap nodes = Helper.createNodesMap(ReadSchemaGraph.read("config/schema.graphml", null));
		Vertex authors = (Vertex) nodes.get("AUTHORS.REFERENCE_ACCESSION");
		// <edge id="e0" source="n0" target="n1"/>
		Edge e0 = (Edge) authors.getIncidentEdges().iterator().next();
		// e0 is the first incident edge of AUTHORS.REFERENCE_ACCESSION, and its first endpoint
		// must be that source, with UNIPROT.ACC second.
		assertSame(authors, e0.getEndpoints().getFirst());
		assertSame(nodes.get("UNIPROT.ACC"), e0.getEndpoints().getSecond());
	}

	static DefaultMutableTreeNode tag(String name, int nodetype) {
		return new DefaultMutableTreeNode(new TreeElementTagData(name, null, TreeElementTagData.TAG, nodetype));
	}

	@Test
	public void labelPathMissingFromTheTreeGivesNull() {
		DefaultMutableTreeNode root = tag("node", TreeElementTagData.NODE);
		root.add(tag("data", TreeElementTagData.NODE));
		// The tree only reaches node/data, so a deeper path gives null rather than the last match,
		// and so does a path whose second step names no child.
		assertNull(PathElementSearcher.getData(root, new DataPath("node/data/y:ShapeNode")));
		assertNull(PathElementSearcher.getData(root, new DataPath("node/nodata[key]")));
	}

	@Test
	public void tagsOfEdgesShowTheirText() {
		XmlTagRenderer r = new XmlTagRenderer();
		DefaultMutableTreeNode data = tag("data", TreeElementTagData.EDGE);
		((TreeElementTagData) data.getUserObject()).setTagText("w");
		// The renderer sets its label on each call; a data tag of type EDGE shows as
		// <data>w</data>.
		r.getTreeCellRendererComponent(null, data, false, false, true, 0, false);
		assertEquals("<data>w</data>", r.labelvalue.getText());
	}
}
