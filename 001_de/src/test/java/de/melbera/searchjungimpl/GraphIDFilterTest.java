/*
 * Checks that one GraphIDFilter can be prepared again for a new query. For each call, gids builds
 * a fresh graph, node map, DBDummy and parsed query. It runs EvaluateRegEx on the tree, prepares
 * and executes the given filter, and then drains its results into a list of path ids. The test
 * reuses one filter for two queries and expects the second result to reflect only the second
 * query.
 */
package de.melbera.searchjungimpl;

import static org.junit.Assert.assertEquals;

import de.melbera.dbinterfaceDummy.DBDummy;
import de.melbera.search.ASTNode;
import de.melbera.search.Helper;
import de.melbera.search.ParseQuery;
import de.melbera.search.Result;

import edu.uci.ics.jung.graph.Graph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * One GraphIDFilter prepared for one query after another, as the Console joins them.
 */
public class GraphIDFilterTest {

	static List<Integer> gids(GraphIDFilter filter, String query) throws Exception {
		Graph graph = ReadSchemaGraph.read("config/schema.graphml", null);
		HashMap nodes = Helper.createNodesMap(graph);
		DBDummy db = new DBDummy();
		ParseQuery q = new ParseQuery(db, nodes, new HashMap());
		ASTNode root = q.parse(query, nodes);
		// The returned path list is not kept. The call is made on root before prepareStatement
		// gets that root.
		new EvaluateRegEx().eval(root, new SimplePath().findSimplePaths(graph, q.getSourceNode(), q.getTargetNode()));
		filter.prepareStatement(q, db, new HashMap(), root, nodes);
		filter.executeStatement();
		List<Integer> gids = new ArrayList<Integer>();
		// The loop stops at the first null from getNextResult.
		for (Result r; (r = filter.getNextResult()) != null;)
			gids.add(r.gidcontainer.gid);
		return gids;
	}

	@Test
	public void preparedAgainItForgetsTheEarlierQuery() throws Exception {
		GraphIDFilter filter = new GraphIDFilter(new HashMap());
		// The first query, with a source value and a negated target, gives only path 2. The second
		// query must then give 1 and 3, with no rows or limits left over from the first.
		assertEquals(Arrays.asList(2), gids(filter, "select * from AUTHORS.REFERENCE_ACCESSION[\"Q8TZP0[1]\"] to !GO_TERM.ID[\"GLYKOLYSE\"]"));
		assertEquals(Arrays.asList(1, 3), gids(filter, "select * from AUTHORS.REFERENCE_ACCESSION to GO_TERM.ID[\"GLYKOLYSE\"]"));
	}
}
