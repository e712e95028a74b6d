package de.melbera.gui;

import de.melbera.searchjungimpl.SimplePath;

import edu.uci.ics.jung.graph.Vertex;

import org.apache.commons.collections.Predicate;

/**
 * predicate to decide whether only nodes of the path are to be returned or all
 * nodes
 * 
 */
public class PredicateShowPathNodes implements Predicate {

    boolean enable;

    public PredicateShowPathNodes(boolean enable) {
	this.enable = enable;
    }

    void setEnable(boolean enable) {
	this.enable = enable;
    }

    /**
     * When disabled, everything passes. When enabled, only vertices carrying a
     * SimplePath.KEY_PATHELEMENT datum pass, and non-vertices such as edges are rejected.
     */
    public boolean evaluate(Object element) {
	if (!enable)
	    return true;
	if (element instanceof Vertex) {
	    Vertex v = (Vertex) element;
	    if (v.getUserDatum(SimplePath.KEY_PATHELEMENT) != null)
		return true;
	    else
		return false;
	} else
	    return false;
    }

}
