/*
 * Filters graph IDs fetched through a database interface against a parsed query's AST. The call
 * order is the constructor or setup, then prepareStatement, then getNextResult until it returns
 * null. prepareStatement reads the source, target and value nodes, their negation flags and a
 * value iterator. getNextResult pulls GIDContainers, and when none is left it calls
 * getResultSetForNextSourceValue to send the next query. evalGID marks each graph's entities in
 * per-vertex BitSets, checks the root's valid paths against those bits, then runs treeEval for
 * value checks. The vertices' KEY_BITARRAY and KEY_CURRENTDBVALUE user data is the state these
 * steps share.
 */
package de.melbera.searchjungimpl;

import de.prilania.daligres.graphinterface.Node;
import de.melbera.io.DBInputInterface;
import de.melbera.io.ReaderInterface;
import de.melbera.search.ASTNode;
import de.melbera.search.ParseQuery;
import de.melbera.search.Result;
import de.melbera.structs.BooleanValueList;
import de.melbera.structs.Entity;
import de.melbera.structs.GIDContainer;
import de.melbera.taskwaitdialog.TaskWaitDialog;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.utils.UserDataContainer;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GraphIDFilter
{

	/**
	 * Key in the parameter map for the query mode; setup compares its value with equals against
	 * the two mode objects below.
	 */
	public static Object QUERY_MODE = "mode";

	public static Object MODE_COMPARE_SINGLEVALUE = "single";

	public static Object MODE_COMPARE_BULK = "bulk";

	TaskWaitDialog twd;

	Object keyEval;

	Object mode = MODE_COMPARE_SINGLEVALUE;

	ParseQuery pq;

	DBInputInterface dbinterface;

	HashMap mapValidValuesGID;

	ASTNode root;

	/**
	 * Maps "TABLE.ATTRIBUTE" strings to graph vertices; evalGID builds that key from each database
	 * entity to find its vertex.
	 */
	HashMap mapNodes;

	String nameSourceTab;

	String nameSourceAttr;

	String nameTargetTab;

	String nameTargetAttr;

	Vertex valueListNode;

	/**
	 * True when the original value list is already translated, so single mode queries each value
	 * as is and skips the mapping.
	 */
	boolean boolSourceValuesTranslated;

	Node.Mapping mapping;

	Node.NodeEntity sourceValueNodeEntity;

	/**
	 * Negation flags of the source and target translated value lists, passed along with those
	 * lists in every query.
	 */
	boolean sinvert = false;

	boolean tinvert = false;

	HashMap parameter;

	/**
	 * Chosen in setup: bulk mode sends one query for all source values, single mode sends one
	 * query per source value.
	 */
	boolean isBulkLoad = false;

	/**
	 * Bulk mode only: maps each translated value to the set of raw source values (as strings) that
	 * produced it, so one graph can yield a result per raw value.
	 */
	HashMap inverseMap;

	ReaderInterface readerValueNode;

	/**
	 * Null means there is no value list and no reader, so one query without a value restriction is
	 * sent.
	 */
	Iterator iteratorSourceValues;

	/**
	 * In single mode the raw value of the current query; in bulk mode and without values the
	 * "TABLE.ATTRIBUTE" string of the source node. It becomes Result.sourcevalue when no inverse
	 * iterator applies.
	 */
	Object cursourceval;

	/**
	 * Without source values this flags that the one unrestricted query was already sent, so the
	 * next request for a query returns false.
	 */
	boolean hasnextSourceValue = false;

	HashSet selectedReturnNodes;

	/**
	 * Last container from getNextGraphID; null once the database yields none, which hasNextResult
	 * reports.
	 */
	GIDContainer curcont;

	/**
	 * Accumulated milliseconds, reset by executeStatement and read through the getters at the end.
	 */
	long timeDBGetSingleResult;

	long timeEval;

	long timeDBSendQuery;

	/**
	 * A null map skips setup, leaving isBulkLoad false, which is single mode.
	 */
	public GraphIDFilter(HashMap parameter)
	{
		if (parameter != null)
		{
			setup(parameter);
		}
	}

	/**
	 * A missing mode key selects bulk mode, and an unknown mode value leaves isBulkLoad unchanged.
	 * For example, {mode: "bulk"} gives true, {} gives true, and {mode: "x"} keeps the previous
	 * value.
	 */
	public void setup(HashMap parameter)
	{
		if (parameter == null)
		{
			return;
		}
		this.parameter = parameter;
		Object value;
		if ((value = parameter.get(QUERY_MODE)) != null)
		{
			if (value.equals(MODE_COMPARE_BULK))
			{
				isBulkLoad = true;
			}
			if (value.equals(MODE_COMPARE_SINGLEVALUE))
			{
				isBulkLoad = false;
			}
		}
		else
		{
			isBulkLoad = true;
		}
	}

	/**
	 * Must run before getNextResult. It clears every mapped vertex's bits and current value, so
	 * bits left by an earlier run cannot make a path match for a reused gid.
	 */
	public void prepareStatement(ParseQuery pq, DBInputInterface dbinterface,
			HashMap mapValidValuesGID, ASTNode root, HashMap mapNodes)
	{
		if (dbinterface == null)
		{
			throw new IllegalArgumentException("dbinterface must not be null");
		}
		this.pq = pq;
		this.dbinterface = dbinterface;
		this.mapValidValuesGID = mapValidValuesGID;
		this.root = root;
		this.mapNodes = mapNodes;
		// Keys of this set decide which node values evalGID copies into each result.
		selectedReturnNodes = pq.getSelectedResultSetNodes();
		Iterator iter = mapNodes.keySet().iterator();
		while (iter.hasNext())
		{
			Vertex curV;
			if ((curV = (Vertex) mapNodes.get(iter.next())) != null)
			{
				curV.removeUserDatum(Node.KEY_CURRENTDBVALUE);
				curV.removeUserDatum(Node.KEY_BITARRAY);
			}
		}

		// Without a dedicated value node, the source node supplies the values.
		valueListNode = pq.getValueNode();

		if (valueListNode == null)
		{
			valueListNode = pq.getSourceNode();
		}

		Node.NodeEntity neSource = (Node.NodeEntity) pq.getSourceNode().getUserDatum(Node.KEY_ENTITY);
		Node.NodeEntity neTarget = (Node.NodeEntity) pq.getTargetNode().getUserDatum(Node.KEY_ENTITY);

		nameSourceTab = neSource.tablename;
		nameSourceAttr = neSource.attributename;

		nameTargetTab = neTarget.tablename;
		nameTargetAttr = neTarget.attributename;

		readerValueNode = (ReaderInterface) valueListNode.getUserDatum(Node.KEY_REF_READER);

		BooleanValueList values = null;
		if (valueListNode != null)
		{
			values = (BooleanValueList) valueListNode.getUserDatum(Node.KEY_REPOSITORY_ORIGINALVALUELIST);
		}

		BooleanValueList vc = null;
		// an earlier query's negation does not carry over
		sinvert = false;
		tinvert = false;
		vc = (BooleanValueList) pq.getSourceNode().getUserDatum(Node.KEY_REPOSITORY_TRANSLATEDVALUELIST);
		if (vc != null && vc.negate)
		{
			sinvert = true;
		}
		vc = (BooleanValueList) pq.getTargetNode().getUserDatum(Node.KEY_REPOSITORY_TRANSLATEDVALUELIST);
		if (vc != null && vc.negate)
		{
			tinvert = true;
		}

		// The entity gives the table and attribute the query restricts with the translated values;
		// a mapping on the node is handed to the reader so mapValue can translate.
		sourceValueNodeEntity = (Node.NodeEntity) valueListNode.getUserDatum(Node.KEY_ENTITY);
		mapping = (Node.Mapping) valueListNode.getUserDatum(Node.KEY_MAPPING_STRING);
		if (mapping != null && readerValueNode != null)
		{
			readerValueNode.setMapping(mapping);
		}

		// An original value list on the value node takes precedence over the reader's values. If
		// neither exists, a single query without any value restriction is sent.
		iteratorSourceValues = null;
		hasnextSourceValue = false;
		// Reset so that a previous bulk run's inverse mapping does not tag results of this one.
		inverseMap = null;
		inverseMapIterator = null;
		if (values != null)
		{
			boolSourceValuesTranslated = values.translated;
			iteratorSourceValues = values.iterator();
		}
		else
		{
			if (readerValueNode != null)
			{
				iteratorSourceValues = readerValueNode.iterator();
			}
		}
	}

	boolean alreadyexecuted = false;

	/**
	 * Only resets the timers. No query is sent here: the first getNextResult finds no container
	 * and calls getResultSetForNextSourceValue, which sends it.
	 */
	public boolean executeStatement()
	{
		timeDBGetSingleResult = 0;
		timeEval = 0;
		timeDBSendQuery = 0;
		return true;
	}

	/**
	 * Returns true when a query was sent and false when the values are exhausted, the task was
	 * canceled, a repository mapping returned null, or there is nothing to query.
	 */
	private boolean getResultSetForNextSourceValue()
	{

		if (iteratorSourceValues != null && iteratorSourceValues.hasNext())
		{
			hasnextSourceValue = true;
			List translatedval;
			if (isBulkLoad)
			{
				// Bulk mode drains the whole iterator and collects every translated value into one
				// set for a single query.
				System.out.println("bulk");
				Object TASKKEY_READINPUT = "readinput";
				if (twd != null)
				{
					twd.addTask("reading source", TASKKEY_READINPUT, true, true);
				}
				int numsourceval = 0;
				inverseMap = new HashMap();
				translatedval = new ArrayList();
				HashSet valueset = new HashSet();
				while (iteratorSourceValues.hasNext())
				{
					numsourceval++;
					List l = null;
					Object curSourceValue = iteratorSourceValues.next();
					if (readerValueNode != null && readerValueNode.getMapping() != null)
					{
						// The reader's mapping takes precedence over the repository mapping; both
						// yield a list of translated values for one raw value.
						l = readerValueNode.mapValue(curSourceValue);
					}
					else if (mapping != null && mapping.mapsTab != null)
					{
						// A null from the repository mapping aborts the whole bulk load and no
						// query is sent.
						l = dbinterface.repositoryMappingSingleValue(mapping.mapsTab, mapping.mapsAttr,
								mapping.maptTab, mapping.maptAttr, curSourceValue);
						if (l == null)
						{
							// the task is done when the load ends
							if (twd != null)
								twd.removeTask(TASKKEY_READINPUT);
							return false;
						}
					}
					else
					{
						// Without any mapping the raw value itself is queried and gets no
						// inverseMap entry, so its results carry the "TABLE.ATTRIBUTE" string as
						// source value.
						valueset.add(curSourceValue);
					}
					if (l != null && !l.isEmpty())
					{
						Iterator i = l.iterator();
						while (i.hasNext())
						{
							Object val = i.next();
							HashSet dataset = (HashSet) inverseMap.get(val);
							if (dataset == null)
							{
								dataset = new HashSet();
								inverseMap.put(val, dataset);
							}
							// Example: raw values A and B both map to X, giving inverseMap X ->
							// {"A","B"} and valueset {X}; a graph found for X is later returned
							// twice, once for A and once for B.
							dataset.add(curSourceValue.toString());
							valueset.add(val);
						}
					}
					if (twd != null)
						if (twd.isTaskCanceled(TASKKEY_READINPUT))
						{
							twd.removeTask(TASKKEY_READINPUT);
							return false;
						}
						else
						{
							// Updates the message at 1, 101, 201 and so on, which limits dialog
							// updates.
							if (numsourceval % 100 == 1)
							{
								twd.setTaskMessage(TASKKEY_READINPUT,
										new StringBuffer("read ").append(numsourceval).append(" entries").toString());
							}
						}
				}
				System.out.println("read rawvalues: " + numsourceval + " sizeof inversemap=" + inverseMap.size());
				if (twd != null)
				{
					twd.removeTask(TASKKEY_READINPUT);
				}
				Iterator setiter = valueset.iterator();
				while (setiter.hasNext())
				{
					translatedval.add(setiter.next());
				}
				cursourceval = new StringBuffer(String.valueOf(nameSourceTab)).append(".").append(nameSourceAttr)
						.toString();
			}
			else
			{
				// Single mode takes values until one translates to a non-empty list; values with a
				// null or empty translation are skipped, and running out returns false.
				while (true)
				{
					if (!iteratorSourceValues.hasNext())
					{
						hasnextSourceValue = false;
						return false;
					}
					cursourceval = iteratorSourceValues.next();

					if (boolSourceValuesTranslated)
					{
						translatedval = new ArrayList();
						translatedval.add(cursourceval);
					}
					else
					{
						// get by key
						if (readerValueNode != null && readerValueNode.getMapping() != null)
						{
							translatedval = readerValueNode.mapValue(cursourceval);
						}
						else if (mapping != null && mapping.mapsTab != null)
						{
							translatedval = dbinterface.repositoryMappingSingleValue(mapping.mapsTab,
									mapping.mapsAttr, mapping.maptTab, mapping.maptAttr, cursourceval);
						}
						else
						{
							// without any mapping the raw value is queried
							translatedval = new ArrayList();
							translatedval.add(cursourceval);
						}
						if (translatedval == null || translatedval.size() == 0)
							continue;
					}
					break;
				}
			}
			// Reached with an empty list only in bulk mode, when no value translated; then no
			// query is sent.
			if (translatedval != null && translatedval.isEmpty())
			{
				hasnextSourceValue = false;
				return false;
			}

			long t1 = System.currentTimeMillis();
			// The database is asked for graphs linking source and target, each restricted by its
			// translated list and negation flag. The value node's table and attribute restrict the
			// data node to translatedval.
			dbinterface.getGraphBySourceTargetWithDataNode(nameSourceTab, nameSourceAttr,
					(List) pq.getSourceNode().getUserDatum(Node.KEY_REPOSITORY_TRANSLATEDVALUELIST), sinvert,
					nameTargetTab, nameTargetAttr,
					(List) pq.getTargetNode().getUserDatum(Node.KEY_REPOSITORY_TRANSLATEDVALUELIST), tinvert,
					sourceValueNodeEntity.tablename, sourceValueNodeEntity.attributename, translatedval);
			timeDBSendQuery += System.currentTimeMillis() - t1;
		}
		else
		// no source values
		// check if all was processed
		if (iteratorSourceValues != null && !iteratorSourceValues.hasNext())
		{
			// last source item was processed
			hasnextSourceValue = false;
		}
		else if (iteratorSourceValues == null)
		{
			// Without values, the first call sends one unrestricted query and sets the flag; the
			// second call clears it and returns false, so getNextResult returns null.
			if (hasnextSourceValue)
			{
				// last source item was processed
				hasnextSourceValue = false;
				return false;
			}
			hasnextSourceValue = true;
			cursourceval = new StringBuffer(String.valueOf(nameSourceTab)).append(".").append(nameSourceAttr)
					.toString();
			long t1 = System.currentTimeMillis();
			dbinterface.getGraphBySourceTargetWithDataNode(nameSourceTab, nameSourceAttr,
					(List) pq.getSourceNode().getUserDatum(Node.KEY_REPOSITORY_TRANSLATEDVALUELIST), sinvert,
					nameTargetTab, nameTargetAttr,
					(List) pq.getTargetNode().getUserDatum(Node.KEY_REPOSITORY_TRANSLATEDVALUELIST), tinvert,
					null, null, null);
			timeDBSendQuery += System.currentTimeMillis() - t1;
		}
		System.out.println("query done");
		// True right after a query was sent; false when an existing iterator was already
		// exhausted.
		return hasnextSourceValue;
	}

	Iterator inverseMapIterator = null;

	Result result = null;

	/**
	 * Returns the next graph that passes evalGID, or null when no query is left. Results of a bulk
	 * query may repeat one graph, once per raw source value.
	 */
	public Result getNextResult()
	{
		boolean passed = false;
		// While raw values of the last bulk result remain, the fetch is skipped and the loop below
		// hands out the next one.
		if (inverseMapIterator == null || !inverseMapIterator.hasNext())
		{
			do
			{
				passed = false;
				long t1 = System.currentTimeMillis();
				curcont = dbinterface.getNextGraphID();
				timeDBGetSingleResult += System.currentTimeMillis() - t1;

				if (curcont != null)
				{
					// Filled by evalGID with the selected node keys and, for an accepted graph,
					// their values.
					HashMap retnodes = new HashMap();

					t1 = System.currentTimeMillis();
					passed = evalGID(root, curcont, mapNodes, retnodes, selectedReturnNodes);
					timeEval += System.currentTimeMillis() - t1;
					if (passed)
					{
						result = new Result();
						result.selectedReturnNodes = retnodes;
						if (inverseMap != null)
						{
							// The value node's "TABLE.ATTRIBUTE" value is the translated value
							// whose raw values are looked up in inverseMap.
							Node.NodeEntity ne = (Node.NodeEntity) valueListNode.getUserDatum(Node.KEY_ENTITY);
							Object sourcenodevalue = result.getValueOfNode(
									new StringBuffer(String.valueOf(ne.tablename)).append(".").append(ne.attributename)
											.toString());
							// a value node left out of the select list has its value in the graph itself
							if (sourcenodevalue == null)
								for (Iterator i = curcont.nodesGraphEntities.iterator(); i.hasNext();)
								{
									Entity ent = (Entity) i.next();
									if (String.valueOf(ne.tablename).equals(ent.tablename) && String.valueOf(ne.attributename).equals(ent.attributename))
										sourcenodevalue = ent.value;
								}
							if (String.valueOf(sourcenodevalue).equals("O76074"))
								System.out.println("here");
							// A value without an inverseMap entry leaves the iterator null.
							Object retval = inverseMap.get(sourcenodevalue);
							// a value without an entry is not taken for the previous one
							inverseMapIterator = null;
							if (retval instanceof HashSet)
							{
								inverseMapIterator = ((HashSet) retval).iterator();
							}
						}
						// cursourceval is used as the source value when the value has no inverse
						// iterator.
						if (inverseMapIterator == null)
						{
							// Set only when no inverse iterator applies; otherwise the block below
							// sets the source value.
							result.sourcevalue = cursourceval.toString();
						}
						result.gidcontainer = curcont;
					}
				}
				else
				{
					System.out.println("reading next source value");
					// When the current query yields no container, the next one is sent; null is
					// returned once no query is left.
					if (!getResultSetForNextSourceValue())
					{
						return null;
					}
				}
			}
			while (!passed);
		}
		// Each call makes a new Result that shares the graph container and return nodes, with the
		// next raw value as source value.
		if (inverseMapIterator != null && inverseMapIterator.hasNext())
		{
			Result newresult = new Result();
			newresult.gidcontainer = result.gidcontainer;
			newresult.selectedReturnNodes = result.selectedReturnNodes;
			newresult.sourcevalue = inverseMapIterator.next().toString();
			result = newresult;
		}
		return result;

	}

	/**
	 * Reports whether the last fetch returned a container; it says nothing about containers not
	 * fetched yet.
	 */
	public boolean hasNextResult()
	{
		if (curcont != null)
			return true;
		return false;
	}

	/**
	 * evaluates a gid against a regular expression using its AST root
	 * 
	 * @return true if the gid matches the expression
	 */
	public static boolean evalGID(ASTNode root, GIDContainer gidcontainer, HashMap mapNodes,
			HashMap selectedReturnNodes, HashSet selectList)
	{
		// A null path list rejects the graph before any bits are set. Otherwise each entity sets
		// its gid bit on its vertex, and the valid paths are checked against those bits before
		// treeEval runs on the first fully present path.
		if (root.validPaths == null)
			return false;
		Set tempgraphnodelist = new HashSet();

		// An entity with no mapped vertex rejects the graph at once.
		Iterator iter = gidcontainer.nodesGraphEntities.iterator();
		while (iter.hasNext())
		{
			Entity curEnt = (Entity) iter.next();
			Vertex v = (Vertex) mapNodes.get(new StringBuffer(String.valueOf(curEnt.tablename)).append(".")
					.append(curEnt.attributename).toString());
			if (v != null)
			{
				tempgraphnodelist.add(v);
				BitSet bitset = null;
				if ((bitset = (BitSet) v.getUserDatum(Node.KEY_BITARRAY)) == null)
				{
					// One bit per gid; 1000000 is only the initial size, and the BitSet grows for
					// larger gids.
					bitset = new BitSet(1000000);
					v.addUserDatum(Node.KEY_BITARRAY, bitset, new UserDataContainer.CopyAction.Shared());
				}
				v.setUserDatum(Node.KEY_CURRENTDBVALUE, curEnt, new UserDataContainer.CopyAction.Shared());
				bitset.set(gidcontainer.gid);
			}
			else
				return false;
		}

		boolean eval = false;
		// Entities found absent from this gid; a later path containing any of them is skipped
		// without checking its bits.
		HashSet negativeTestedNodes = new HashSet();
		Iterator pathiter = root.validPaths.iterator();

		int counter = 0;
		boolean fullIncrementalPathMatch = false;
		Path curpath = null;
		while (pathiter.hasNext())
		{
			counter++;
			curpath = (Path) pathiter.next();
			fullIncrementalPathMatch = false;

			if (negativeTestedNodes.size() > 0)
			{
				boolean negativetest = false;
				Iterator nodeiter = negativeTestedNodes.iterator();
				while (nodeiter.hasNext())
				{
					Node.NodeEntity nent = (Node.NodeEntity) nodeiter.next();
					if (curpath.containedNodeEntities.contains(nent))
					{
						negativetest = true;
						break;
					}
					else
						negativetest = false;
				}
				if (negativetest)
					continue;
			}

			// The increment holds the nodes a path adds to the one before it, and is checked first
			// as a cheap filter. An empty increment counts as a match.
			Iterator nodeiter = curpath.nodeIncrement.iterator();
			if (nodeiter.hasNext())
			{
				while (nodeiter.hasNext())
				{
					Vertex curNode = (Vertex) nodeiter.next();
					BitSet b = (BitSet) curNode.getUserDatum(Node.KEY_BITARRAY);
					if (b == null || !b.get(gidcontainer.gid))
					{
						// node is not part of this gid
						negativeTestedNodes.add(curNode.getUserDatum(Node.KEY_ENTITY));
						fullIncrementalPathMatch = false;
						break;
					}
					fullIncrementalPathMatch = true;
				}
			}
			else
			{
				fullIncrementalPathMatch = true;
			}
			// continue after successful incremental match
			if (fullIncrementalPathMatch)
			{
				boolean fullcheck = false;

				// Every node of the path must carry this gid's bit; the first missing node is
				// recorded as negatively tested.
				nodeiter = curpath.path.iterator();
				while (nodeiter.hasNext())
				{
					Vertex curNode = (Vertex) nodeiter.next();
					BitSet b = (BitSet) curNode.getUserDatum(Node.KEY_BITARRAY);
					if (b == null || !b.get(gidcontainer.gid))
					{
						fullcheck = false;
						Node.NodeEntity ent = (Node.NodeEntity) curNode.getUserDatum(Node.KEY_ENTITY);
						negativeTestedNodes.add(ent);
						break;
					}
					else
						fullcheck = true;
				}
				if (fullcheck)
				{
					// Only the first fully present path is evaluated, and its outcome decides the
					// graph even if later paths could match.
					eval = treeEval(root, gidcontainer, mapNodes, curpath);
					break;
				}
			}
		}
		// Moves the last path checked to the front when the loop stopped after more than 10 paths
		// with a full incremental match. For example, a match at path 12 puts that path at index
		// 0, so later graphs of the same shape find it first.
		if (fullIncrementalPathMatch && counter > 10 && curpath != null)
		{
			pathiter.remove();
			root.validPaths.insertElementAt(curpath, 0);
			System.out.println("checked " + counter + " swapping paths");
		}

		// initialize hashmap with null values because value is calculate
		// or comes as a constraint
		if (selectList != null)
		{
			Iterator inititer = selectList.iterator();
			while (inititer.hasNext())
			{
				selectedReturnNodes.put(inititer.next(), null);
			}
		}

		// remove all, clear curGID
		Iterator rem = tempgraphnodelist.iterator();
		while (rem.hasNext())
		{
			Vertex v = (Vertex) rem.next();
			Node.NodeEntity ne = (Node.NodeEntity) v.getUserDatum(Node.KEY_ENTITY);

			// Bits of rejected graphs are cleared, while accepted graphs keep theirs. The current
			// database entity is always removed.
			if (!eval)
			{
				// Rejected graphs have their bits cleared; accepted graphs keep theirs, and every
				// current value is removed.
				BitSet b = ((BitSet) v.getUserDatum(Node.KEY_BITARRAY));
				b.clear(gidcontainer.gid);
			}
			else
			{
				// The key is upper-cased, so the select list must hold upper-case
				// "TABLE.ATTRIBUTE" strings to match.
				String key = new StringBuffer(String.valueOf(ne.tablename)).append(".").append(ne.attributename)
						.toString().toUpperCase();
				if (selectList == null || selectList.contains(key))
				{
					Entity ent = (Entity) v.getUserDatum(Node.KEY_CURRENTDBVALUE);
					selectedReturnNodes.put(key, ent.value);
				}
			}
			v.removeUserDatum(Node.KEY_CURRENTDBVALUE);

		}
		return eval;
	}

	/**
	 * AND and OR combine the children with short-circuit evaluation. An expression leaf starts as
	 * a match and fails only when a value node on the path fails compareValues. A subpath leaf
	 * needs its vertex in the graph plus a matching value.
	 */
	private static boolean treeEval(ASTNode curASTRoot, GIDContainer gidcontainer, HashMap mapNodes, Path curPath)
	{
		if (curASTRoot.type == ASTNode.TYPE_AND)
		{
			if (treeEval(curASTRoot.leftchild, gidcontainer, mapNodes, curPath)
					&& treeEval(curASTRoot.rightchild, gidcontainer, mapNodes, curPath))
				return true;
		}
		else if (curASTRoot.type == ASTNode.TYPE_OR)
		{
			if (treeEval(curASTRoot.leftchild, gidcontainer, mapNodes, curPath)
					|| treeEval(curASTRoot.rightchild, gidcontainer, mapNodes, curPath))
				return true;
		}
		// regular expression leaf
		else if (curASTRoot.type == ASTNode.TYPE_EXPRESSION)
		{
			boolean match = true;
			if (curASTRoot.validPathIDs.contains(curPath.pathnumber))
			{
				// retrieve datavalue
				if (curASTRoot.cachedDataValueNodes == null || curASTRoot.cachedDataValuePath != curPath)
				{
					// The value nodes are cached from the path evaluated last and reused for
					// later graphs on that path.
					curASTRoot.cachedDataValueNodes = new ArrayList();
					curASTRoot.cachedDataValuePath = curPath;

					Iterator nodes = curPath.path.iterator();
					// The first node is skipped here and the last by the check below, so only
					// inner nodes are compared. For example, path [A,B,C,D] checks B and C.
					nodes.next();
					while (nodes.hasNext())
					{
						Vertex curNode = (Vertex) nodes.next();
						// skip the last node of the path
						if (nodes.hasNext())
						{
							// get valuecontainer
							BooleanValueList vc = (BooleanValueList) curNode.getUserDatum(curASTRoot);
							if (vc == null)
								vc = (BooleanValueList) curNode.getUserDatum(Node.KEY_REPOSITORY_TRANSLATEDVALUELIST);
							if (vc != null)
							{
								curASTRoot.cachedDataValueNodes.add(curNode);
								Entity ent = (Entity) curNode.getUserDatum(Node.KEY_CURRENTDBVALUE);
								// every node with a value list must match
								if (!compareValues(vc, ent))
									match = false;
							}
						}
					}
				}
				else if (curASTRoot.cachedDataValueNodes.size() > 0)
				{
					// The cached nodes are those with a value list when the cache was built; their
					// current entity values are compared again for this graph.
					Iterator datanodesiter = curASTRoot.cachedDataValueNodes.iterator();
					while (datanodesiter.hasNext())
					{
						Vertex curNode = (Vertex) datanodesiter.next();

						BooleanValueList vc = (BooleanValueList) curNode.getUserDatum(curASTRoot);
						if (vc == null)
							vc = (BooleanValueList) curNode.getUserDatum(Node.KEY_REPOSITORY_TRANSLATEDVALUELIST);
						if (vc != null)
						{
							Entity ent = (Entity) curNode.getUserDatum(Node.KEY_CURRENTDBVALUE);
							if (!compareValues(vc, ent))
								match = false;
						}
					}
				}
			}
			if (match)
				return true;
		}
		// subpath leaf
		else if (curASTRoot.type == ASTNode.TYPE_SINGLEEXPRESSION)
		{
			// The leaf's expression is used as a "TABLE.ATTRIBUTE" key into mapNodes.
			Vertex v = (Vertex) mapNodes.get(curASTRoot.expression);

			BitSet b = (BitSet) v.getUserDatum(Node.KEY_BITARRAY);
			if (b != null && b.get(gidcontainer.gid))
			{
				BooleanValueList vc = (BooleanValueList) v.getUserDatum(curASTRoot);
				if (vc != null)
				{
					Entity ent = (Entity) v.getUserDatum(Node.KEY_CURRENTDBVALUE);
					if (ent != null && compareValues(vc, ent))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Hashed lists need an exact match; otherwise each loaded value and then each placeholder
	 * string is tried as a prefix. Negation flips the result. For example, "ABC123" against
	 * ["ABC"] matches, and with negate set it does not.
	 */
	private static boolean compareValues(BooleanValueList valcont, Entity entity)
	{
		String value = entity.value;
		boolean match = false;
		if (valcont.isHashed)
		{
			match = valcont.hashedValues.contains(value);
		}
		else
		{
			Iterator values = valcont.iterator();
			// compare loaded values
			while (values.hasNext() && !match)
			{
				String curval = (String) values.next();
				if (value.startsWith(curval))
				{
					match = true;
				}
			}
		}
		if (!match && valcont.listPlaceHolderString != null)
		{
			// compare placeholder values
			Iterator values = valcont.listPlaceHolderString.iterator();
			while (values.hasNext() && !match)
			{
				String curval = (String) values.next();

				if (value.startsWith(curval))
				{
					match = true;
				}
			}
		}

		// invert match
		if (valcont.negate)
		{
			if (match)
				match = false;
			else
				match = true;
		}
		return match;
	}

	/**
	 * Milliseconds spent in getNextGraphID since executeStatement last reset it.
	 */
	public long getDBTime()
	{
		return timeDBGetSingleResult;
	}

	/**
	 * Milliseconds spent in evalGID since the last reset.
	 */
	public long getEvalTime()
	{
		return timeEval;
	}

	/**
	 * Milliseconds spent sending queries since the last reset.
	 */
	public long getDBQueryTime()
	{
		return timeDBSendQuery;
	}

	public void setMode(Object mode)
	{
		this.mode = mode;
	}

	/**
	 * With a dialog set, the bulk read reports progress and stops when its task is canceled.
	 */
	public void setTaskWaitDialogReference(TaskWaitDialog twd)
	{
		this.twd = twd;
	}
}
