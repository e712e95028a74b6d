/*
 * Builds a combined key by summing two objects' hash codes, and names the negate-values setting.
 */
package de.melbera.structs;

public class NodeValueStatSettings {
	public Integer getKeyPair(Object logicnode, Object key){
		return new Integer(logicnode.hashCode() + key.hashCode());
	}
	
	public static final Object NEGATE_VALUES = "negate-values";
}
