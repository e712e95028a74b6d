/*
 * Node contract with its neighbour set, shared user-data keys, and two value types stored under
 * them: NodeEntity, which names a table, attribute and value, and Mapping, which is parsed from
 * text.
 */
package de.prilania.daligres.graphinterface;

import java.util.Set;

public interface Node extends UserDataInterface, Extract
{
	void setEdgeReference(Edge e);

	Set getNeighbors();

	public static String KEY_ENTITY = "ENT";
	public static String KEY_MAPPING_STRING = "MAPPING";
	public static String KEY_REPOSITORY_ORIGINALVALUELIST = "VLIST";
	public static String KEY_REPOSITORY_TRANSLATEDVALUELIST = "TVLIST";
	public static String KEY_BITARRAY = "BA";
	public static String KEY_CURRENTDBVALUE = "DB";
	
	public static String KEY_REF_READER = "refreader";
	
	public static Object KEY_CURRENTPATH_NODEDEPTH = "curpathnodedepth";

	/**
	 * Stored under KEY_ENTITY; the toString methods of both node classes read tablename and
	 * attributename from it.
	 */
	public static class NodeEntity
	{
		public String tablename;
		public String attributename;
		public String value;
		public String publicName;

		public NodeEntity(String tablename, String attributename, String value)
		{
			this.tablename = tablename;
			this.attributename = attributename;
			this.value = value;
		}

		/**
		 * Gives the same "table.attribute" text as the node toString methods; a null part appears
		 * as "null".
		 */
		public String getTabAttr()
		{
			return new StringBuffer().append(tablename).append(".").append(attributename).toString();
		}
	}

	public static class Mapping
	{
		public String mapsTab = null;
		public String mapsAttr = null;
		public String maptTab = null;
		public String maptAttr = null;

		public Mapping()
		{
		}

		/**
		 * Parses a mapping of the form "table.attribute > attribute".
		 */
		public Mapping(String mapping)
		{
			if (mapping != null)
			{
				// Splits at the first '>', so "orders.cust > id" gives source "orders.cust" and
				// target "id".
				int i = mapping.indexOf('>');

				String mapSource = mapping.substring(0, i).trim();
				String mapTarget = mapping.substring(i + 1).trim();

				// Splits the source at its first '.', giving mapsTab "orders" and mapsAttr "cust";
				// maptTab is not set by this constructor and stays null.
				i = mapSource.indexOf('.');

				mapsTab = mapSource.substring(0, i).trim();
				mapsAttr = mapSource.substring(i + 1).trim();

				maptAttr = mapTarget;
			}
		}
	}
}
