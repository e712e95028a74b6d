/*
 * Turns graph search paths into "table.attribute" text, which it prints to the console or writes
 * to a file, and builds the reverse lookup from such labels to vertices. A path arrives as a Stack
 * of vertices, a List of vertices or a Path object holding a list. Each label is read from the
 * vertex's entity data.
 */
package de.melbera.search;

import de.prilania.daligres.graphinterface.Node;
import de.melbera.searchjungimpl.Path;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Static helpers that turn graph vertices into "table.attribute" labels. Every vertex must carry a
 * Node.NodeEntity under the user datum key Node.KEY_ENTITY, or the cast or the field access fails.
 */
public class Helper {

	/**
	 * Each element of paths must be a Stack of vertices. It gives one string per path, in the same
	 * order. The labels are joined with no separator, so a.x followed by b.y gives "a.xb.y".
	 */
	public static List getPathsAsString(List paths) {
		List strings = new ArrayList();
		for (Iterator iter = paths.iterator(); iter.hasNext();) {
			StringBuffer path = new StringBuffer();
			Stack p = (Stack) iter.next();
			for (Enumeration e = p.elements(); e.hasMoreElements();) {
				Vertex v = (Vertex) e.nextElement();
				Node.NodeEntity ne = (Node.NodeEntity) v.getUserDatum(Node.KEY_ENTITY);
				path.append(ne.tablename + "." + ne.attributename);
			}
			strings.add(path.toString());
		}
		return strings;
	}

	/**
	 * The same joining as getPathsAsString, done for a single list of vertices.
	 */
	public static String printPathAsString(List path) {
		StringBuffer p = new StringBuffer();
		for (Iterator iter = path.iterator(); iter.hasNext();) {
			Vertex v = (Vertex) iter.next();
			Node.NodeEntity ne = (Node.NodeEntity) v.getUserDatum(Node.KEY_ENTITY);
			p.append(ne.tablename + "." + ne.attributename);
		}
		return p.toString();
	}
	
	/**
	 * Collects the entities rather than the vertices, so entities that are equal collapse into one
	 * entry and the path order is lost.
	 */
	public static HashSet convertListtoHashSet(List path) {
		HashSet p = new HashSet();
		for (Iterator iter = path.iterator(); iter.hasNext();) {
			Vertex v = (Vertex) iter.next();
			Node.NodeEntity ne = (Node.NodeEntity) v.getUserDatum(Node.KEY_ENTITY);
			p.add(ne);
		}
		return p;
	}

	public static void printPaths(List paths) {
		for (Iterator iter = paths.iterator(); iter.hasNext();) {
			StringBuffer path = new StringBuffer();
			Stack p = (Stack) iter.next();
			for (Enumeration e = p.elements(); e.hasMoreElements();) {
				Vertex v = (Vertex) e.nextElement();
				Node.NodeEntity ne = (Node.NodeEntity) v.getUserDatum(Node.KEY_ENTITY);
				// A "->" follows every label, the last one too, so a.x then b.y prints
				// "a.x->b.y->".
				path.append(ne.tablename + "." + ne.attributename + "->");
			}
			System.out.println(path.toString());
		}
	}

	public static void printPathsByPath(List paths) {
		// The output path is fixed. FileWriter opens it without append, so each call replaces the
		// file's contents. Each element of paths must be a Path.
		File f=new File("C:/temp/paths.txt");
		BufferedWriter w=null;
		try {
		w=new BufferedWriter(new FileWriter(f));
		for (Iterator iter = paths.iterator(); iter.hasNext();) {
			StringBuffer path = new StringBuffer();
			Path pth = (Path) iter.next();
			List p = pth.path;
			for (Iterator e = p.iterator(); e.hasNext();) {
				Vertex v = (Vertex) e.next();
				Node.NodeEntity ne = (Node.NodeEntity) v.getUserDatum(Node.KEY_ENTITY);
				path.append(ne.tablename + "." + ne.attributename + "->");
			}
			System.out.println(path.toString());
			w.write(path.toString());
			w.newLine();
		}
		}
		catch (IOException e) {
			// The error is printed, not rethrown, so lines written before the failure stay in the
			// file and the caller is not told.
			e.printStackTrace();
		}
		finally {
			// Closing in finally also flushes the buffered lines. w is still null if the
			// FileWriter could not be opened.
			try {
				if (w!=null)
					w.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

	public static HashMap createNodesMap(Graph g) {
		HashMap map = new HashMap();
		for (Iterator iter = g.getVertices().iterator(); iter.hasNext();) {
			Object v = iter.next();
			Node.NodeEntity ne = (Node.NodeEntity) ((Vertex) v).getUserDatum(Node.KEY_ENTITY);
			// The key is "table.attribute". If two vertices share a label, the one iterated later
			// replaces the earlier one.
			map.put(ne.tablename + "." + ne.attributename, v);
		}
		
		return map;
	}
	/**
	 * Each element is shown in a 400x700 window through its toString.
	 */
	private void printNodesInWindow(List l) {
		JFrame f=new JFrame("liste");
		JList list=new JList();
		list.setListData(l.toArray());
		JScrollPane p=new JScrollPane(list);
		f.getContentPane().add(p);
		f.setSize(400,700);
		f.setVisible(true);
	}
}
