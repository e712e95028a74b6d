package de.melbera.search;

import java.util.HashSet;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;

/**
* A node of the evaluation tree built from a search query: either a logical
* operator (and/or) with two children or a path/single-node expression.
*/
public class ASTNode {
	/**
	 * These are distinct bit values. setExpression always sets TYPE_EXPRESSION.
	 */
	public static final int TYPE_OR = 1;
	public static final int TYPE_AND = 2;
	public static final int TYPE_EXPRESSION = 4;
	public static final int TYPE_SINGLEEXPRESSION = 8;
	public String expression;
	public int type;

	public Pattern pattern;
	
	public Stack validPaths = new Stack();
	public List cachedDataValueNodes;
	/** the path whose value nodes cachedDataValueNodes holds */
	public Object cachedDataValuePath;
	public HashSet validPathIDs = new HashSet();
	public boolean changed;
	public boolean currentValueHasPassed = false;
	public boolean expressionWas = false;

	public ASTNode leftchild;
	public ASTNode rightchild;
	
	public void setExpression( String exp ) {
		
		expression = exp;
		// Throws PatternSyntaxException if exp is not a valid regex.
		pattern = Pattern.compile( exp );
		type = TYPE_EXPRESSION;
	}

	
}
