/*
 * Shows query results in a split window: the left list holds the keys of a result map, and the
 * right list holds the List stored under the selected key. The writer arrives through the
 * constructor's parameter map under WRITER. setData fills both lists and shows the window only
 * when the map has a key. Clicking a key rebuilds the right list from the same map, and Save hands
 * the whole map to the writer on its own thread.
 */
package de.melbera.gui;

import de.melbera.io.WriterInterface;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class ResultWindow extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Key under which the constructor's parameter map carries the WriterInterface that Save uses.
	 */
	public static final Object WRITER = "WRITER";

	private JSplitPane splitPane;
	private JPanel panelResults;
	private JButton buttonSave;
	private JLabel labelSave;
	private JPanel panelSave;
	private JList listQueryValues;
	private JList listResults;
	private JScrollPane scrollPaneResults;
	private JScrollPane scrollPaneQueryValues;
	private JPanel panelQueryValues;

	/**
	 * Model behind the right list; a new one replaces it each time another key is shown.
	 */
	DefaultListModel modelResult;
	/**
	 * Result map last given to setData, read again by the click listener and by saveResults; each
	 * value must be a List.
	 */
	HashMap data;
	WriterInterface writer;

	/**
	 * setup runs before initGUI; a null map leaves the writer unset.
	 */
	public ResultWindow(HashMap parameters) {
		setup(parameters);
		setTitle("Results");
		initGUI();
	}

	public void setup(HashMap parameters) {
		if (parameters != null)
			writer = (WriterInterface) parameters.get(WRITER);
	}

	/**
	 * The map is kept even when null, so a later click on the left list then does nothing.
	 */
	public void setData(HashMap data) {
		this.data = data; /* save hash */
		if (data == null)
			return;
		if(fillLists(data))
			setVisible(true);
	}

	/**
	 * Returns false for a map with no keys and leaves the lists as they were. Keys appear in
	 * HashMap iteration order, so the right list starts with the List under whichever key comes
	 * first in that order, not necessarily the first one inserted.
	 */
	boolean fillLists(HashMap data) {
		// Erstelle ListModel für QueryValuesList
		DefaultListModel modelSource = new DefaultListModel();
		// Queryvalues d .h. hashkeys von data
		Iterator sources = data.keySet().iterator();
		while (sources.hasNext()) {
			modelSource.addElement(sources.next());
		}
		// Falls keine Schlüssel vorhanden abbrechen
		if (modelSource.size() == 0)
			return false;
		listQueryValues.setModel(modelSource);
		// Die Inhalte des ErgencisModels sind entsprechen dem nullten Schlüssel
		// von Data
		modelResult = new DefaultListModel();
		fillResultList(modelResult, (List) data.get(modelSource.getElementAt(0)));
		listResults.setModel(modelResult);
		return true;
	}

	/**
	 * Appends each element of values to model; values must be non-null, as its iterator is taken
	 * directly.
	 */
	void fillResultList(DefaultListModel model, List values) {
		//Fülle Ergebnis-Models mit Werten
		Iterator i = values.iterator(); // pathIDs
		while (i.hasNext())
			model.addElement(i.next());
	}

	/**
	 * Holds its window explicitly and reads the selected key from that window's left list.
	 */
	static class ListSelectListener extends MouseAdapter {

		final ResultWindow window;

		ListSelectListener(ResultWindow window) {
			this.window = window;
		}

		public void mouseClicked(MouseEvent e) {
			// nothing to show before the first results
			if (window.data == null)
				return;
			//Setze Ergebnislist um auf den Inhalt, des Äquivalent für das ausgewählte Feld
			window.modelResult = new DefaultListModel();
			window.fillResultList(window.modelResult, (List) window.data.get(window.listQueryValues.getSelectedValue()));
			window.listResults.setModel(window.modelResult);
		}

	}

	/**
	 * Exports the whole result map, not only the key being shown; an IOException is printed and
	 * its message shown in a dialog with no parent frame.
	 */
	void saveResults() { /* export interface */
		try {
			writer.export(data);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}

	/**
	 * Initializes the GUI.
	 */
	private void initGUI() {
		try {
			splitPane = new JSplitPane();
			getContentPane().add(splitPane, BorderLayout.CENTER);
			// Each side gets half of any extra width on resize.
			splitPane.setResizeWeight(0.5);
			{
				panelResults = new JPanel();
				BorderLayout panelResultsLayout = new BorderLayout();
				panelResults.setLayout(panelResultsLayout);
				splitPane.add(panelResults, JSplitPane.RIGHT);
				panelResults.setBorder(BorderFactory.createTitledBorder(null, "Results PathIDs", TitledBorder.TRAILING, TitledBorder.TOP));
				{
					scrollPaneResults = new JScrollPane();
					panelResults.add(scrollPaneResults, BorderLayout.CENTER);
					{
						// Placeholder entries, shown until setData replaces the model.
						ListModel listResultsModel = new DefaultComboBoxModel(new String[] { "Item One", "Item Two" });
						listResults = new JList();
						scrollPaneResults.setViewportView(listResults);
						listResults.setModel(listResultsModel);
					}
				}
			}
			{
				panelQueryValues = new JPanel();
				BorderLayout panelQueryValuesLayout = new BorderLayout();
				panelQueryValues.setLayout(panelQueryValuesLayout);
				splitPane.add(panelQueryValues, JSplitPane.LEFT);
				panelQueryValues.setBorder(BorderFactory.createTitledBorder("QueryValue"));
				{
					scrollPaneQueryValues = new JScrollPane();
					panelQueryValues.add(scrollPaneQueryValues, BorderLayout.CENTER);
					{
						ListModel listQueryValuesModel = new DefaultComboBoxModel(new String[] { "Item One", "Item Two" });
						listQueryValues = new JList();
						scrollPaneQueryValues.setViewportView(listQueryValues);
						listQueryValues.setModel(listQueryValuesModel);
						listQueryValues.addMouseListener(new ListSelectListener(this));
					}
				}
			}
			{
				panelSave = new JPanel();
				// With rows set to 1, GridLayout ignores the column count and places the label and
				// the button side by side in one row.
				GridLayout panelSaveLayout = new GridLayout(1, 1);
				panelSaveLayout.setColumns(1);
				panelSaveLayout.setHgap(10);
				panelSaveLayout.setVgap(10);
				panelSave.setLayout(panelSaveLayout);
				getContentPane().add(panelSave, BorderLayout.SOUTH);
				{
					labelSave = new JLabel();
					labelSave.setText("Save to File");
					labelSave.setHorizontalAlignment(SwingConstants.TRAILING);
					panelSave.add(labelSave);
				}
				{
					buttonSave = new JButton();
					panelSave.add(buttonSave);
					buttonSave.setText("Save");
					buttonSave.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// The export runs off the event thread, so a slow write does not
							// freeze the window.
							new Thread(new Runnable() {
								public void run() {
									saveResults();
								}
							}).start();
						}
					});
				}
			}
			setSize(411, 256);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
