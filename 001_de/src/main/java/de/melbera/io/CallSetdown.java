package de.melbera.io;

import java.util.Iterator;
import java.util.Map;

/**
 * Releases IO modules, for example when the program closes.
 */
public class CallSetdown {

	/**
	 * @return true, if no errors occured while closing; a missing module counts as closed
	 */
	public static boolean setdown(IOModule module) {
		if (module == null)
			return true;
		return module.setdown();
	}

	/**
	 * Releases every IOModule among the map's values, such as the readers keyed by their name.
	 */
	public static boolean setdown(Map modules) {
		boolean retval = true;
		if (modules == null)
			return retval;
		for (Iterator iter = modules.values().iterator(); iter.hasNext();) {
			Object o = iter.next();
			if (o instanceof IOModule && !setdown((IOModule) o))
				retval = false;
		}
		return retval;
	}
}
