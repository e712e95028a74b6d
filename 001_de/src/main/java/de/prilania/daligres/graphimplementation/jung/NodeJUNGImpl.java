/*
 * Wraps a single undirected JUNG vertex as a Node. Its user data and neighbours come straight from
 * that vertex, and its string form is built from the NodeEntity stored under KEY_ENTITY.
 */
package de.prilania.daligres.graphimplementation.jung;

import de.prilania.daligres.graphinterface.Edge;
import de.prilania.daligres.graphinterface.Extract;
import de.prilania.daligres.graphinterface.Node;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.UndirectedSparseVertex;
import edu.uci.ics.jung.utils.UserDataContainer;

import java.util.Set;

public class NodeJUNGImpl implements Node, Extract
{

	/**
	 * The wrapped vertex; it holds all of this node's user data.
	 */
	Vertex node = new UndirectedSparseVertex();

	@Override
	public Object getUserObject(Object key)
	{
		return node.getUserDatum(key);
	}

	@Override
	public Set getNeighbors()
	{
		// The set comes from JUNG and holds Vertex objects, not NodeJUNGImpl wrappers; use getName
		// or getUserDatum on them.
		return node.getNeighbors();
	}

	/**
	 * Does nothing, because the JUNG vertex learns its edges from the JUNG graph rather than from
	 * this call.
	 */
	@Override
	public void setEdgeReference(Edge e)
	{
	}

	@Override
	public void addUserObject(Object key, Object data)
	{
		node.setUserDatum(key, data, new UserDataContainer.CopyAction.Shared());
	}

	@Override
	public Object delUserObject(Object key)
	{
		return node.removeUserDatum(key);
	}

	@Override
	public Object getImplObject()
	{
		return node;
	}

	@Override
	public String toString()
	{
		return getName(node);
	}

	/**
	 * Static so it can label a bare Vertex from getNeighbors; a NodeEntity with tablename "orders"
	 * and attributename "id" gives "orders.id". It throws NullPointerException when no NodeEntity
	 * is stored under KEY_ENTITY.
	 */
	public static String getName(Vertex node)
	{
		NodeEntity ne = (NodeEntity) node.getUserDatum(KEY_ENTITY);
		return new StringBuffer().append(ne.tablename).append(".").append(ne.attributename).toString();
	}
}
