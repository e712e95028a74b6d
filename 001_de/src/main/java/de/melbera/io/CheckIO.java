package de.melbera.io;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;

public class CheckIO {

	/**
	 * Modules are taken from the map's values; values that are not IOModules are skipped. An empty
	 * map returns false, and one module that is not set up makes it false.
	 */
	public static boolean checkReaders(HashMap readers, boolean showgui) {
		boolean retval = false;
		boolean allSetup = true;
		for (Iterator iterator = readers.values().iterator(); iterator
				.hasNext();) {
			Object current = iterator.next();
			if (current instanceof IOModule) {
				IOModule mod = (IOModule) current;
				if (mod.isSetup()) {
					retval = allSetup;
				}else{
					retval=false;
					allSetup=false;
					if(showgui){
						// showgui picks between a dialog and console output for each module that
						// is not set up.
						JOptionPane.showMessageDialog(null,"Reader: "+mod.getName()+" not properly setup");
					}else{
						System.out.println("Reader: "+mod.getName()+" not properly setup");
					}
				}
			}
		}
		return retval;
	}

}
