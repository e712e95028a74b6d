/*
 * Swing panel with a setup button and status labels for a module's UI; the constructor only stores
 * the UI.
 */
package de.melbera.ioUI;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UIPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	JButton buttonSetup;
	JLabel labelIsSetup, labelStringSetup, labelModuleName;
	IOUIInterface setupUI;

	public UIPanel(IOUIInterface ui) {
		this.setupUI = ui;
	}

}
