/*
 * Prints the length, 5, of the literal "^1234".
 */
package de.melbera.tests;

public class Stringtest {
	public Stringtest(){}
	
	public static void main(String[] args){
		String test;
		test = "^1234";
		System.out.println(test.length());
	}
}
