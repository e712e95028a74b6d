package de.prilania.daligres.plugin;

import java.io.IOException;

/**
 * This is an interface that represents a plugin. Such a plugin
 * needs a method that starts it and a method that stops it.
 */

public interface PlugInInterface {
	
	/**
	 * After this method the plugin is running.
	 *
	 * @throws IOException
	 */
	public void startPlugin() throws IOException;
	
	
	/**
	 * After this method is executed the plugin stops running.
	 */
	public void stopPlugin() throws IOException;
	
	
}
