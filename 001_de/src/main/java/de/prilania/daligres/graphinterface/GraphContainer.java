/*
 * Factory for graphs, nodes and edges of one implementation, and a list of collected graphs.
 */
package de.prilania.daligres.graphinterface;

import java.util.List;

public interface GraphContainer extends UserDataInterface
{
	Graph createGraph(int graphid);

	Node createNode();

	Edge createEdge(Node n1, Node n2);

	void addGraphToContainer(Graph g);

	List getGraphList();
}
