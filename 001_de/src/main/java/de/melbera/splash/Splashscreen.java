/*
 * Shows an undecorated splash window whose panel uses a grid of five rows and four columns. It
 * places three labels: a message line along the bottom, a large program name near the top centre
 * and a version text on the right. Callers replace the placeholder texts through the three
 * setters; main only shows the frame with its defaults.
 */
package de.melbera.splash;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

public class Splashscreen extends JFrame {
	JWindow window;
	BackgroundPanel panel;
	private JLabel labelMessage;
	private JLabel labelVersion;
	private JLabel labelProgramName;
	
	private static final long serialVersionUID = 1L;
	
	public Splashscreen() {
		super();
		initGUI();
	}

	private void initGUI() {
		try {
			{
				this.setUndecorated(true);
				panel = new BackgroundPanel();
				getContentPane().add(panel);
				GridBagLayout thisLayout = new GridBagLayout();
				// Extra horizontal space goes mostly to the two middle columns (0.4 each against
				// 0.1 for the outer ones); rows share extra height equally.
				thisLayout.rowWeights = new double[] {0.1, 0.1, 0.1, 0.1, 0.1};
				thisLayout.rowHeights = new int[] {7, 7, 7, 7, 7};
				thisLayout.columnWeights = new double[] {0.1, 0.4, 0.4, 0.1};
				thisLayout.columnWidths = new int[] {7, 7, 7, 7};
				panel.setLayout(thisLayout);
				this.setSize(new Dimension(486, 166));
				panel.setBackground(new Color(160,180,255));
			}
			{
				labelMessage = new JLabel();
				// Message sits in row 4, spans columns 0 to 2, hugs the bottom left and stretches
				// across its cells.
				panel.add(labelMessage, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
				labelMessage.setText("labelMessage");
				labelMessage.setBackground(new Color(155,177,230));
				labelMessage.setOpaque(true);
			}
			{
				labelProgramName = new JLabel();
				// Program name covers columns 1 and 2 of row 1 and fills its cells in both
				// directions.
				panel.add(labelProgramName, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				labelProgramName.setText("program");
				labelProgramName.setFont(new Font("Arial",Font.PLAIN,36));
				labelProgramName.setOpaque(true);
				labelProgramName.setBackground(new Color(255,255,128));
				labelProgramName.setHorizontalAlignment(SwingConstants.CENTER);
				labelProgramName.setHorizontalTextPosition(SwingConstants.CENTER);
			}
			{
				labelVersion = new JLabel();
				// Version is placed at grid column 4, row 2, anchored to the top right of its
				// cell.
				panel.add(labelVersion, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				labelVersion.setText("version xx");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setMessage(String msg){
		labelMessage.setText(msg);
	}
	
	public void setVersion(String version){
		// Adds the "version: " prefix, replacing the "version xx" placeholder.
		labelVersion.setText("version: "+version);
	}
	
	public void setProgramName(String text){
		labelProgramName.setText(text);
	}
	
	public static void main(String[] args){
		Splashscreen s = new Splashscreen();
		s.setVisible(true);
	}
}
