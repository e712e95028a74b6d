/*
 * Pairs an integer gid with a list of graph-node entities.
 */
package de.melbera.structs;

import java.util.List;

public class GIDContainer {
	public int gid;
	public List nodesGraphEntities;
}
