/*
 * Adapts one undirected JUNG edge to the Edge interface; the edge's endpoints and all its user
 * data live in the wrapped JUNG object, which getImplObject hands out.
 */
package de.prilania.daligres.graphimplementation.jung;

import de.prilania.daligres.graphinterface.Edge;
import de.prilania.daligres.graphinterface.Extract;
import de.prilania.daligres.graphinterface.Node;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.UndirectedSparseEdge;
import edu.uci.ics.jung.utils.UserDataContainer;

public class EdgeJUNGImpl implements Edge, Extract
{

	/**
	 * The JUNG edge built in the constructor; it is never replaced afterwards.
	 */
	UndirectedSparseEdge edge;

	public EdgeJUNGImpl(Node n1, Node n2)
	{
		super();
		// Both nodes must be JUNG-backed, because their getImplObject results are cast to Vertex;
		// a plain node here fails with ClassCastException.
		edge = new UndirectedSparseEdge((Vertex) n1.getImplObject(), (Vertex) n2.getImplObject());
	}

	@Override
	public void setSibblings(Node n1, Node n2)
	{
		// endpoints are fixed when the JUNG edge is constructed
	}

	@Override
	public Object getUserObject(Object key)
	{
		return edge.getUserDatum(key);
	}

	@Override
	public void addUserObject(Object key, Object data)
	{
		// The Shared copy action makes a JUNG copy of this edge refer to the same data object
		// rather than a duplicate.
		edge.setUserDatum(key, data, new UserDataContainer.CopyAction.Shared());
	}

	@Override
	public Object delUserObject(Object key)
	{
		return edge.removeUserDatum(key);
	}

	@Override
	public Object getImplObject()
	{
		return edge;
	}
}
