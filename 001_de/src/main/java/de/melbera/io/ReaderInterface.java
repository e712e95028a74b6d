package de.melbera.io;

import de.prilania.daligres.graphinterface.Node;
import de.melbera.structs.BooleanValueList;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implementors must provide both the Iterator and the Collection methods.
 */
public interface ReaderInterface extends Iterator, Collection {

	/**
	 * String constants for reader settings, shared by every implementor.
	 */
	String COMMENT = "comment";
	String FILENAME = "filename";
	String MAPPING = "readermapping";
	String MAPINPUTS = "mapinputsforconfig";
	
	
	/**
	 * An interface field, so this is a constant that is always true and cannot be changed per
	 * reader.
	 */
	boolean translate_data = true;
 
	/**
	 * @return parameters located as key value pairs
	 */
	Map getParameters();

	 
	

	/**
	 * @return true if the reader is able to map Data or not.
	 */
	boolean canMap();

	/**
	 * Read the whole file or other data Container using a container internal
	 * iterator
	 * 
	 * @return the Data Container Object
	 * @throws NullPointerException
	 * @throws IOException
	 */
	BooleanValueList readBulkOriginalData() throws IOException,NullPointerException;

	/**
	 * Read the whole file or other data Container using a container internal
	 * iterator, values are translated by the internal Mapping.
	 * 
	 * @return the Data Container Object
	 * @throws NullPointerException
	 * @throws IOException
	 */
	BooleanValueList readTranslatedData() throws IOException,NullPointerException;

	

	/**
	 * used to setup a mapping instead of using setupMapping()
	 * 
	 * @param mapping
	 */
	void setMapping(Node.Mapping mapping);

	/**
	 * Returns the mapping set either by setMapping or by setupMapping.
	 */
	Node.Mapping getMapping();

	Node.Mapping setupMapping(HashMap parameters);

	List mapValue(Object curvalue);

	Object getValueFromDataContainer(Object o);

	String paramString();

	String status();

}
