/*
 * Finds every simple path between two vertices of a JUNG graph by depth-first search and records
 * each as a Path. findSimplePaths clears old marks and resets the search state, then lets the
 * recursive visit push vertices on a shared stack. Each time the stack ends at the target, it
 * becomes a Path and its vertices and connecting edges are collected. Afterwards those vertices,
 * then edges, are copied into a separate subgraph, which getGraph returns. Vertices on any found
 * path are tagged under KEY_PATHELEMENT.
 */
package de.melbera.searchjungimpl;

import de.prilania.daligres.graphinterface.Node;
import de.melbera.search.Helper;

import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.UndirectedSparseGraph;
import edu.uci.ics.jung.graph.impl.UndirectedSparseVertex;
import edu.uci.ics.jung.utils.UserDataContainer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class SimplePath {

	/**
	 * Tagged on vertices lying on at least one found path; removed from every vertex at the start
	 * of each search.
	 */
	public static final Object KEY_PATHELEMENT = "SimplePath.Element";

	/**
	 * Created once per instance and never cleared by findSimplePaths, so repeated searches on one
	 * instance append to it.
	 */
	ArrayList listSimplePaths = new ArrayList();

	/**
	 * Vertices from the source to the current vertex; a vertex already on it is never entered
	 * again, which keeps every path simple.
	 */
	Stack listNodesOnPath;

	Set graphNodeSet, graphEdgeSet;

	/**
	 * Vertices on any path recorded so far; used to build each path's nodeIncrement.
	 */
	HashSet alreadyVisitedNodes;

	List incrementalNodeList;

	Graph subgraph, dbGraph;

	public class Element {
		boolean isElem;

		public Element(boolean iselement) {
			isElem = iselement;
		}

		public boolean isElement() {
			return isElem;
		}
	}

	/**
	 * Returns the recorded paths; the union of their vertices and edges is left in subgraph.
	 */
	public ArrayList findSimplePaths(Graph graph, Vertex source, Vertex target) {

		Iterator iter = graph.getVertices().iterator();
		while (iter.hasNext()) {
			Vertex v = (Vertex) iter.next();
			v.removeUserDatum(KEY_PATHELEMENT);
		}

		alreadyVisitedNodes = new HashSet();
		incrementalNodeList = new ArrayList();
		dbGraph = graph;

		// prepare the new graph

		this.subgraph = new UndirectedSparseGraph();

		listNodesOnPath = new Stack();

		graphNodeSet = new HashSet();
		graphEdgeSet = new HashSet();

		visit(source, target);

		System.out.println("number of nodes in paths:" + graphNodeSet.size());
		System.out.println("number of edges in paths:" + graphEdgeSet.size());

		// Vertices are copied first because a copied edge needs copies of its endpoints already in
		// subgraph.
		iter = graphNodeSet.iterator();
		while (iter.hasNext()) {
			Vertex v = (Vertex) iter.next();
			v.copy(subgraph);
		}

		iter = graphEdgeSet.iterator();
		while (iter.hasNext()) {
			Edge e = (Edge) iter.next();
			e.copy(subgraph);
		}

		return listSimplePaths;
	}

	/**
	 * depth-first search recording every simple path from the current node to
	 * the target
	 * 
	 * @param target
	 */
	private void visit(Vertex currentNode, Vertex target) {
		listNodesOnPath.push(currentNode);

		// Reaching the target ends this branch: the path is recorded and the search does not
		// extend past the target.
		if (currentNode.equals(target)) {

			Path p = new Path();

			// we found a simple path, so set it this way
			p.path = (List) listNodesOnPath.clone();
			p.pathAsString = Helper.printPathAsString(p.path);

			setIsElementValue(p);			
			listSimplePaths.add(p);

			Iterator iter = p.path.iterator();

			// The source is handled before the loop because each loop step adds the edge between a
			// vertex and its predecessor.
			UndirectedSparseVertex v = (UndirectedSparseVertex) iter.next();

			p.containedNodeEntities = new HashSet();

			if (!alreadyVisitedNodes.contains(v)) {
				incrementalNodeList.add(v);
				alreadyVisitedNodes.add(v);
			}
			p.containedNodeEntities.add(v.getUserDatum(Node.KEY_ENTITY));

			graphNodeSet.add(v);

			while (iter.hasNext()) {
				UndirectedSparseVertex vnext = (UndirectedSparseVertex) iter.next();
				Edge e = v.findEdge(vnext);
				graphNodeSet.add(vnext);
				graphEdgeSet.add(e);

				v = vnext;

				if (!alreadyVisitedNodes.contains(v)) {
					incrementalNodeList.add(v);
					alreadyVisitedNodes.add(v);
				}

				p.containedNodeEntities.add(v.getUserDatum(Node.KEY_ENTITY));
			}
			// Example: if [A,B,C] is recorded first and [A,C] second, their increments are [A,B,C]
			// and an empty list.
			p.nodeIncrement = incrementalNodeList;
			incrementalNodeList = new ArrayList();
			listNodesOnPath.pop();
			return;
		}

		Iterator neighbors = currentNode.getNeighbors().iterator();

		while (neighbors.hasNext()) {
			Vertex nextVertex = (Vertex) neighbors.next();
			if (!listNodesOnPath.contains(nextVertex))
				visit(nextVertex, target);
		}

		// Consistency check that the popped vertex is the one this call pushed.
		Vertex test = (Vertex) listNodesOnPath.pop();
		if (!test.equals(currentNode))
			System.err.println("not correct vertex");
		
		if(listNodesOnPath.isEmpty())
			System.out.println("all paths found");
	}

	private void setIsElementValue(Path p) {
		Iterator iter = p.path.iterator();
		while (iter.hasNext()) {
			Vertex curV = (Vertex) iter.next();
			// Marks only vertices not yet tagged, since a vertex can lie on several paths.
			if (curV.getUserDatum(KEY_PATHELEMENT) == null) {
				curV.addUserDatum(KEY_PATHELEMENT, new Element(true),
						new UserDataContainer.CopyAction.Shared());
			}
		}
	}

	public ArrayList getPaths() {
		return listSimplePaths;
	}

	public Graph getGraph() {
		return subgraph;
	}

	public static void main(String[] args) {
	}
}
