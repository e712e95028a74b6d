/*
 * Builds the same small graph through two GraphContainer implementations and prints what each
 * backing structure holds. The constructor runs the JUNG variant, then the plain one. Each creates
 * a graph, two nodes and one edge through its container, then registers the graph. It then reads
 * the graph back as entry 0 of getGraphList and unwraps getImplObject to count nodes and edges.
 */
package de.prilania.daligres.graphtest;

import de.prilania.daligres.graphimplementation.jung.GraphContainerJUNGImpl;
import de.prilania.daligres.graphimplementation.plain.GraphContainerPlainImpl;
import de.prilania.daligres.graphimplementation.plain.GraphPlainImpl;
import de.prilania.daligres.graphinterface.Edge;
import de.prilania.daligres.graphinterface.Graph;
import de.prilania.daligres.graphinterface.GraphContainer;
import de.prilania.daligres.graphinterface.Node;

public class Graphtest {
	public Graphtest() {
		testJung();
		testPlain();
	}

	void testPlain(){
		GraphContainer gc = new GraphContainerPlainImpl();
		Graph g = gc.createGraph(2);

		Node n1 = gc.createNode();
		Node n2 = gc.createNode();
		// Only n1 gets this entity; n2 carries no user object.
		Node.NodeEntity ent = new Node.NodeEntity("a","b","c");
		n1.addUserObject(Node.KEY_ENTITY,ent);
		g.addNode(n1);
		g.addNode(n2);

		Edge e = gc.createEdge(n1,n2);
		g.addEdge(e);
		gc.addGraphToContainer(g);
		// Both the listed graph and its impl object are cast to GraphPlainImpl, so both must be
		// that type.
		GraphPlainImpl gp = (GraphPlainImpl)((GraphPlainImpl)gc.getGraphList().get(0)).getImplObject();
		System.out.println("Graphid: "+gp.getGraphID());
		System.out.println("Nodes: "+gp.getNodes().size());
		System.out.println("Edges: "+gp.getEdges().size());
		System.out.println("done PlainImpl");
	}

	void testJung(){
		GraphContainer gc = new GraphContainerJUNGImpl();
		Graph g = gc.createGraph(1);
		Node n1 = gc.createNode();
		Node n2 = gc.createNode();
		g.addNode(n1);
		g.addNode(n2);
		Edge e = gc.createEdge(n1,n2);
		g.addEdge(e);
		gc.addGraphToContainer(g);

		// The counts below come from the JUNG graph returned by getImplObject, not from the
		// wrapper.
		edu.uci.ics.jung.graph.Graph jungGraph =
			(edu.uci.ics.jung.graph.Graph)
			((Graph)gc.getGraphList().get(0)).getImplObject();

		System.out.println("Graphid: "+((Graph)gc.getGraphList().get(0)).getGraphID());
		System.out.println("Number vertices: "+jungGraph.getVertices().size());
		System.out.println("Number edges: "+jungGraph.getEdges().size());
		System.out.println("done JUNGImpl");
	}

	public static void main(String[] args) {
		new Graphtest();
	}
}
