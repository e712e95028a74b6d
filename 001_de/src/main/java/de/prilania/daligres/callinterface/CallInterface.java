/*
 * Declares the queries a data source answers by filling a caller-supplied GraphContainer instead
 * of returning a result; every method returns void and declares IOException.
 */
package de.prilania.daligres.callinterface;

import de.prilania.daligres.graphinterface.GraphContainer;

import java.io.IOException;

public interface CallInterface
{
	void getSchema(GraphContainer graph) throws IOException;

	void getGraphByID(int ID, GraphContainer graph) throws IOException;

	void getGraphByName(String mainTable, String attribute, String value, GraphContainer graph) throws IOException;

	void getGraphBySourceTarget(String mainTable, String attribute, String value, String maxTable, String min,
			String max, GraphContainer graph) throws IOException;
}
