/*
 * A raw ArrayList of values with flags for negation, translation and hashing, plus an optional
 * hashed set and a placeholder list.
 */
package de.melbera.structs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BooleanValueList extends ArrayList{
	private static final long serialVersionUID = 1L;

	public boolean negate = false;
	
	public boolean translated = false;
	
	public boolean isHashed = false;
	
	public HashSet hashedValues;
	
	public List listPlaceHolderString;
	
}
