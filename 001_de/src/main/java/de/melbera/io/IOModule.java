package de.melbera.io;

import java.io.IOException;
import java.util.HashMap;

/**
 * Lifecycle: setup with a parameter map, check isSetup, then setdown to release resources.
 */
public interface IOModule {

	/**
	 * Interface fields are implicitly public static final, so implementors share these key
	 * strings.
	 */
	String NAME = "qname";
	String INPUTLINK = "inputlink";

	/**
	 * @param parameter
	 *            the parameters to be set
	 */
	void setup(HashMap parameter) throws IOException;

	/**
	 * @return true, if the reader is able to operate
	 */
	boolean isSetup();

	/**
	 * gives the reader the possibility to close files and stuff.
	 * 
	 * @return true, if no errors occured while closing resources
	 */
	boolean setdown();

	/**
	 * @return the name of this IOModule
	 */
	String getName();

	/**
	 * In AbstractIOModule these do nothing, or return null, while its parameter map is null.
	 */
	void setParameter(Object key, Object value);

	Object getParameter(Object key);

}
