/*
 * Checked exception for a failed query parse. It keeps its message to print before the stack trace
 * and has a static helper that prints an error without throwing.
 */
package de.melbera.search;

public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;
	 
	String error;
	
	public ParseException(String message) {
		super(message);
		error=message;
	}
	
	public void printStackTrace() {
		System.err.println(error);
		super.printStackTrace();
	}
	
	static public void printError(String message) {
		System.err.println("Parsing error");
		System.err.println(message);
		
	}
	
}
