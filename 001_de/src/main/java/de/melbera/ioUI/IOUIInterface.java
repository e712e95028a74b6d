package de.melbera.ioUI;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * UIPanel holds an instance of this interface.
 */
public interface IOUIInterface {

	/**
	 * @param master
	 *            the JFrame where this UI is used, if null, no master JFrame is
	 *            given
	 */
	void showUIFrame(final JFrame master);

	JPanel getUIPanel();

}
