package de.melbera.structs;

/**
 * class to encapsulate (user) input data
 * it should save three parts needed for search:
 *         - Wert
 *         - Tablename
 *         - Attributename
 * Attribute can be NULL (for nodes
 *
 */

public class Entity {
	
	public String tablename;
	public String attributename;
	public String value;
	/**
	 * virtual wildcard attribute, if attributename == NULL
	 */
	public String publicName;
	
	/**
	 * Returns only publicName, so an Entity without one prints as null.
	 */
	public String toString(){
		return this.publicName;
	}
}
