package de.melbera.searchjungimpl;

import de.melbera.search.ASTNode;
import de.melbera.structs.GIDContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Matches candidate paths against a regular-expression AST, numbering each path and recording on
 * the leaves which path IDs they matched.
 */
public class EvaluateRegEx {

	public EvaluateRegEx() {

	}

	GIDContainer gidcontainer;

	HashMap mapNodes;

	public List validPaths;

	/**
	 * evaluate a path expression represented by an AST and return the matching
	 * paths
	 * 
	 * @param root
	 *            the AST that represents the regular expression
	 * @param paths
	 *            the candidate paths of type Path
	 * @return valid paths as a list of type Path
	 */
	public List eval(ASTNode root, List paths) {
		/*
		 * mehrere pfade können möglich sein TODO reduzieren 1. anhand der nodes
		 * im pfad 1a. anhand sich ändernder leafs und nicht leafs
		 */
		List previousIncrement = null;
		List validPaths = new ArrayList();

		expressionNodes = getExpressionNodes(root);

		Iterator iter = paths.iterator();
		int pathnumber = 0;
		while (iter.hasNext()) {
			Path curpath = (Path) iter.next();
			// A rejected path's nodeIncrement is carried into the next path's increment, so the
			// increment of an accepted path also holds the nodes of rejected paths just before it.
			// For example, if A and B fail, C's increment becomes A+B+C. The list of the failed
			// path is extended in place.
			if (previousIncrement != null) {
				previousIncrement.addAll(curpath.nodeIncrement);
				curpath.nodeIncrement = previousIncrement;
				previousIncrement = null;
			}
			pathnumber++;
			// Path numbers start at 1 and serve as the IDs stored in the leaves' validPathIDs.
			curpath.pathnumber = new Integer(pathnumber);
			if (read(root, curpath, pathnumber)) {
				validPaths.add(curpath);
				root.validPaths.push(curpath);
			} else {
				previousIncrement = curpath.nodeIncrement;
				// Leaves flagged as changed matched during this failing read. Their ID for this
				// path is removed and the top of their validPaths stack is popped.
				Iterator i = expressionNodes.iterator();
				while (i.hasNext()) {
					ASTNode n = (ASTNode) i.next();
					if (n.changed) {
						// only the root holds a stack of paths
						if (n.validPaths.size() > 0)
							n.validPaths.pop();
						n.validPathIDs.remove(curpath.pathnumber);
					}
				}
			}

		}

		return validPaths;
	}

	/**
	 * AND and OR short-circuit, so a right child that is never visited keeps its changed flag and
	 * IDs from earlier paths.
	 */
	private boolean read(ASTNode curnode, Path path, int pathnumber) {
		if (curnode.type == ASTNode.TYPE_AND) {
			if (read(curnode.leftchild, path, pathnumber)
					&& read(curnode.rightchild, path, pathnumber)) {
				return true;
			}
		}
		if (curnode.type == ASTNode.TYPE_OR) {
			if (read(curnode.leftchild, path, pathnumber)
					|| read(curnode.rightchild, path, pathnumber)) {
				return true;
			}
		}
		// regular expression leaf
		if (curnode.type == ASTNode.TYPE_EXPRESSION) {
			if (curnode.pattern.matcher(path.pathAsString).find()) {
				curnode.validPathIDs.add(path.pathnumber);
				curnode.changed = true;
				return true;
			}

		}
		// subpath leaf
		if (curnode.type == ASTNode.TYPE_SINGLEEXPRESSION) {
			curnode.validPathIDs.add(path.pathnumber);
			curnode.changed = true;
			return true;

		}
		// Every node that does not match, including AND and OR nodes, ends with changed = false.
		curnode.changed = false;
		return false;
	}

	List expressionNodes;

	List getExpressionNodes(ASTNode root) {
		List expnodes = new ArrayList();
		visit(root, expnodes);
		return expnodes;
	}

	void visit(ASTNode curnode, List l) {
		if (curnode == null)
			return;
		// collect regular expression leaves
		if (curnode.type == ASTNode.TYPE_EXPRESSION)
			l.add(curnode);
		visit(curnode.leftchild, l);
		visit(curnode.rightchild, l);
	}
}
