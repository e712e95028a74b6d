/*
 * Factory and holder for the plain graph, node and edge classes, plus a key/value store of its
 * own. The create methods only build objects; a graph appears in getGraphList only after
 * addGraphToContainer is called with it.
 */
package de.prilania.daligres.graphimplementation.plain;

import de.prilania.daligres.graphinterface.Edge;
import de.prilania.daligres.graphinterface.Graph;
import de.prilania.daligres.graphinterface.GraphContainer;
import de.prilania.daligres.graphinterface.Node;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GraphContainerPlainImpl implements GraphContainer
{

	/**
	 * Graphs in the order they were added; duplicates are kept.
	 */
	List graphs = new ArrayList();
	/**
	 * Container-level user data; Hashtable throws NullPointerException for a null key or value.
	 */
	Hashtable userobjects = new Hashtable();

	public void addGraphToContainer(Graph g)
	{
		graphs.add(g);
	}

	public Edge createEdge(Node n1, Node n2)
	{
		return new EdgePlainImpl(n1, n2);
	}

	public Graph createGraph(int graphid)
	{
		return new GraphPlainImpl(graphid);
	}

	public Node createNode()
	{
		return new NodePlainImpl();
	}

	@Override
	public List getGraphList()
	{
		// Returns the live list, so changes made through it change the container.
		return graphs;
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
}
