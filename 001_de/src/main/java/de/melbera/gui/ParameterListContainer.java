/*
 * Swing panel that shows one query parameter: a label with its entity name, a comment label, a
 * list of candidate values and a text field holding the chosen values. setup fills the labels from
 * a map keyed by the three PARAM constants, and setValueList replaces the list contents.
 * Double-clicking a list entry appends it in quotes to the text field, separated by commas. Other
 * code reads the results back through getEntityName, getQualifiedParameterName and
 * getValuesAsText.
 */
package de.melbera.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * panel holding a list of possible parameter values and a text field for the
 * parameter list Double-Klicking on the list entries will cause this entry to
 * be in the parameter text field Values in the parameter text field will be
 * handled as in an sql statement,that a list value add more list values, must
 * be seperated by ,
 * 
 */
public class ParameterListContainer extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Keys of the map passed to setup; each must map to a String, or the cast in setup fails.
     */
    public static final Object ENTITYNAME = "PARAM_ent";
    public static final Object COMMENT = "PARAM_comment";
    public static final Object PARAMETERNAME = "PARAM_name";

    private JScrollPane scrollpaneParamList;
    private JLabel labelEntityName;
    private JLabel labelCommentOnList;
    private JTextField paramtext;
    private JScrollPane scrollpaneParamText;
    private JList paramlist;

    /**
     * Values already added by double-click; null until setValueList or the first double-click, and
     * used only to skip repeats.
     */
    List chosenvalues;
    /**
     * HashMap containing all parameters that must be given
     */
    HashMap parameters;

    /**
     * Full placeholder text such as $1{reviews.title}, set from PARAMETERNAME in setup; null
     * before setup.
     */
    String fullqualifiedname;

    /**
     * Standalone preview showing the panel with its built-in placeholder labels and sample list
     * items.
     */
    public static void main(String[] args) {
	JFrame frame = new JFrame();
	frame.getContentPane().add(new ParameterListContainer());
	frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	frame.pack();
	frame.setVisible(true);
    }

    public ParameterListContainer() {
	super();
	initGUI();

    }

    /**
     * 
     * @param parameters -
     *            to configure GUI-logic, may be null (then nothing is
     *            changed)
     */
    public void setup(HashMap parameters) {
	// The map is stored even when null; only a non-null map changes the labels.
	this.parameters = parameters;
	if (parameters != null) {

	    labelCommentOnList.setText((String) parameters.get(COMMENT));
	    labelEntityName.setText((String) parameters.get(ENTITYNAME));
	    this.fullqualifiedname = (String) parameters.get(PARAMETERNAME);
	}

    }

    /**
     * sets the values to be shown in the list
     * 
     * @param values
     */
    public void setValueList(List values) {

	if (values == null)
	    return;

	// A fresh model replaces the old one entirely, and chosenvalues is reset to empty; the text
	// field is not cleared, so text typed or added earlier stays.
	DefaultListModel listmodel = new DefaultListModel();

	for (Iterator i = values.iterator(); i.hasNext();) {
	    listmodel.addElement(i.next());
	}
	paramlist.setModel(listmodel);
	chosenvalues = new ArrayList();
    }

    /**
     * if JList is used
     * 
     * @return chosen values
     */
    public List getSelectedValues() {
	// Returns the field itself, so callers see later additions made by double-clicks.
	return chosenvalues;
    }

    public String getValuesAsText() {
	return paramtext.getText().trim();
    }

    public String getQualifiedParameterName() {
	return fullqualifiedname;
    }

    public String getEntityName() {
	// Reads the label rather than the map, so before setup this yields the placeholder text
	// Tab.Attr.
	return labelEntityName.getText().trim();
    }

    private void initGUI() {
	try {
	    // Rows from top: entity label (0), comment label (1), value list (2), text field (3);
	    // every widget fills its cell in the single column.
	    GridBagLayout thisLayout = new GridBagLayout();
	    thisLayout.rowWeights = new double[] { 0.1, 0.1, 0.8 };
	    thisLayout.rowHeights = new int[] { 7, 2, 7 };
	    thisLayout.columnWeights = new double[] { 0.1 };
	    thisLayout.columnWidths = new int[] { 7 };
	    this.setLayout(thisLayout);
	    this.setPreferredSize(new java.awt.Dimension(248, 204));
	    this.setMinimumSize(new java.awt.Dimension(248, 204));
	    this.setBackground(new java.awt.Color(206, 206, 255));
	    this.setBorder(new LineBorder(new java.awt.Color(0, 128, 255), 2,
		    true));
	    {
		scrollpaneParamList = new JScrollPane();
		this.add(scrollpaneParamList, new GridBagConstraints(0, 2, 1, 1,
			0.0, 0.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(4, 4, 4, 4),
			0, 0));
		scrollpaneParamList.setPreferredSize(new java.awt.Dimension(
			239, 99));
		{
		    // Placeholder items shown until setValueList installs real values.
		    ListModel paramlistModel = new DefaultComboBoxModel(
			    new String[] { "Item One", "Item Two" });
		    paramlist = new JList();
		    scrollpaneParamList.setViewportView(paramlist);
		    paramlist.setModel(paramlistModel);
		    paramlist.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
			    paramlistMouseClicked(evt);
			}
		    });
		}
	    }
	    {
		scrollpaneParamText = new JScrollPane();
		this.add(scrollpaneParamText, new GridBagConstraints(0, 3, 1,
			1, 0.0, 0.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(4, 4, 4, 4),
			0, 0));
		scrollpaneParamText.setPreferredSize(new java.awt.Dimension(
			248, 28));
		{
		    paramtext = new JTextField();
		    scrollpaneParamText.setViewportView(paramtext);
		}
	    }
	    {
		labelCommentOnList = new JLabel();
		this.add(labelCommentOnList, new GridBagConstraints(0, 1, 1, 1,
			0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.BOTH, new Insets(4, 4, 4, 4),
			0, 0));
		labelCommentOnList.setText("labelComment");
		labelCommentOnList.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11));
		labelCommentOnList.setBackground(new java.awt.Color(255, 255,
			255));
		labelCommentOnList.setOpaque(true);
		labelCommentOnList
			.setBorder(BorderFactory.createTitledBorder(null,
				"Comment", TitledBorder.LEADING, TitledBorder.TOP, new java.awt.Font("Tahoma", java.awt.Font.PLAIN,
					10)));
	    }
	    {
		labelEntityName = new JLabel();
		this.add(labelEntityName, new GridBagConstraints(0, 0, 1, 1,
			0.0, 0.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(4, 4, 4, 4),
			0, 0));
		labelEntityName.setText("Tab.Attr");
		labelEntityName.setHorizontalAlignment(SwingConstants.CENTER);
		labelEntityName.setOpaque(true);
		labelEntityName.setBackground(new java.awt.Color(255, 255, 255));
		labelEntityName.setBorder(BorderFactory.createTitledBorder(null,
			"NodeName", TitledBorder.LEADING, TitledBorder.TOP, new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 10)));
	    }
	} catch (Exception e) {
	    // Any exception while building the widgets is only printed, so fields created later can
	    // stay null.
	    e.printStackTrace();
	}

    }

    final void paramlistMouseClicked(MouseEvent evt) {
	System.out.println("paramlist.mouseClicked, event=" + evt);

	// Only double clicks act; the selected entry must be a String, and with no selection
	// getSelectedValue gives null, which also throws.
	if ((evt.getClickCount() == 2)) {
	    Object entry = paramlist.getSelectedValue();
	    if (!(entry instanceof String)) {
		throw new IllegalArgumentException(
			"Should be a string in the list");
	    }
	    if (chosenvalues == null) {
		chosenvalues = new ArrayList();
	    }
	    // Repeats are detected against chosenvalues, not the text field, so hand-typed values are
	    // not checked.
	    if (chosenvalues != null && chosenvalues.contains(entry)) {
		return;
	    } else {
		chosenvalues.add(entry);
		String curtext = paramtext.getText();
		int end = curtext.length();
		// Entries are quoted and comma separated: after x then y the field reads "x","y".
		if (end == 0) {
		    paramtext.setText("\"" + entry + "\"");
		} else {
		    paramtext.setText(curtext + "," + "\"" + entry
			    + "\"");
		}
	    }

	}
    }
}
