package de.melbera.searchjungimpl;

import java.util.HashSet;
import java.util.List;

/**
 * One source-to-target path; SimplePath.visit fills path, pathAsString, containedNodeEntities and
 * nodeIncrement.
 */
public class Path {

	/**
	 * flag if this path has been checked
	 */
	public boolean alreadyChecked = false;

	/**
	 * the number of the path
	 */
	public Integer pathnumber;
	
	/**
	 * a <code>String</code> representation of the path
	 */
	public String pathAsString;
	
	/**
	 * list of nodes on this path 
	 */
	public List path;
	
	/**
	 * set of nodeentities on the path
	 */
	public HashSet containedNodeEntities;
	/**
	 * list of the nodes on this path that no earlier found path contained
	 */
	public List nodeIncrement;
}
