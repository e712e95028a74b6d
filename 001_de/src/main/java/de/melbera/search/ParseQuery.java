/*
 * Parses a text query of the form "[select n1,n2|*] [with param] from param to param [over ...]"
 * into an ASTNode tree. Each parameter goes through a new Parameter, which stores value lists as
 * user data on the vertices in the map passed to parse. The source, target and value-source
 * vertices and the selected result-node names are kept in fields for the getters after parse
 * returns. The 'with' clause is parsed before 'from' because its vertex decides whether the 'from'
 * values are translated through the database. The text after 'over' is handed to BuildEvalTree.
 */
package de.melbera.search;

import de.prilania.daligres.graphinterface.Node;
import de.melbera.io.DBInputInterface;

import edu.uci.ics.jung.graph.Vertex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseQuery {
	static final String SELECT = "select";
	static final String WITH = "with";
	static final String FROM = "from";
	static final String TO = "to";
	static final String OVER = "over";

	Vertex source;

	Vertex target;

	/**
	 * Stays null unless the query has a 'with' clause.
	 */
	Vertex datasourcenode;
	
	HashMap mapNodes;
	
	HashMap mapReaders;

	DBInputInterface dbinterface;
	
	/**
	 * null means no restriction: "*" alone, or no 'select' clause.
	 */
	HashSet selectedResultSetNodes;

	/**
	 * parse works on the map passed to it, not on the mapNodes stored here.
	 */
	public ParseQuery(DBInputInterface dbinterface, HashMap mapNodes, HashMap mapReaders) {
		this.dbinterface = dbinterface;
		this.mapReaders=mapReaders;
		this.mapNodes=mapNodes;
	}

	// parse the given request
	public ASTNode parse(String request, HashMap mapNodes) throws ParseException {
		//remove old values for all vertices 
		for (Iterator iter=mapNodes.keySet().iterator();iter.hasNext();) {
			// Clears the value lists of the previous query, so values from it are not seen in this
			// one.
			Vertex curV=(Vertex)mapNodes.get(iter.next());
			if (curV!=null) {
				curV.removeUserDatum(Node.KEY_REPOSITORY_ORIGINALVALUELIST);
				curV.removeUserDatum(Node.KEY_REPOSITORY_TRANSLATEDVALUELIST);
				}
		}
		// parse (optional) select (part)
		int indexSelect=indexOfKeyword(request,SELECT);
		int indexWith=indexOfKeyword(request,WITH);
		int indexFrom=indexOfKeyword(request,FROM);
		int nextIndex;
		if (indexSelect>=0){
			if (indexWith>0)
				nextIndex=indexWith;
			else nextIndex = indexFrom;

			
			// The "+1" skips the space after the keyword. "select a.x, b.y from ..." gives the
			// names {"a.x", "b.y"}.
			String selectstring=request.substring(indexSelect+SELECT.length()+1,nextIndex).trim();
			if (selectstring.length()==0)
				throw new ParseException("missing parameter following 'select' clause near: "+request.substring(indexSelect,nextIndex));

			selectedResultSetNodes=new HashSet();
			StringTokenizer tok=new StringTokenizer(selectstring,",");
			while (tok.hasMoreTokens()) {
				selectedResultSetNodes.add(tok.nextToken().trim());				
			}
			if (selectedResultSetNodes.size()==1&&selectedResultSetNodes.contains("*"))
				selectedResultSetNodes=null;
			if (selectedResultSetNodes!=null&&selectedResultSetNodes.size()==0)
				selectedResultSetNodes=null;
		}
		
		// parse (optional) with (part)
		if (indexWith>=0){
			// The 'with' text runs up to 'from'. It is parsed with no database interface and
			// without reading the reader's data, so only the reader and mapping are attached to
			// the vertex.
			String param=request.substring(indexWith+WITH.length()+1,indexFrom).trim();
			if (param.length()==0)
				throw new ParseException("missing or wrong parameter following 'with' clause near: "+request.substring(indexWith,indexFrom));
			else {
				Parameter p=new Parameter();
				p.retrieve(param, null, mapNodes,Node.KEY_REPOSITORY_ORIGINALVALUELIST,this.mapReaders,false);
				datasourcenode=(Vertex)mapNodes.get(p.parameterTABATTR);
				if (datasourcenode==null)
					throw new ParseException("Parse Error near 'with' clause: couldn't find Table in Repository");
				// The request is cut after 'with', so 'from' is searched for again in the rest.
				request=request.substring(indexWith+WITH.length()+1);
			}
		}
		
		// parse from part
		indexFrom=indexOfKeyword(request,FROM);
		if (indexFrom<0) {
			// A missing 'from' or 'to' is printed and returns null instead of throwing.
			ParseException.printError("missing 'from' clause");
			return null;
		} else {
			request=request.substring(indexFrom+FROM.length()+1);
			int indexTo=indexOfKeyword(request,TO);
			String parameter;
			if (indexTo<0) {
				ParseException.printError("missing 'to' clause");
				return null;
			}
			else {
				parameter=request.substring(0,indexTo).trim();
				// The 'from' parameter must start with a letter or "!".
				if (parameter.length()==0 || !parameter.matches("[!a-zA-Z].*"))
					throw new ParseException("missing parameter following 'from' clause");
				else {
					Parameter p=new Parameter();
					// With a value source, the source values go to the translated value list and are
					// mapped through the database. Otherwise they go to the original one without it.
					if (this.datasourcenode!=null) {
						p.retrieve(parameter, dbinterface, mapNodes,Node.KEY_REPOSITORY_TRANSLATEDVALUELIST,mapReaders);
						if (parameter.trim().startsWith("!")&&p.values==null) {
							throw new ParseException("Negatation at sourcenode only valid, if values are given");
						}
					}
					else
						p.retrieve(parameter, null, mapNodes,Node.KEY_REPOSITORY_ORIGINALVALUELIST,mapReaders);
					source=(Vertex)mapNodes.get(p.parameterTABATTR);
					String start=p.parameterTABATTR;
					
					// parse to part
					request=request.substring(indexTo+TO.length()+1);
					int ind_over=indexOfKeyword(request,OVER);
					if (ind_over>0) {
						parameter=request.substring(0,ind_over).trim();
					}
					else {
						parameter=request.trim();						
					}
						
					// \w also lets the target start with a digit or an underscore.
					if (parameter.length()==0 || !parameter.matches("[!\\w].*"))  
						throw new ParseException("missing parameter following 'to' clause");
					else {
						p=new Parameter();
						// Target values always go to the translated list, through the database
						// interface.
						p.retrieve(parameter, dbinterface, mapNodes,Node.KEY_REPOSITORY_TRANSLATEDVALUELIST,mapReaders);
						if (parameter.trim().startsWith("!")&&p.values==null) {
							throw new ParseException("Negatation at targetnode only valid, if values are given");
						}
						
						target=(Vertex)mapNodes.get(p.parameterTABATTR);							
						String end=p.parameterTABATTR;
											

						// parse over part (OVER || empty)
						ASTNode root=null;
						// Without 'over', the tree is a single expression node with the expression
						// "start.*end", for example "a.x.*b.y".
						if (ind_over<0) {
							root=new ASTNode();
							root.type=ASTNode.TYPE_EXPRESSION;
							root.setExpression(start+".*"+end);
						}
						else {
							// The text after "over" is built into a tree between the start and end
							// labels. A null tree counts as a parse failure.
							request=request.substring(ind_over+OVER.length());
							BuildEvalTree e=new BuildEvalTree(request,dbinterface,this.mapReaders);						
							root=e.build(null,mapNodes,start,end);
							if (root==null)
								throw new ParseException("failed to evaluate");
						}
						return root;
					}
				}
			}
			
		}
		
	}

	/**
	 * The index of the keyword standing as a word of its own, or -1; so "to" in "potato" is
	 * no keyword.
	 */
	static int indexOfKeyword(String request, String keyword) {
		// Matches only a keyword with whitespace or the string start before it and whitespace or
		// the string end after it. The match is case-sensitive, so "FROM" is not found.
		Matcher m=Pattern.compile("(?<!\\S)"+keyword+"(?=\\s|$)").matcher(request);
		return m.find() ? m.start() : -1;
	}

	public Vertex getSourceNode() {

		return source;
	}

	public Vertex getTargetNode() {

		return target;
	}

	public Vertex getValueNode() {

		return datasourcenode;

	}
	
	public HashSet getSelectedResultSetNodes() {
		return selectedResultSetNodes;
	}
	
	static public void main (String args[]) {
	}
}
