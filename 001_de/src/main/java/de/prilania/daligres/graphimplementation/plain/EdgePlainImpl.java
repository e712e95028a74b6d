/*
 * Edge between two plain nodes that stores its two endpoints directly and registers itself with
 * both of them, so the nodes can find their neighbours. User data is kept in a local Hashtable.
 */
package de.prilania.daligres.graphimplementation.plain;

import de.prilania.daligres.graphinterface.Edge;
import de.prilania.daligres.graphinterface.Extract;
import de.prilania.daligres.graphinterface.Node;

import java.util.Hashtable;
import java.util.Set;

public class EdgePlainImpl implements Edge, Extract
{

	/**
	 * Endpoints as given; the edge has no direction beyond the order of the constructor arguments.
	 */
	NodePlainImpl source;
	NodePlainImpl target;
	Hashtable userobjects;

	public EdgePlainImpl(Node n1, Node n2)
	{
		super();
		// Runs before userobjects exists; the nodes only keep the reference here, so nothing reads
		// this edge's data yet.
		setSibblings(n1, n2);
		userobjects = new Hashtable();
	}

	public void setSibblings(Node n1, Node n2)
	{
		// Both nodes must be plain nodes, because getImplObject is cast to NodePlainImpl.
		source = (NodePlainImpl) n1.getImplObject();
		target = (NodePlainImpl) n2.getImplObject();
		n1.setEdgeReference(this);
		n2.setEdgeReference(this);
	}

	public Set getNodes()
	{
		return null;
	}

	/**
	 * Returns target only when n is source; any other node gets source. For an edge A–B,
	 * getOpposite(A) is B, getOpposite(B) is A, and getOpposite(C) is A.
	 */
	public Node getOpposite(Node n)
	{
		if (n.equals(source))
			return target;
		else
			return source;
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
}
