/*
 * Holds one source value for a reader: a kind code (GENERIC or BLAST), an ID, a database type and
 * a query identifier.
 */
package de.melbera.structs;

//TODO: do enum conversion
public class BLASTReaderSourceValueContainer {
	
	public static final int GENERIC = 1;
	public static final int BLAST = 2;
	public int valueclass;

	public String ID;

	public String dbtype;

	public String idQuery;
	
	public BLASTReaderSourceValueContainer(int whichclass){
		this.valueclass = whichclass;
	}
	
	/**
	 * Prints as the query identifier, which is null until idQuery is set.
	 */
	public String toString(){
		return idQuery;
	}
}
