/*
 * Node that learns its edges through setEdgeReference, which EdgePlainImpl calls on both
 * endpoints, and derives its neighbours from those edges on demand. User data is kept in a
 * Hashtable, and toString is built from the NodeEntity under KEY_ENTITY.
 */
package de.prilania.daligres.graphimplementation.plain;

import de.prilania.daligres.graphinterface.Edge;
import de.prilania.daligres.graphinterface.Extract;
import de.prilania.daligres.graphinterface.Node;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class NodePlainImpl implements Node, Extract
{

	Hashtable userobjects = new Hashtable();
	/**
	 * The edges that registered themselves; a node without edges has no neighbours.
	 */
	Set refedges = new HashSet();

	@Override
	public Set getNeighbors()
	{
		// A new set is built on each call from the registered edges: a node A with edges A–B and
		// A–C gives {B, C}. Two edges to the same node give it only once, and an edge from A to A
		// gives A itself.
		Set nodes = new HashSet();
		Iterator iter = refedges.iterator();
		while (iter.hasNext())
		{
			EdgePlainImpl e = (EdgePlainImpl) iter.next();
			nodes.add(e.getOpposite(this));
		}
		return nodes;
	}

	@Override
	public void setEdgeReference(Edge e)
	{
		if (refedges == null)
			refedges = new HashSet();
		// Being a set, registering the same edge twice keeps it once.
		refedges.add(e);
	}

	@Override
	public Object getImplObject()
	{
		return this;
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
	public String toString()
	{
		// Throws NullPointerException when no NodeEntity is stored under KEY_ENTITY; otherwise
		// gives "table.attribute".
		NodeEntity ne = (NodeEntity) getUserObject(KEY_ENTITY);
		return new StringBuffer().append(ne.tablename).append(".").append(ne.attributename).toString();
	}
}
