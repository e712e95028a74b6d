/*
 * Turns a query template with placeholders such as $1{reviews.title} into parameter panels and
 * back again. createPanels makes one ParameterListContainer per placeholder, and
 * fillPanelsWithValues loads each panel's choices from the repository. After the user edits the
 * panels, buildQuery writes their text back into the template.
 */
package de.melbera.gui;

import de.melbera.io.DBInputInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

public class HelperUseCase {

    /**
     * Each placeholder becomes the entity name, plus "[text] " when the panel's field is
     * non-empty: with field text "a","b", $1{reviews.title} turns into reviews.title["a","b"]
     * followed by a space; a null list returns the query unchanged.
     */
    public static String buildQuery(String originalquery, List values) {

	if (values != null) {
	    Iterator iter = values.iterator();
	    while (iter.hasNext()) {
		ParameterListContainer curcont = (ParameterListContainer) iter
			.next();
		String str = curcont.getEntityName();
		if (curcont.getValuesAsText().length() > 0) {
		    str = str + "[" + curcont.getValuesAsText() + "] ";
		}

		originalquery = replace(originalquery, curcont
			.getQualifiedParameterName(), str);

	    }
	}
	System.out.println(originalquery);
	return originalquery;
    }

    private static String replace(String s, String strToReplace, String replace) {

	// strToReplace as string: "$1{reviews.title}"
	int indexstart = s.indexOf(strToReplace);
	// Everything from the first match through the next closing brace is replaced, so only the
	// first occurrence changes; strToReplace must occur in s.
	int indexend = s.indexOf("}", indexstart);
	StringBuffer buf = new StringBuffer();
	buf.append(s.substring(0, indexstart));
	buf.append(replace);
	buf.append(s.substring(indexend + 1));
	return buf.toString();

    }

    public static List createPanels(String originalquery, HashMap props) {

	List panels = new ArrayList();
	int i = 1;
	// Numbers are tried as $1, $2, ... and scanning stops at the first one missing from the query,
	// so a gap ends the search.
	for (;;) {

	    String keyParameter = "$" + Integer.toString(i++);
	    String comment = "no comment";
	    int index = originalquery.indexOf(keyParameter);
	    if (index < 0)
		break;

	    int indexOpen = originalquery.indexOf("{", index);
	    
	    int indexClose = originalquery.indexOf("}", indexOpen + 1);
	    String ent = originalquery.substring(indexOpen + 1, indexClose).trim();
	    String qualname=originalquery.substring(index, indexClose+1);
	    HashMap parameters = new HashMap();
	    parameters.put(ParameterListContainer.COMMENT, comment);
	    parameters.put(ParameterListContainer.ENTITYNAME, ent);
	    parameters.put(ParameterListContainer.PARAMETERNAME, qualname);

	    ParameterListContainer cont = new ParameterListContainer();
	    cont.setup(parameters);

	    panels.add(cont);
	    if (comment == null)
		break;
	}

	if (panels.size() == 0) {
	    return null;
	}

	return panels;
    }

    public static void fillPanelsWithValues(List panels, DBInputInterface input) {
	String tab = null;
	String attr = null;

	if (panels == null)
	    return;
	Iterator iter = panels.iterator();
	while (iter.hasNext()) {

	    ParameterListContainer curcont = (ParameterListContainer) iter.next();
	    String nodename = curcont.getEntityName();
	    // A name without a dot, or one starting with a dot, is taken whole as the table and the
	    // attribute is null; reviews.title gives table reviews and attribute title.
	    int index = nodename.indexOf(".");
	    if (index > 0)
		tab = nodename.substring(0, index).trim();
	    else
		tab = nodename.trim();
	    if (index > 0 ) {
		attr = nodename.substring(index + 1).trim();
	    } else {
		attr = null;
	    }

	    DefaultListModel listmodel = new DefaultListModel();
	    List values = input.getExternalValuesFromRepository(tab, attr);

	    // A missing or empty value list shows a message and returns, leaving any later panels
	    // unfilled.
	    if (values == null || (values != null && values.size() == 0)) {
		JOptionPane
			.showMessageDialog(null,
				"No Values for this Node were found in the Repository\nfor: "
					+ nodename);
		return;
	    }

	    for (Iterator i = values.iterator(); i.hasNext();) {
		listmodel.addElement(i.next());
	    }
	    curcont.setValueList(values);
	}

    }
}
