/*
 * Exposes the implementation-specific object behind a graph, node or edge.
 */
package de.prilania.daligres.graphinterface;

public interface Extract
{
	Object getImplObject();
}
