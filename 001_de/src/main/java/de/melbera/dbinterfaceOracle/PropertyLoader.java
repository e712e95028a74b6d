package de.melbera.dbinterfaceOracle;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
* Reads key/value settings from a properties file.
*/
public class PropertyLoader {
	/** The file we are reading from.
	 */
	String filename = null;
	/**
	 * Replaced on every load. After a failed load it is an empty or partial set, not the previous
	 * file's values.
	 */
	Properties prop = null;
	/** The properties file we are reading from.
	 */
	File propFile = null;
	/** Was the last file loaded successfully
	 */
	private boolean valid = false;
	/** Constructor creates an instance and loads the given file
	 * @param filename Filename of the properties file
	 */
	public PropertyLoader(String filename){
		this.filename = filename;
		// With a null filename nothing is loaded and getString returns null.
		if(filename != null)
			loadFile(filename);
	}
	/** Read another file.
	 * Every get command is taken from the last loaded file.
	 * @return -1 if filename is null, otherwise 0
	 */
	public int reloadFile(String filename){
		if(filename == null)
			return -1;
		loadFile(filename);
		return 0;
	}
	
	private void loadFile(String filename){
		// Reset first so that a failed load reports false.
		valid = false;
		try {
			propFile = new File(filename);
			prop = new Properties();
			try (FileInputStream in = new FileInputStream(propFile)) {
				prop.load(in);
			}
		} catch (Exception e) {	
			e.printStackTrace(); return;
		}
		valid = true;
	}
	/**
	 *@return whether the last file was loaded successfully
	 */
	public boolean valid(){return valid;}
	/**
	 * Returns the value of the property with the specified key
	 *@param key the key you are looking for. 
	 *@return the property value or null if not found
	 */
	public String getString(String key){
		if(prop != null)
			return(prop.getProperty(key));
		return(null);
	}
	/**
	 * Returns the value of the property with the specified key as an integer
	 *@param key the key you are looking for. 
	 *@return the integer value of the property or null if not found
	 */
	public Integer getInt(String key){
		if(prop != null && prop.getProperty(key) != null)
			return(new Integer(prop.getProperty(key)));
		return(null);
	}
		/**
		 * Listing the keys is not supported.
		 * @return always null
		 */
		public String [] getKeyList(){
			return(null);
		}
}
