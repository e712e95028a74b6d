/*
 * A mutable, untyped two-field holder; the no-argument constructor leaves both fields null.
 */
package de.melbera.structs;

/**
 * struct paar
 *
 *
 */
public class Pair {
	public Object first;
	public Object second;
	
	public Pair(){}
	
	public Pair(Object f, Object s){
		first = f;
		second = s;
	}
}
