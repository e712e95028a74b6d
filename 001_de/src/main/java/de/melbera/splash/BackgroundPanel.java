package de.melbera.splash;

import javax.swing.JPanel;

/**
 * The panel of the splash screen that its labels lie on; it shows the background colour set on it.
 */
public class BackgroundPanel extends JPanel {

	private static final long serialVersionUID = 1L;
}
