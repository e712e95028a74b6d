package de.melbera.collection;

/**
 * This class implements a simple multikey:
 * combines the hash codes of two keys into one.
 */
public class MultiKey {
	/**
	 * Order does not matter: get(a,b) equals get(b,a). Equal hashes give 0, e.g. 6^6 = 0.
	 */
	public static int get(Object key1, Object key2) {
		return key1.hashCode() ^ key2.hashCode();
	}
}
