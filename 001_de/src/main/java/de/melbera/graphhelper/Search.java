package de.melbera.graphhelper;

import de.prilania.daligres.graphinterface.Node;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;

import java.util.Iterator;

/**
 * stellt verschiedene Methoden bereit, mit der Elemente im Graphen gesucht
 * werden können
 * 
 */
public class Search {

	/**
	 * sucht einen Vertex mit gleichen Nutzerdaten
	 * @param g Graph welcher durchsucht werden soll
	 * @param v die zu suchende Ressource, welche einen UserDatum des Typs
	 * @link Node.NodeEntity besitzt
	 * @return null falls nicht vorhanden, ansonsten den
	 *         Vertex mit dem angegebenen UserDatum
	 */
	public static Vertex searchVertexByData(Graph g, Vertex v) {

		Node.NodeEntity ent = (Node.NodeEntity) v
				.getUserDatum(Node.KEY_ENTITY);

		Iterator iter = g.getVertices().iterator();

		Vertex curvertex;
		Node.NodeEntity curent;

		while (iter.hasNext()) {
			curvertex = (Vertex) iter.next();
			curent = (Node.NodeEntity) curvertex
					.getUserDatum(Node.KEY_ENTITY);

			if (curent.equals(ent)) {
				return curvertex;
			}
		}
		return null;
	}

}
