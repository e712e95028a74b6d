/*
 * Reads a GraphML file with SAX into one graph that it creates inside a given GraphContainer. Each
 * node or edge element is first mirrored as a small Swing tree of tag and attribute entries rooted
 * at that element, and its end tag turns the tree into a graph node or edge. A node's label is
 * read from that tree through a DataPath, which the caller may preset with setDataPath or which a
 * modal TagSelectionDialog asks for on the first node. Node ids are kept in a map so that later
 * edges can find their endpoints through their source and target attributes.
 */
package de.melbera.graphmlreader;

import de.prilania.daligres.graphimplementation.jung.GraphContainerJUNGImpl;
import de.prilania.daligres.graphinterface.Graph;
import de.prilania.daligres.graphinterface.GraphContainer;
import de.prilania.daligres.graphinterface.Node;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.BasicConfigurator;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser fuer Graphml 
 */
public class IOFileGraphMLReader extends DefaultHandler implements GraphMLConstants {
    private String curElementText;   //holds the current elemnts text

    //Wurzel des aktuell eingelesenen node- bzw. edge-Baumes
    private DefaultMutableTreeNode curRootNode;
    private Map mapTables;

    /**
     * Maps each node's id attribute value to the Node built for it. It is filled at node end tags
     * and read when edges are built, so an edge only resolves nodes declared before it; a repeated
     * id replaces the earlier entry.
     */
    private Map mapNodeID;

    /**
     * Its root is the root of the node or edge tree being read; at the end tag readGraph checks
     * that root's type to choose between building a node and an edge.
     */
    private DefaultTreeModel currentElementTagTreeModel;    //treemodel, das den xml-baum repraesentiert
    private DefaultMutableTreeNode currentElementTag;        //holds the current xml tag

    /**
     * Counts nodes built during one readSource call; while it is zero the next node is the first,
     * when the label dialog may open.
     */
    private int globalNodeCounter;

    //Datapfad, um einen Knoten als eindeutig referenzierbaren Wert zu setzen
    private DataPath datapathToCustomLabel;


    private GraphContainer graphcontainer;
    private Graph g;


    /**
     * Returns FILE_WRITE_OK (0) once parsing ends. Read errors are shown in a dialog and rethrown,
     * while SAX and parser setup errors are printed and replaced by an IOException with a fixed
     * message. The label DataPath is not reset here, so a path chosen on an earlier call of the
     * same reader is reused.
     */
    public int readSource(File file, GraphContainer graphcontainer) throws IOException, NullPointerException {

        if (file == null || graphcontainer == null)
            throw new NullPointerException("filename or graphcontainer is null");

        this.graphcontainer = graphcontainer;

        g = graphcontainer.createGraph(0);
        graphcontainer.addGraphToContainer(g);


        globalNodeCounter = 0;

        mapNodeID = new Hashtable();
        mapTables = new Hashtable();

        currentElementTagTreeModel = new DefaultTreeModel(null);    //waehrend des Einlesens wird der Baum
        //mit xml-tags bestueckt

        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setValidating(true);
        SAXParser saxParser;

        try {
            // Turns off the loading of external general entities for the parser built below.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParser = factory.newSAXParser();

            saxParser.parse(file, this);
            return FILE_WRITE_OK;

        } catch (IOException e2) {
            JOptionPane.showMessageDialog(null, "cannot read " + file.getName());
            e2.printStackTrace();

            throw e2;
        } catch (SAXException e2) {

            e2.printStackTrace();

            throw new IOException("cannot parse XML File");
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
            throw new IOException("Cannot inititialize XML Parser");
        }


    }


    //When the parser reads in the opening tag of an Element, the startElement() method of DefaultHandler is called.
    public void startElement(String uri, String name, String qname,
                             Attributes attributes) throws SAXException {

        // Without a namespace-aware factory the local name is empty, so the qualified name is
        // used; endElement makes the same choice.
        String curTag = (name.length() > 0) ? name : qname;

        if (readGraph(curTag, attributes) == true)
            return;

    }

    //The endElement() method is called when the parser reads the end of an element.
    public void endElement(String uri, String name, String qname)
            throws SAXException {
        String curTag = (name.length() > 0) ? name : qname;

        // Text must be stored before readGraph moves currentElementTag to its parent, or it would
        // land on the enclosing tag. The stored text is everything gathered since the last end
        // tag, trimmed, so "  abc " becomes "abc".
        if (currentElementTag != null)
            if (prevCharCall == true) {
                curElementText = charbuf.toString().trim();
                TreeElementTagData data = (TreeElementTagData) currentElementTag.getUserObject();
                if (data.setTagText(new String(curElementText)) == null)
                    System.err.println("tried to set tagtext to an attributenode");
                prevCharCall = false;
            }


        if (readGraph(curTag, null) == true)
            return;

    }

    /**
     * charbuf gathers text across several characters calls; prevCharCall is true while text has
     * been gathered and not yet stored, and endElement clears it.
     */
    StringBuffer charbuf;
    boolean prevCharCall;

    //Note: it may be called multiple times, even if the content of the current XML element is contiguous.
    public void characters(char ch[], int start, int length) throws SAXException {

        //in charbuf wird der Text des aktuellen Tags ueber mehrere Aufrufe hinweg zusammengesetzt
        if (prevCharCall == false)
            charbuf = new StringBuffer();

        // Text is kept only once a node or edge start tag has set currentElementTag.
        if (currentElementTag != null)
            charbuf.append(new String(ch, start, length));


        if (charbuf != null)
            if (charbuf.toString().equals("GO_TERM.ID")) {
                System.out.println();
            }


        if (currentElementTag != null)
            prevCharCall = true;

    }


    /**
     * Keeps the current node or edge tree in step with SAX events: start tags add a child and
     * descend, end tags return to the parent, and the root's end tag builds the graph object. It
     * returns false only for tags outside any node or edge, such as graph or key, which are not
     * recorded.
     */
    private boolean readGraph(String curTag, Attributes attributes) {


        //holds data for the current tag
        TreeElementTagData data;
        DefaultMutableTreeNode tag;


        if (attributes != null) { //only called if a new tag is encountered!

            data = null;


            if (!curTag.equals(NODE) && !curTag.equals(EDGE)) {


                //Wurzel gesetzt ?

                if (curRootNode != null) {
                    //neuer Tag gefunden, XMLTag zum Baum hinzufuegen
                    data = new TreeElementTagData(curTag, null, TreeElementTagData.TAG, TreeElementTagData.NODE);
                    // The new tag becomes currentElementTag so its own attributes, children and
                    // text attach to it until its end tag moves back up.
                    tag = new DefaultMutableTreeNode(data);

                    currentElementTag.add(tag);
                    currentElementTag = tag;

                    //set the child as the current root for adding children
                    addAttributes(currentElementTag, attributes, data.getNodeType());
                    return true;
                }

                return false;

            } else {
                //neuer node/neue kante gefunden. neuen Knoten mit passendem knotentyp anlegen

                if (curTag.equals(NODE)) data = new TreeElementTagData(curTag, null, TreeElementTagData.TAG, TreeElementTagData.NODE);
                if (curTag.equals(EDGE)) data = new TreeElementTagData(curTag, null, TreeElementTagData.TAG, TreeElementTagData.EDGE);

                // Each node or edge starts a fresh tree; its attributes are added at once, so they
                // come before child tags among the root's children.
                currentElementTag = new DefaultMutableTreeNode(data);

                currentElementTagTreeModel.setRoot(currentElementTag);
                curRootNode = currentElementTag;
                addAttributes(currentElementTag, attributes, data.getNodeType());

                return true;


            }


        } else {
            //end-tag erreicht


            if (!curTag.equals(NODE) && !curTag.equals(EDGE)) {


                // Inside a node or edge, a nested end tag such as the one closing data returns to
                // the enclosing tag.
                if (curRootNode != null) {
                    //wir gehen ein level hoch
                    currentElementTag = (DefaultMutableTreeNode) currentElementTag.getParent();
                    return true;
                }


                return false;
            }


            //end-tag von <node> oder <edge>: Graphobjekt anlegen

            DefaultMutableTreeNode root = (DefaultMutableTreeNode) currentElementTagTreeModel.getRoot();

            if (((TreeElementTagData) root.getUserObject()).isNode()) {

                createGraphNode(curRootNode);
            }


            if (((TreeElementTagData) root.getUserObject()).isEdge()) {

                createGraphEdge(curRootNode);
            }

            curRootNode = null;

        }


       return true;
    }


    /**
     * Each attribute becomes a child entry with its qualified name, value and the given node type;
     * a node element with id="n1" gets a child entry id = n1.
     */
    private void addAttributes(DefaultMutableTreeNode node, Attributes attributes, int nodetype) {

        int length = attributes.getLength();
        String value, name;

        TreeElementTagData data;
        DefaultMutableTreeNode attrnode;

        for (int index = 0; index < length; index++) {

            value = attributes.getValue(index);
            name = attributes.getQName(index);

            data = new TreeElementTagData(name, value, TreeElementTagData.ATTRIBUTE, nodetype);

            attrnode = new DefaultMutableTreeNode(data);
            node.add(attrnode);

        }

    }


    /**
     * On the first node, and only if no DataPath is set, the user picks the label path from that
     * node's tree; the same path then serves every later node. Closing the dialog without a choice
     * gives a DataPath with no elements, and getData then returns the root tag's own text.
     */
    private void createGraphNode(DefaultMutableTreeNode curRootNode) {

        TreeElementTagData tagdata = (TreeElementTagData) curRootNode.getUserObject();
        if (datapathToCustomLabel == null)
            if (tagdata.isNode())
                if (globalNodeCounter == 0) {
                    datapathToCustomLabel = popupDialog(curRootNode);
                }

        String label = PathElementSearcher.getData(curRootNode, datapathToCustomLabel);

        //NodeEntity mit label setzen

        Node.NodeEntity curNodeEntity = null;

        // The label is split at its first dot: "abc.12" gives "abc" and "12", while a label
        // without a dot fills only the first part. getData must return a non-null label here.
        if (label.indexOf(".") >= 0) {
            curNodeEntity = new Node.NodeEntity(label.substring(0, label.indexOf('.')), label.substring(label.indexOf('.') + 1, label.length()), null);

        } else {
            curNodeEntity = new Node.NodeEntity(label, null, null);
        }

        //label als vertex-daten setzen

        Node n = graphcontainer.createNode();

        n.addUserObject(Node.KEY_ENTITY, curNodeEntity);

        // graphobjekt speichern und interne datenstruktur erweitern
        g.addNode(n);

        // Every node element needs an id attribute; its value is the key edges use to find this
        // node.
        DefaultMutableTreeNode id_attr = PathElementSearcher.getNodeByNameAndType(curRootNode, ATTRID, TreeElementTagData.ATTRIBUTE);
        TreeElementTagData iddata = (TreeElementTagData) id_attr.getUserObject();

        mapNodeID.put(iddata.getValue(), n);


        globalNodeCounter++;

    }


    /**
     * Connects the nodes whose ids match the edge's source and target attributes; both attributes
     * must exist. An id not yet in mapNodeID gives null for that end.
     */
    private void createGraphEdge(DefaultMutableTreeNode curedge) {

        //keine User-Daten fuer eine Edge
        TreeElementTagData sourceattr = extractUserObject(PathElementSearcher.getNodeByNameAndType(curedge, SOURCENODE, TreeElementTagData.ATTRIBUTE));
        TreeElementTagData targetattr = extractUserObject(PathElementSearcher.getNodeByNameAndType(curedge, TARGETNODE, TreeElementTagData.ATTRIBUTE));

        extractUserObject(PathElementSearcher.getNodeByNameAndType(curedge, ATTRID, TreeElementTagData.ATTRIBUTE));


        Node n1 = (Node) mapNodeID.get(sourceattr.getValue());
        Node n2 = (Node) mapNodeID.get(targetattr.getValue());

        g.addEdge(graphcontainer.createEdge(n1, n2));

    }

    private TreeElementTagData extractUserObject(DefaultMutableTreeNode node) {
        return (TreeElementTagData) node.getUserObject();
    }


    //laesst den Benutzer den Pfad zum Label im Baum des ersten Knotens auswaehlen
    private DataPath popupDialog(DefaultMutableTreeNode root) {
        // The dialog is modal, so setVisible returns only after it is disposed, when its path can
        // be read.
        TagSelectionDialog dialog = new TagSelectionDialog(null);
        dialog.setXMLModel(root); //anzeigen mit der Wurzel des Xml-Baumes
        dialog.setVisible(true); //anzeigen


        return dialog.getDataPath();
    }


    protected class Edgedata {

        String ID;
        String GID;
        String CID;
        double value;
        String source;
        String target;
    }


    public void setDataPath(DataPath dp) {
        datapathToCustomLabel = dp;
    }

    /**
     * Lets a user pick a .graphml file and reads it into a JUNG-based container, after giving
     * log4j a basic console setup.
     */
    public static void main(String[] args) {


        BasicConfigurator.configure();



            JFileChooser fc = new JFileChooser("c:/dokumente und einstellungen/anwender/eigene dateien");

            fc.addChoosableFileFilter(new FileFilter() {
                public boolean accept(File f) {

                    if (f.isDirectory()) return true;
                    return f.getName().toLowerCase().endsWith(".graphml");
                }

                public String getDescription() {

                    return "graphmls";
                }
            });


            fc.showOpenDialog(null);
            File f = fc.getSelectedFile();

            IOFileGraphMLReader reader = new IOFileGraphMLReader();



            GraphContainer gc = new GraphContainerJUNGImpl();


            try {
                reader.readSource(f, gc);
            } catch (IOException e) {
                e.printStackTrace();
            }


    }


}
