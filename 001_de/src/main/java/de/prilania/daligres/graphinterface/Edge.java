/*
 * Edge contract: user data, access to the backing object, and a call that takes the two nodes it
 * joins.
 */
package de.prilania.daligres.graphinterface;

public interface Edge extends UserDataInterface, Extract
{
	void setSibblings(Node n1, Node n2);
}
