/*
 * Key/value store shared by graphs, nodes, edges and containers.
 */
package de.prilania.daligres.graphinterface;

public interface UserDataInterface
{
	void addUserObject(Object key, Object data);

	Object delUserObject(Object key);

	Object getUserObject(Object key);
}
