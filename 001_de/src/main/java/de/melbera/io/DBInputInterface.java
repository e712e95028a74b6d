package de.melbera.io;

import de.melbera.structs.GIDContainer;

import java.util.List;

/**
 * Database access contract; AbstractDBInput is its IOModule-backed base.
 */
public interface DBInputInterface {


	List repositoryMappingSingleValue(String repository, String sourceType, String targetType, String mapping, Object value);

	/**
	 * List form of repositoryMappingSingleValue, with the same repository, source type, target
	 * type and mapping arguments.
	 */
	List repositoryMappingMultibleValue(String repository, String sourceType, String targetType, String mapping, List values)
			;

	/**
	 * Maps the Values from the Source Type
	 * 
	 * @param sourcevalues
	 *            List of values (get.value) to be mapped
	 * @param sourceType
	 *            source type (example: CLONE)
	 * @param targetType
	 *            target type (example: PROTEIN)
	 * @param mapping
	 *            mapping type (example: BLAST)
	 * @return List of values (put.value) mapped to the target type
	 */
	List mappingBulk(String repository, String sourceType, String targetType, String mapping, List sourcevalues);

	/**
	 * The source list is typed as Object here, unlike the List arguments of the other lookups.
	 */
	List getGraphBySourceValueList(String database, String sourceType, String targetType, String mapping,
			Object sourcelist);

	/**
	 * Returns all Graphs at a List of sourcevalues to a node of type targetType
	 * 
	 * @param sourcevalues
	 *            List of values from which to search
	 * @param sourceType
	 *            Source Node type to filter the IDs, IDs of a Node of this Type
	 *            to which a connection already
	 *            exists
	 * @param targetType
	 *            target node type to include in the result Graph
	 * @return list of GraphContainer containing Graphs and their filtered
	 *         Nodes and Edges.
	 */
	List getGraphBySourceTargetWithDataNode(String sourceDatabase,
			String sourceType, List sourcevalues, boolean useSourceFilter,
			String targetDatabase, String targetType, List targetvalues, boolean useTargetFilter,
			String dataPutDatabase, String dataType, Object dataPutValue);

	List getExternalValuesFromRepository(String totype, String gx);

	GIDContainer getNextGraphID();

}
