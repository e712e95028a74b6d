/*
 * Shows one node's tag and attribute tree in a modal dialog and turns the selected entry into the
 * path string that DataPath reads. Tags along the selection are joined with "/", and a selected
 * attribute is appended in brackets. The string is held until getDataPath wraps it; closing the
 * window without choosing leaves it null.
 */
package de.melbera.graphmlreader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Dialog zur Auswahl des Tags bzw. Attributs, das als Label verwendet wird
 */
public class TagSelectionDialog extends JDialog {


    private static final long serialVersionUID = 1L;
    // die "Select as Label"-Taste
    private JButton buttonOK;
    //der baum
    private JTree xmltree;
    //die scrollpane um den tree herum
    private JScrollPane tagscrollpane;


    //den datapfad zwischenlagern
    private String datapath;

    //fuer den popup test
    public static void main(String[] args) {

        // No model is set, so the tree shows JTree's built-in sample content.
        JFrame frame = new JFrame();
        TagSelectionDialog inst = new TagSelectionDialog(frame);
        inst.setVisible(true);
    }

    public TagSelectionDialog(JFrame frame) {
        // The true flag makes the dialog modal, so setVisible(true) blocks the caller until
        // dispose.
        super(frame, true);

        initGUI();

        //zentrieren
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

        // Centering uses the size set by initGUI, so initGUI must run first; at 370 by 294 the
        // top-left corner lands 185 pixels left of and 147 above the screen center.
        this.setLocation((d.width / 2) - this.getWidth() / 2, (d.height / 2) - this.getHeight() / 2);

        //um das dispose() selbst zu handeln
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Closing the window only disposes it and leaves datapath as it was, null if nothing was
        // chosen.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                dispose();
            }
        });


        // der renderer fuer das aussehen
        xmltree.setCellRenderer(new XmlTagRenderer());


    }

    private void initGUI() {
        try {
            GridBagLayout thisLayout = new GridBagLayout();
            // Two rows and two columns: the tree's scroll pane spans both columns of row 0, and
            // the button sits at the east of row 1, column 1.
            thisLayout.rowWeights = new double[]{0.1, 0.1};
            thisLayout.rowHeights = new int[]{7, 7};
            thisLayout.columnWeights = new double[]{0.1, 0.1};
            thisLayout.columnWidths = new int[]{7, 7};
            getContentPane().setLayout(thisLayout);
            {
                buttonOK = new JButton();
                getContentPane().add(buttonOK, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
                buttonOK.setText("Select as Label");
                //so gross wie sein Text
                buttonOK.setPreferredSize(buttonOK.getPreferredSize());
                buttonOK.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        buttonOKActionPerformed(evt);
                    }
                });
            }
            {
                tagscrollpane = new JScrollPane();
                getContentPane().add(tagscrollpane, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                {
                    xmltree = new JTree();
                    tagscrollpane.setViewportView(xmltree);
                }
            }
            setSize(370, 294);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setXMLModel(DefaultMutableTreeNode root) {
        xmltree.setModel(new DefaultTreeModel(root));
    }


    /**
     * Meant to be called after the dialog closes; a null datapath gives a DataPath with no
     * elements.
     */
    public DataPath getDataPath() {
        return new DataPath(datapath);
    }


    /**
     * Selecting node, then data, then its key attribute yields "node/data[key]"; no slash goes
     * before the first component. Without a selection the dialog stays open.
     */
    private void buttonOKActionPerformed(ActionEvent evt) {
        //das zu setzende Element : Pfad/elements bzw. Pfad/elements[attribut]
        TreePath path = xmltree.getSelectionPath();
        if (path == null)
            return;
        StringBuffer newpath = new StringBuffer();

        int count = path.getPathCount();
        DefaultMutableTreeNode curNode;
        TreeElementTagData data;

        for (int index = 0; index < count; index++) {
            curNode = (DefaultMutableTreeNode) path.getPathComponent(index);
            data = (TreeElementTagData) curNode.getUserObject();

            if (data.isTag()) {
                if (index > 0)
                    newpath.append("/");
                newpath.append(data.getName());
            }
            //attribute werden in klammern gesetzt
            if (data.isAttribute())
                newpath.append("[" + data.getName() + "]");


        }

        datapath = newpath.toString();
        System.out.println(datapath);
        dispose();
    }

}
