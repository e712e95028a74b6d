/*
 * Parses a search query string into a tree of ASTNode objects. build consumes the shared request
 * field from the left: findNextSeperator picks the earliest " and ", " or ", "(" or ")", the text
 * before it goes to parseExpression, and "(" recurses into build, which returns after consuming
 * the matching ")". parseExpression turns a "->" path into a regular expression framed by the
 * start and end strings given to build, or hands a "&" expression to Parameter. Operators are
 * joined in reading order with no precedence.
 */
package de.melbera.search;

import de.melbera.io.DBInputInterface;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* This class uses its own parser to analyze the given search query and build a parse tree for the query
*/

public class BuildEvalTree {
	final static String TRAVERSALOPERATOR = "->";
	final static String SINGLENODEOPERATOR = "&";
	final static String OPENBRK = "(";
	final static String CLOSEBRK = ")";
	final static String AND = "and";
	final static String OR = "or";	
	String request;
	/**
	 * Prefix and suffix of every path regex built by parseExpression; set on each build call,
	 * recursive ones included.
	 */
	String start;
	String end;
	DBInputInterface dbinterface;
	/**
	 * Passed unchanged, with dbinterface, to Parameter.retrieve.
	 */
	HashMap mapReaders;
	int depth;
	
	public BuildEvalTree( String r, DBInputInterface dbinterface, HashMap mapReaders ) {
		this.request = r;
		this.dbinterface = dbinterface;
		this.mapReaders = mapReaders;
	}
	/**
	 * Operators nest left to right: the first becomes a node whose rightchild is the preceding
	 * expression, each later operator fills the current node's leftchild and becomes the new top
	 * with the old node as rightchild, and the last expression fills the top's leftchild. For "a
	 * and b or c" this yields OR(left c, right AND(left b, right a)).
	 */
	ASTNode build( ASTNode node, HashMap mapNodes, String start, String end ) throws ParseException {
		this.start = start;
		this.end = end;
		//iterate over request
		//find next expression that resolves to simple nodes/values
		//if greater depth..
		// 	create simple values ASNode and push request to new curRequest var
		//Evaluate curRequest recursively
		//if returned by subtree root;
		// 	add new node holding subtrees root node as one child and the next evaluated ASNode as second child
		//if same level
		// 	add new node holding previous nodes root node as one child and the next evaluated ASNode as second child
		ASTNode curLogicNode = null;
		ASTNode curExpNode = null;
		if ( node == null ) {
			node = new ASTNode();
		}
		while ( request.length() >= 0 ) {
			//find next index
			PosSeperator sep = findNextSeperator( request );
			String exp = null;
			// An index of 0, a separator at the very start such as a leading bracket, leaves exp
			// null.
			if ( sep.index > 0 ) exp = request.substring( 0, sep.index ).trim();
			else if ( sep.index < 0 ) exp = request.trim();

			if ( sep.index == -1 ) {
				//last expression on this level
				if ( curLogicNode == null ) {
					// a bracket read just before keeps its subtree
					if ( curExpNode == null ) curExpNode = parseExpression( exp, mapNodes );
					return curExpNode;
				} else {
					if ( curExpNode == null ) curExpNode = parseExpression( exp, mapNodes );
					curLogicNode.leftchild = curExpNode;
					return curLogicNode;
				}
			} else {
				if ( sep.sep.equals(OPENBRK) ) {
					// Drops everything up to and including "(" so the recursive call starts inside
					// the bracket; it returns after consuming the matching ")".
					request = request.substring( sep.index + OPENBRK.length() ); 
					
					//jump down on tree
					curExpNode = build( curLogicNode, mapNodes, this.start, this.end );	
					// Recomputed on the text after the bracket; when nothing is left, the -1
					// branch returns the subtree or attaches it to a pending logic node.
					sep = findNextSeperator( request );		
					if ( sep.index == -1 ) continue;	
				} else {
					exp.trim();
					curExpNode = parseExpression( exp, mapNodes );
				}
				if ( sep.sep.equals(CLOSEBRK) ) {
					//return prepared subtree
					// a bracket that holds one expression gives just that expression
					if ( curLogicNode == null ) {
						request = request.substring( sep.index + CLOSEBRK.length() );
						return curExpNode;
					}
					curLogicNode.leftchild = curExpNode;
					request = request.substring( sep.index + CLOSEBRK.length() );

					return curLogicNode;
                 		} 

				if ( sep.sep.equals(AND) ) {
						
					if ( curLogicNode == null ) {
						curLogicNode = new ASTNode();
						curLogicNode.type = ASTNode.TYPE_AND;
						curLogicNode.rightchild = curExpNode;
					} else {
						curLogicNode.leftchild = curExpNode;
						ASTNode newTop = new ASTNode();
						newTop.type = ASTNode.TYPE_AND;
						newTop.rightchild = curLogicNode;
						curLogicNode = newTop;
					}
					// sep.index points at the whitespace before "and", so adding its length plus
					// one skips both; "a and b" with index 1 leaves " b", trimmed later.
					request = request.substring( sep.index + AND.length() + 1 );
					curExpNode = null;
				}
				if ( sep.sep.equals(OR) ) {
					if ( curLogicNode == null ) {
						curLogicNode = new ASTNode();
						curLogicNode.type = ASTNode.TYPE_OR;
						curLogicNode.rightchild = curExpNode;
					} else {
						curLogicNode.leftchild = curExpNode;
						ASTNode newTop = new ASTNode();
						newTop.type = ASTNode.TYPE_OR;
						newTop.rightchild = curLogicNode;
						newTop.leftchild = curExpNode;
						curLogicNode = newTop;
						
					}
					request = request.substring( sep.index + OR.length() + 1 );
					curExpNode = null;

				}
			}	

		}
		return curLogicNode;

	}
        /**
         * Returns the earliest separator, or sep null with index -1 when none is found. "and" and
         * "or" count only with whitespace on both sides, so "band" is not split. An operator wins
         * only if it precedes every bracket, so one after ")" is found on a later call.
         */
        PosSeperator findNextSeperator( String request ) throws ParseException {

                Matcher m = Pattern.compile ( "\\sand\\s").matcher( request );
                int minAND;
		if ( m.find() ) minAND = m.start();
		else minAND = Integer.MAX_VALUE;
		m = Pattern.compile ( "\\sor\\s").matcher( request );
		int minOR;
		if ( m.find() ) minOR = m.start();
		else minOR = Integer.MAX_VALUE;
                m = Pattern.compile ( "\\(").matcher( request );
                int minOPENBRK;
                if ( m.find() ) minOPENBRK = m.start();
                else minOPENBRK = Integer.MAX_VALUE;
		m = Pattern.compile ( "\\)").matcher( request );
		int minCLOSEBRK;
		if ( m.find() ) minCLOSEBRK = m.start();
		else minCLOSEBRK = Integer.MAX_VALUE;
		if ( (minAND < minOR ) && ( minAND < minOPENBRK ) && ( minAND < minCLOSEBRK ) && ( minAND >= 0 ) ) return new PosSeperator( AND, minAND );
		else if ( (minOR < minAND ) && ( minOR < minOPENBRK ) && ( minOR < minCLOSEBRK ) && ( minOR >= 0 ) ) return new PosSeperator( OR, minOR );
		else if ( (minOPENBRK < minCLOSEBRK) && ( minOPENBRK >= 0 ) ) return new PosSeperator( OPENBRK, minOPENBRK); 
		else if ( (minCLOSEBRK >= 0 ) && ( minCLOSEBRK != Integer.MAX_VALUE ) ) return new PosSeperator( CLOSEBRK, minCLOSEBRK );
		else return new PosSeperator( null, -1 );
                
                


        }
	class PosSeperator {

		String sep;
		int index;
		public PosSeperator( String sep, int index ) {
	
			this.sep = sep;
			this.index = index;
		}
	}
 	/**
 	 * Returns null for blank input. Otherwise the pattern is start, one piece per "->" element,
 	 * then ".*?" and end. With start "S" and end "E", "a->*b*" gives "S.*?a.*?(b)?.*?E": the first
 	 * element always gets ".*?", a leading "*" adds ".*?" and a trailing "*" makes the element
 	 * optional.
 	 */
 	ASTNode parseExpression( String exp, HashMap mapNodes ) throws ParseException {
		if ( exp.trim().length() == 0 ) return null;
		ASTNode node = new ASTNode();

		StringBuffer buf = new StringBuffer();
		if ( !exp.trim().startsWith( SINGLENODEOPERATOR ) ) {
			buf.append( start );
		} else {
			//parsing single node statement
			exp = exp.trim().substring( SINGLENODEOPERATOR.length() );
			// A "&" expression is not a path: Parameter.retrieve receives the node, its
			// parameterTABATTR becomes the expression, and no pattern is compiled.
			Parameter p = new Parameter();
			p.retrieve( exp, dbinterface, mapNodes, node, mapReaders );
			node.expression = p.parameterTABATTR;
			node.type = ASTNode.TYPE_SINGLEEXPRESSION;
			return node;
	
		}	
		int curtoknum = 0;
		String[] pathelems = exp.split( TRAVERSALOPERATOR ); 
		for ( int i = 0, len = pathelems.length; i < len; i++ ) {
			curtoknum++;
			String curPathelem = pathelems[i];
			boolean isPathAsterisk = false;
			boolean isNodeAsterisk = false;

			if ( ( curtoknum == 1 ) && !( curPathelem.startsWith( "*" ) ) ) {
				isPathAsterisk = true;
			}
			if ( curPathelem.startsWith( "*" ) ) {
				isPathAsterisk = true;
				curPathelem = curPathelem.substring( 1 );
			}
			if ( curPathelem.endsWith( "*" ) ) {
				isNodeAsterisk = true;
				curPathelem = curPathelem.substring( 0, curPathelem.length() - 1 );
			}
			// This local start is the position of "[", hiding the start field; the text before it
			// is the element name.
			int start = curPathelem.indexOf( "[" );
			String tabattr;
			if ( start < 0 ) //key-key2 ("noParameter")
				tabattr = curPathelem.trim();
			else //nodeID[.....] ("parameter")
				tabattr = curPathelem.substring( 0, start ).trim();
			// Element names must start with a word character or "!", so a "&" inside a path is
			// rejected with its own message.
			if ( !( tabattr.matches( "[\\w!].*" ) ) ) {
				if ( tabattr.startsWith( SINGLENODEOPERATOR ) ) {
					throw new ParseException( "invalid singlenode-check used in path at: " + tabattr );

				} else {
					throw new ParseException( "invalid starting character used in path at: " + tabattr );
				}
			}
			
			Parameter p = new Parameter();
			p.retrieve( curPathelem, dbinterface, mapNodes, node, mapReaders );
			if ( curPathelem.startsWith( "!" ) ) {
				// A negated element without brackets becomes a negative lookahead that consumes
				// nothing; as first element "!c" gives "(?!.*?X)", where X is the Parameter's
				// parameterTABATTR.
				if ( start < 0 ) {  
					//negated path element without parameter: negative lookahead
					buf.append( "(?!" );
					if ( isPathAsterisk ) buf.append( ".*?" );
					if ( isNodeAsterisk ) buf.append( "(" + p.parameterTABATTR + ")?" + ")" );
					else buf.append( p.parameterTABATTR + ")" );
				} else {
					//negated path element with parameter
					if ( isPathAsterisk ) buf.append( ".*?" );
					buf.append( p.parameterTABATTR ); 
				}
			} else {
				// Plain elements use tabattr, the name before any "[", so bracketed parameters
				// stay out of the pattern and reach the node only through Parameter.retrieve.
				if ( isPathAsterisk ) buf.append( ".*?" );
				if ( isNodeAsterisk ) buf.append( "(" + tabattr + ")?" );
				else buf.append( tabattr );
			}

		}
		buf.append( ".*?" + end);
		node.setExpression( buf.toString() );
		return node;	
	}
	public static void main( String[] args ) {
	}
}
