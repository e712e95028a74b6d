package de.melbera.graphmlreader;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * CellRenderer
 * implementiert TreeCellRenderer um den "XML"-Baum als xml aussehen zu
 * lassen
 */
public class XmlTagRenderer extends JPanel implements TreeCellRenderer {

    private static final long serialVersionUID = 1L;

    final static String TAGLABEL = "T";
    final static String ATTRIBUTELABEL = "A";


    //labels zum anzeigen
    JLabel labeltype;
    JLabel labelvalue;

    Color collabelvalue;
    Color collabeltag, collabelattr;


    public XmlTagRenderer() {

        //setzt FlowLayout als Layoutmanager fuer die Hintergrundflaeche
        //links justiert
        setLayout(new FlowLayout(FlowLayout.LEADING));
        //hintergrundflaeche undurchsichtig

        setOpaque(true);

        setBackground(new Color(240, 230, 230));

        //fuer anzeige von T oder A (Type)
        labeltype = new JLabel();
        labeltype.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1)); // an der Flaeche anpassen

        labeltype.setOpaque(true); //deckend

        add(labeltype);

        //fuer anzeigen von bla Tag oder des bla = 1 attribute

        labelvalue = new JLabel(); //label anlegen
        labelvalue.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1)); // an der Flaeche anpassen
        labelvalue.setOpaque(true); // undurchsichtig
        add(labelvalue);

        //Farben fuer Label..

        collabelattr = Color.ORANGE.brighter();
        collabeltag = Color.GREEN.brighter();
        collabelvalue = Color.GRAY.brighter().brighter();

    }


    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        if (value instanceof DefaultMutableTreeNode) //must be the right node
            if (((DefaultMutableTreeNode) value).getUserObject() instanceof TreeElementTagData) {

                DefaultMutableTreeNode node = ((DefaultMutableTreeNode) value);
                //set datas
                TreeElementTagData data = (TreeElementTagData) node.getUserObject();

                //setting labeltype
                setupTypeLabel(labeltype, data);

                //setting labelvalue
                setupValueLabel(labelvalue, data);


                //set mark on selected item
                if (sel)
                    markLabel(labelvalue);

            }


        return this;
    }

    private void markLabel(JLabel label) {

        label.setBackground(collabelvalue.darker()); //marking item by a flat color

    }

    private void setupValueLabel(JLabel label, TreeElementTagData data) {
        String text = null;

        if (data.isTag()) {
            text = "<" + data.getName() + ">";
            if (data.getTagText() != null) {
                text += data.getTagText();
            }
            text += "</" + data.getName() + ">";
        }

        if (data.isAttribute()) {
            text = data.getName();
            if (data.getValue() != null)
                text += " = " + data.getValue();

        }

        label.setText(text);
        label.setBackground(collabelvalue);
    }

    private void setupTypeLabel(JLabel label, TreeElementTagData data) {
        //color by type

        if (data.isTag()) {
            label.setBackground(collabeltag);
            label.setText(TAGLABEL);
        }

        if (data.isAttribute()) {
            label.setBackground(collabelattr);
            label.setText(ATTRIBUTELABEL);
        }

    }


}
