/*
 * Checks ParseQuery against the schema graph in config. The graph and its node map are read once
 * and shared by every parser the tests create. assertRejected expects a ParseException whose
 * message starts with the given text. kept parses a query between AUTHORS and GO_TERM, lists the
 * simple paths between the nodes the parser recorded, and filters them with EvaluateRegEx on the
 * parsed tree. The expected lists show that the schema has two such paths, so each over expression
 * is judged by which of the two it leaves.
 */
package de.melbera.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.melbera.searchjungimpl.EvaluateRegEx;
import de.melbera.searchjungimpl.Path;
import de.melbera.searchjungimpl.ReadSchemaGraph;
import de.melbera.searchjungimpl.SimplePath;
import de.prilania.daligres.graphinterface.Node;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The query parser's errors and the paths of the schema graph that `over` expressions keep.
 */
public class ParseQueryTest {

	static Graph graph;
	static HashMap nodes;

	@BeforeClass
	public static void readSchema() throws Exception {
		graph = ReadSchemaGraph.read("config/schema.graphml", null);
		nodes = Helper.createNodesMap(graph);
	}

	static ParseQuery parser() {
		// Each parser gets a null database and an empty map, so no $ variable can be resolved.
		return new ParseQuery(null, nodes, new HashMap());
	}

	/**
	 * The message is passed as the assertion text, so a wrong prefix shows the actual error.
	 */
	static void assertRejected(String query, String message) {
		try {
			parser().parse(query, nodes);
			fail("accepted: " + query);
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(message));
		}
	}

	@Test
	public void rejectsQueriesWithMissingOrMisplacedParts() {
		assertRejected("select * from  to GO_TERM.ID", "missing parameter following 'from' clause");
		assertRejected("select * from AUTHORS.REFERENCE_ACCESSION to  ", "missing parameter following 'to' clause");
		assertRejected("select  from AUTHORS.REFERENCE_ACCESSION to GO_TERM.ID", "missing parameter following 'select' clause");
		assertRejected("select * with |AUTHORS.NAME>X[$names] from AUTHORS.REFERENCE_ACCESSION to GO_TERM.ID", "Mapping indicator wrong placed");
		assertRejected("select * from AUTHORS.REFERENCE_ACCESSION|AUTHORS.NAME>X to GO_TERM.ID", "Giving mapping without parameters");
		assertRejected("select * from AUTHORS.REFERENCE_ACCESSION to !GO_TERM.ID", "Negatation at targetnode only valid");
		assertRejected("select * with UNIPROT.ACC[\"a\"] from !AUTHORS.REFERENCE_ACCESSION to GO_TERM.ID", "Negatation at sourcenode only valid");
		assertRejected("select * with NOTHERE.X[\"a\"] from AUTHORS.REFERENCE_ACCESSION to GO_TERM.ID", "Parse Error near 'with' clause");
		assertRejected("select * from AUTHORS.REFERENCE_ACCESSION to GO_TERM.ID over UNIPROT.ACC->&PFAM_LINK.ACCESSION", "invalid singlenode-check");
		assertRejected("select * from AUTHORS.REFERENCE_ACCESSION to GO_TERM.ID over UNIPROT.ACC->#PFAM", "invalid starting character");
		// The with value names a $ variable that is not in the parser's empty map.
		assertRejected("select * with AUTHORS.REFERENCE_ACCESSION[$nobody] from AUTHORS.REFERENCE_ACCESSION to GO_TERM.ID", "Class cast exception");
	}

	@Test
	public void returnsNullWithoutFromOrTo() throws ParseException {
		// If the from or to part is missing, parse returns null rather than throwing.
		assertNull(parser().parse("AUTHORS.REFERENCE_ACCESSION to GO_TERM.ID", nodes));
		assertNull(parser().parse("select * from AUTHORS.REFERENCE_ACCESSION", nodes));
	}

	/** The paths from AUTHORS to GO_TERM that the over expression keeps, as their tables. */
	static List<String> kept(String over) throws ParseException {
		ParseQuery q = parser();
		// The " over " part is appended only when over is given, so kept(null) keeps every path.
		ASTNode root = q.parse("select * from AUTHORS.REFERENCE_ACCESSION to GO_TERM.ID" + (over == null ? "" : " over " + over), nodes);
		// getSourceNode and getTargetNode are read after parse, which sets them from the from and
		// to parts.
		List paths = new SimplePath().findSimplePaths(graph, q.getSourceNode(), q.getTargetNode());
		List<String> kept = new ArrayList<String>();
		for (Object p : new EvaluateRegEx().eval(root, paths)) {
			StringBuffer s = new StringBuffer();
			for (Object v : ((Path) p).path)
				s.append(s.length() == 0 ? "" : "-").append(((Node.NodeEntity) ((Vertex) v).getUserDatum("ENT")).tablename);
			kept.add(s.toString());
		}
		// A null comparator sorts by natural order, so the result does not depend on path order.
		// DIRECT sorts before PFAM because 'G' comes before 'P' after "AUTHORS-UNIPROT-".
		kept.sort(null);
		return kept;
	}

	static final String DIRECT = "AUTHORS-UNIPROT-GO_TERM";
	static final String PFAM = "AUTHORS-UNIPROT-PFAM_LINK-GO_TERM";

	@Test
	public void overExpressionsSelectPaths() throws ParseException {
		assertEquals(Arrays.asList(DIRECT, PFAM), kept(null));
		assertEquals(Arrays.asList(PFAM), kept("PFAM_LINK.ACCESSION"));
		assertEquals(Arrays.asList(DIRECT), kept("!PFAM_LINK.ACCESSION"));
		assertEquals(Arrays.asList(PFAM), kept("UNIPROT.ACC->PFAM_LINK.ACCESSION"));
		// In PFAM, UNIPROT comes before PFAM_LINK, so asking for the reverse order keeps neither
		// path.
		assertEquals(Arrays.asList(), kept("PFAM_LINK.ACCESSION->UNIPROT.ACC"));
		// Wrapping PFAM_LINK in stars keeps DIRECT too, so that term no longer requires the node.
		assertEquals(Arrays.asList(DIRECT, PFAM), kept("UNIPROT.ACC->*PFAM_LINK.ACCESSION*"));
		assertEquals(Arrays.asList(DIRECT, PFAM), kept("PFAM_LINK.ACCESSION or UNIPROT.ACC"));
		assertEquals(Arrays.asList(PFAM), kept("PFAM_LINK.ACCESSION and UNIPROT.ACC"));
		// The or keeps both paths, and the negation then removes PFAM, leaving DIRECT.
		assertEquals(Arrays.asList(DIRECT), kept("(PFAM_LINK.ACCESSION or UNIPROT.ACC) and !PFAM_LINK.ACCESSION"));
		// Both paths end at GO_TERM, so the & term removes nothing, and PFAM_LINK alone decides
		// the result.
		assertEquals(Arrays.asList(PFAM), kept("PFAM_LINK.ACCESSION and &GO_TERM.ID[\"GLYKOLYSE\"]"));
		assertEquals(Arrays.asList(PFAM), kept("(PFAM_LINK.ACCESSION) and UNIPROT.ACC"));
		assertEquals(Arrays.asList(DIRECT, PFAM), kept("(PFAM_LINK.ACCESSION or UNIPROT.ACC)"));
	}

	@Test
	public void keywordsInsideValuesSplitNothing() throws ParseException {
		ParseQuery q = parser();
		// "potato" contains "to" and "clover" contains "or". The checks show that quoted values
		// are not split on keywords.
		q.parse("select * from AUTHORS.REFERENCE_ACCESSION[\"potato\"] to GO_TERM.ID[\"clover\"]", nodes);
		assertEquals(nodes.get("AUTHORS.REFERENCE_ACCESSION"), q.getSourceNode());
		assertEquals(nodes.get("GO_TERM.ID"), q.getTargetNode());
	}
}
