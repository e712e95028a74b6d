package de.melbera.graphmlreader;

/**
 * Bietet Konstanten fuer das GraphML-Lesen
 *
 */
public interface GraphMLConstants {

    public static final int FILE_WRITE_OK = 0;

    public static final String XMLNS = "db";    //XMLNS benannt "db"

    // noch nicht genutzter Grapheintrag
    public static final String GRAPH = "graph";

    // fuer den graphen kann ein attribut gesetzt werden:
    // edgedefault="directed" oder "undirected"

    public static final String GRAPH_ATTR_EDGEDEFAULT = "edgedefault";
   
    public static final String KEY = "key";
    //die keys muessen direkt nach <graph> und vor <node> / <edge> kommen

    public static final String DOMAIN = "for";
    // Domain-Werte koennen sein:
    // Values:     elements this data elements is an attribute of
    //          [graphml, graph, node, edge, hyperedge, port, endpoint, all]

    public static final String ATTRNAME = "attr.name";

    public static final String ATTRTYPE = "attr.type";
    // Values: [string, int, long, float, double, boolean]

    public static final String ATTRTYPE_STRING = "string";
    public static final String ATTRTYPE_INT = "int";
    public static final String ATTRTYPE_DOUBLE = "double";

    //einen default-wert fuer Domaene z.B. "edge" kann man hier in diesem Tag setzen
    public static final String DEFAULT = "default";

    public static final String NODE = "node";

    public static final String EDGE = "edge";

    public static final String SOURCENODE = "source";
    public static final String TARGETNODE = "target";

    public static final String DATA = "data";
    public static final String ATTRID = "id";
    public static final String ATTRKEY = "key";
    public static final String CLASSES = "classes";

    public static final String CLASSENTRY = "class";
    public static final String CLASSENTRY_ID = "cid";
    public static final String CLASSENTRY_NAME= "name";
    public static final String CLASSENTRY_COLOR = "color";
    
    
    //keys
    public static final String KEY_LABEL = "label";
    public static final String KEY_EDGECLASS = "ecid";
    
    public static final String KEY_EDGEWEIGHT = "w";
    public static final String KEY_EDGEGID = "gid";
    
    public static final String KEY_CLASSES = "classes";
    

    public static final String NODE_ID_PREFIX = "n";
    public static final String EDGE_ID_PREFIX = "e";

}
