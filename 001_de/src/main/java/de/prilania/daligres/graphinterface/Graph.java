/*
 * Graph contract: add nodes and edges, list them, and read or set a numeric id, plus user data.
 */
package de.prilania.daligres.graphinterface;

import java.util.List;

public interface Graph extends UserDataInterface, Extract
{
	void addNode(Node n);

	void addEdge(Edge e);

	void setGraphID(int id);

	int getGraphID();

	List getNodes();

	List getEdges();

	public static String KEY_GRAPHDATA = "GD";

	public static class GraphData
	{
		/**
		 * Stays -1 unless an id is set through a constructor or this field.
		 */
		public int graphid = -1;

		public GraphData()
		{
		}

		public GraphData(int graphid)
		{
			this.graphid = graphid;
		}
	}
}
