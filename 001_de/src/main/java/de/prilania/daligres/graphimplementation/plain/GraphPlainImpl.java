/*
 * Graph that keeps its nodes and edges in plain lists and its user data in a Hashtable, and
 * returns itself as its impl object. Its id is stored both in a field and in a GraphData under
 * KEY_GRAPHDATA, and setGraphID keeps the two in step.
 */
package de.prilania.daligres.graphimplementation.plain;

import de.prilania.daligres.graphinterface.Edge;
import de.prilania.daligres.graphinterface.Extract;
import de.prilania.daligres.graphinterface.Graph;
import de.prilania.daligres.graphinterface.Node;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GraphPlainImpl implements Graph, Extract
{

	int graphid;
	/**
	 * Created on the first addNode, so getNodes returns null for a graph without nodes.
	 */
	List nodes;
	/**
	 * Created on the first addEdge, so getEdges returns null for a graph without edges.
	 */
	List edges;
	Hashtable userobjects;

	public GraphPlainImpl(int graphid)
	{
		super();
		this.graphid = graphid;
		// Must come before addUserObject below, which would otherwise throw NullPointerException
		// on the still-null table.
		userobjects = new Hashtable();

		// new GraphPlainImpl(3) leaves graphid 3 and a GraphData whose graphid is 3.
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
	}

	@Override
	public void addNode(Node n)
	{
		if (nodes == null)
			nodes = new ArrayList();
		nodes.add(n);
	}

	@Override
	public int getGraphID()
	{
		return graphid;
	}

	@Override
	public void setGraphID(int id)
	{
		// Relies on the GraphData put in place by the constructor; deleting KEY_GRAPHDATA first
		// would make this throw NullPointerException.
		GraphData gd = (GraphData) getUserObject(KEY_GRAPHDATA);
		gd.graphid = id;

		this.graphid = id;
	}

	@Override
	public Object getUserObject(Object key)
	{
		return userobjects.get(key);
	}

	@Override
	public void addUserObject(Object key, Object data)
	{
		userobjects.put(key, data);
	}

	@Override
	public Object delUserObject(Object key)
	{
		return userobjects.remove(key);
	}

	@Override
	public Object getImplObject()
	{
		return this;
	}

	@Override
	public List getNodes()
	{
		return nodes;
	}

	@Override
	public List getEdges()
	{
		return edges;
	}
}
