/*
 * Graph that keeps its nodes and edges twice, in plain lists for getNodes/getEdges and inside an
 * undirected JUNG graph returned by getImplObject. Its id is also stored as a GraphData under
 * KEY_GRAPHDATA among the JUNG graph's user data, and setGraphID updates both copies.
 */
package de.prilania.daligres.graphimplementation.jung;

import de.prilania.daligres.graphinterface.Edge;
import de.prilania.daligres.graphinterface.Graph;
import de.prilania.daligres.graphinterface.Node;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.UndirectedSparseGraph;
import edu.uci.ics.jung.utils.UserDataContainer;

import java.util.ArrayList;
import java.util.List;

public class GraphJUNGImpl implements Graph
{

	private int graphid;
	/**
	 * Holds the vertices and edges and also every user datum of this graph.
	 */
	private edu.uci.ics.jung.graph.Graph junggraph = new UndirectedSparseGraph();
	/**
	 * Created on the first addNode, so getNodes returns null for a graph without nodes.
	 */
	private List nodes;
	/**
	 * Created on the first addEdge, so getEdges returns null for a graph without edges.
	 */
	private List edges;

	public GraphJUNGImpl(int graphid)
	{
		super();
		this.graphid = graphid;

		// Stores the id as user data too; new GraphJUNGImpl(7) leaves graphid 7 and a GraphData
		// whose graphid is 7.
		GraphData id = new GraphData();
		id.graphid = graphid;
		addUserObject(KEY_GRAPHDATA, id);
	}

	@Override
	public void addEdge(Edge e)
	{
		if (edges == null)
			edges = new ArrayList();
		edges.add(e);
		// The edge must be JUNG-backed, because its impl object is cast to a JUNG edge.
		junggraph.addEdge((edu.uci.ics.jung.graph.Edge) e.getImplObject());
	}

	@Override
	public void addNode(Node n)
	{
		if (nodes == null)
			nodes = new ArrayList();
		nodes.add(n);
		junggraph.addVertex((Vertex) n.getImplObject());
	}

	@Override
	public List getEdges()
	{
		return edges;
	}

	@Override
	public List getNodes()
	{
		return nodes;
	}

	@Override
	public void setGraphID(int id)
	{
		// Relies on the GraphData put in place by the constructor; deleting KEY_GRAPHDATA first
		// would make this throw NullPointerException.
		GraphData gd = (GraphData) getUserObject(KEY_GRAPHDATA);
		gd.graphid = id;

		// Updating both the field and the GraphData keeps getGraphID and the stored user data in
		// agreement.
		this.graphid = id;
	}

	@Override
	public int getGraphID()
	{
		return graphid;
	}

	@Override
	public Object getUserObject(Object key)
	{
		return junggraph.getUserDatum(key);
	}

	@Override
	public void addUserObject(Object key, Object data)
	{
		junggraph.setUserDatum(key, data, new UserDataContainer.CopyAction.Shared());
	}

	@Override
	public Object delUserObject(Object key)
	{
		return junggraph.removeUserDatum(key);
	}

	@Override
	public Object getImplObject()
	{
		return junggraph;
	}
}
