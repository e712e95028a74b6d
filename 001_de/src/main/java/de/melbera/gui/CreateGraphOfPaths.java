/*
 * Builds a new undirected graph holding only the vertices and edges that appear along the given
 * paths. Each Path's vertex sequence is walked in consecutive pairs, and the edge joining each
 * pair is looked up in the source graph. Vertices and edges are deduplicated in sets before being
 * copied into the result.
 */
package de.melbera.gui;

import de.melbera.searchjungimpl.Path;

import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.UndirectedSparseGraph;
import edu.uci.ics.jung.graph.impl.UndirectedSparseVertex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CreateGraphOfPaths {

    /**
     * create a graph, containing only the nodes from the path, so no additional
     * ones
     * 
     * @param paths
     * @return
     */
    public static Graph create(List paths) {

	Set graphNodeSet = new HashSet();
	Set graphEdgeSet = new HashSet();

	Graph g = new UndirectedSparseGraph();

	Iterator pathiter = paths.iterator();
	while (pathiter.hasNext()) {
	    Path curpath = (Path) pathiter.next();
	    Iterator vertexiter = curpath.path.iterator();
	    // Each path must hold at least one vertex, or next() throws; a one-vertex path adds that
	    // vertex and no edge.
	    UndirectedSparseVertex parent = (UndirectedSparseVertex) vertexiter
		    .next();
	    graphNodeSet.add(parent);
	    while (vertexiter.hasNext()) {
		UndirectedSparseVertex child = (UndirectedSparseVertex) vertexiter
			.next();
		Edge e = parent.findEdge(child);
		graphNodeSet.add(child);
		graphEdgeSet.add(e);
		parent = child;
	    }
	}
	
	System.out.println("number of nodes in paths:"+graphNodeSet.size());
	System.out.println("number of edges in paths:"+graphEdgeSet.size());


	Iterator iter = graphNodeSet.iterator();
	while (iter.hasNext()) {

	    ((Vertex) iter.next()).copy(g);
	}
	
	// Edges are copied only after all vertices, so both endpoints of every edge already have
	// copies in g.
	iter = graphEdgeSet.iterator();
	while (iter.hasNext()){
	    ((Edge)iter.next()).copy(g);
	}
	
	
	return g;
    }

}
