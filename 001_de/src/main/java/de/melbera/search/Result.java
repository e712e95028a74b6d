package de.melbera.search;

import de.melbera.structs.GIDContainer;

import java.util.HashMap;

/**
 * wrapper class to pass more than one value between methods 
 */
public class Result {
	
	public Object sourcevalue;
	public GIDContainer gidcontainer;

	public HashMap selectedReturnNodes;

	/**
	 * Returns null for a node that was not selected. Throws NullPointerException if
	 * selectedReturnNodes was never set.
	 */
	public String getValueOfNode(String node) {
		return (String) selectedReturnNodes.get(node);
	}
}
