package de.melbera.graphmlreader;

/**
 * Speichert Daten zu Knoten eines JTree Baumes
 */
public class TreeElementTagData {

    public static final int TAG = 1;
    public static final int ATTRIBUTE = 2;
    public static final int NODE = 10;
    public static final int EDGE = 20;

    String name;        //tagname oder attributname
    String value = null;        //wert des attributs (null wenn tag)

    String tagText = null;  //wert zwischen <tag> und </tag> (null wenn attribut)

    //Tag oder Attribut
    int elementtype = 0;

    //gibt an, welche Bedeutung dieser Knoten besitzen soll (Knoten oder Kante)
    int nodetype = 0;

    public TreeElementTagData(String name, String value, int etype, int nodetype) {
        this.name = name;
        this.value = value;
        this.elementtype = etype;
        this.nodetype = nodetype;
    }

    public int getElementType() {
        return elementtype;
    }

    public int getNodeType() {
        return nodetype;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String setTagText(String text) {
        if (getElementType() == TreeElementTagData.TAG) {
            tagText = text;
            return tagText;
        }

        return null;
    }

    public String getTagText() {
        return tagText;
    }


    public boolean isTag() {
        if (elementtype == TAG)
            return true;
        else
            return false;
    }

    public boolean isAttribute() {
        if (elementtype == ATTRIBUTE)
            return true;
        else
            return false;
    }

    public boolean isNode() {
        if (nodetype == NODE)
            return true;
        else
            return false;
    }


    public boolean isEdge() {
        if (nodetype == EDGE)
            return true;
        else
            return false;
    }


}
