/*
 * Reads a value out of a tag and attribute tree built by the GraphML reader by following a
 * DataPath from the root. Each step looks only at the direct children of the current entry and
 * takes the first tag with a matching name; a step written as name[attr] ends the walk with that
 * tag's attribute value, otherwise the reached tag's text is returned.
 */
package de.melbera.graphmlreader;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Liest innerhalb eines Baumes, bestehend aus TreeElementTagData-Objekten,
 * ein bestimmtes Element aus
 */
public class PathElementSearcher {

    /**
     * The first path element stands for the root itself and is skipped. For "node/data[key]" the
     * walk takes the root's first data child and returns its key attribute; for "node/data" it
     * returns that child's text. A step with no matching child gives null.
     */
    public static String getData(DefaultMutableTreeNode root, DataPath path) {

        DefaultMutableTreeNode curNode = root;

        path.reset();
        //wir brauchen nicht den root mit dem root element abgleichen
        path.getNextElement();

        String pathelement;
        while (path.hasMoreElements()) {

            if (curNode == null)
                break;

            pathelement = path.getNextElement();
            if (hasAttribute(pathelement)) {

                //zum Tag element gelangen, das im Pfad vor dem Attribut steht
                curNode = PathElementSearcher.getNodeByNameAndType(curNode, getTagName(pathelement), TreeElementTagData.TAG);

                //attr zurueckgeben
                return getValue(PathElementSearcher.getNodeByNameAndType(curNode, getAttributeName(pathelement), TreeElementTagData.ATTRIBUTE));


            }
            //pathelement ohne Attribut
            curNode = PathElementSearcher.getNodeByNameAndType(curNode, pathelement, TreeElementTagData.TAG);


        }
        //im erreichten node steht der gewuenschte text

        return getTagText(curNode);
    }

    /**
     * A step counts as an attribute step if it contains "[" or ends with "]".
     */
    private static boolean hasAttribute(String s) {
        if (s.indexOf("[") >= 0 || s.endsWith("]"))
            return true;
        else
            return false;
    }

    /**
     * Takes the text between the last "[" and the last "]", so "data[key]" gives "key"; getTagName
     * takes the part before "[", "data".
     */
    private static String getAttributeName(String s) {
        String ret = s.substring((s.lastIndexOf("[") + 1), s.lastIndexOf("]"));
        System.out.println("retstring: " + ret);
        return ret;
    }


    private static String getTagName(String s) {

        String ret = s.substring(0, s.lastIndexOf("["));
        System.out.println("retstring: " + ret);
        return ret;
    }

    //ein fehlendes Element liefert null
    private static String getValue(DefaultMutableTreeNode node) {
        if (node == null)
            return null;
        TreeElementTagData data = (TreeElementTagData) node.getUserObject();
        return data.getValue();
    }

    private static String getTagText(DefaultMutableTreeNode node) {
        if (node == null)
            return null;
        TreeElementTagData data = (TreeElementTagData) node.getUserObject();
        return data.getTagText();
    }

    /**
     * Searches direct children only, in child order, and returns the first match, so of several
     * sibling data tags only the first is reachable; a null node yields null.
     */
    public static DefaultMutableTreeNode getNodeByNameAndType(DefaultMutableTreeNode node, String name, int type) {

        if (node == null)
            return null;

        Enumeration enumeration = node.children();

        DefaultMutableTreeNode childnode;
        TreeElementTagData data;

        while (enumeration.hasMoreElements()) {
            childnode = (DefaultMutableTreeNode) enumeration.nextElement();
            data = (TreeElementTagData) childnode.getUserObject();

            if (data.getElementType() == type)
                if (data.getName().equals(name))
                    return childnode;

        }

        return null;
    }


    /**
     * Collects every direct child matching name and type, in child order; unlike the single
     * lookup, node must not be null.
     */
    public static List getNodeListByNameAndType(DefaultMutableTreeNode node, String name, int type) {

        List nodes = new ArrayList();

        Enumeration enumeration = node.children();

        DefaultMutableTreeNode childnode;
        TreeElementTagData data;

        while (enumeration.hasMoreElements()) {
            childnode = (DefaultMutableTreeNode) enumeration.nextElement();
            data = (TreeElementTagData) childnode.getUserObject();

            if (data.getElementType() == type)
                if (data.getName().equals(name))
                    nodes.add(childnode);

        }

        return nodes;
    }

}
