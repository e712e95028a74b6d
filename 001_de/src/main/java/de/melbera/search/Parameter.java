/*
 * Parses one query parameter written as "[!]tab.attr[|srcTab.srcAttr>attr][values]". It stores the
 * parsed values, with the mapping and any reader, as user data on the vertex that mapNodes gives
 * for the label. Values come from a comma list in brackets or from a reader named "$name" in
 * mapReaders. They may be translated by the reader itself or by the database interface. The caller
 * reads parameterTABATTR and values after retrieve returns.
 */
package de.melbera.search;

import de.prilania.daligres.graphinterface.Node;
import de.melbera.io.AbstractReader;
import de.melbera.io.DBInputInterface;
import de.melbera.io.ReaderInterface;
import de.melbera.structs.BooleanValueList;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.utils.UserDataContainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class Parameter {
	/**
	 * Lists with fewer entries than this also get a HashSet copy for lookups. A list of 500 values
	 * is hashed; one of 20000 or more is not.
	 */
	static final int SIZE_VALUEHASHSET = 20000;

	/**
	 * The label without the mapping part, for example "a.x". It is set even when parsing stops
	 * before any values are read.
	 */
	public String parameterTABATTR;
	public BooleanValueList values;
	boolean readerReadoutValues = true;
	
	/**
	 * Reads the reader's values, which the six-argument form skips when its flag is false.
	 */
	public void retrieve(String parstring, DBInputInterface dbinterface, HashMap mapNodes, Object targetKey, HashMap mapReaders) throws ParseException {
		retrieve(parstring, dbinterface, mapNodes, targetKey, mapReaders,true);
	}	

	public void retrieve(String parstring, DBInputInterface dbinterface, HashMap mapNodes, Object targetKey, HashMap mapReaders, boolean readerReadValues) throws ParseException {
		boolean negate=false;		
		// A leading "!" is dropped and remembered, so "! a.x[1]" is parsed as "a.x[1]" with negate
		// set.
		if (parstring.trim().startsWith("!")){
			negate=true;
			parstring = parstring.trim().substring(1).trim();
		}
		
		// The last ']' is used as the end, so brackets inside the values stay part of them.
		// "a.x[1" gives end -1, which is less than start, so it is rejected.
		int start = parstring.indexOf('[');
		int end = parstring.lastIndexOf("]");
		if (start >= 0 && end < start)
			throw new ParseException("missing ']' in "+parstring);
		String tabattr;
		if (start < 0) {
			tabattr = parstring.trim();
		} else {
			tabattr = parstring.substring(0, start).trim();
		}

		// Mapping top table attribute as value
		int sep = tabattr.indexOf('|');
		// A '|' at position 0 means there is no source label in front of it.
		if(sep==0)
				throw new ParseException("Mapping indicator wrong placed. missing sourcetabattr");
		if(sep>0 && start<0) 
			throw new ParseException("Giving mapping without parameters");
		String mapping = null;
		if (sep > 0) {
			// "a.x|b.y>z[1]" gives parameterTABATTR "a.x" and mapping "b.y>z". An empty text after
			// '|' counts as no mapping.
			parameterTABATTR = tabattr.substring(0, sep).trim();
			mapping = tabattr.substring(sep + 1).trim();
			if (mapping.length()==0)
				mapping=null;
		}
		else parameterTABATTR = tabattr;

		// With a null targetKey or no brackets, only the label is parsed and values stays null.
		if (targetKey == null)
			return;

		if (start < 0)
			return;

		// An unknown label is only logged in the else branch below and throws nothing.
		Vertex v = (Vertex) mapNodes.get(parameterTABATTR);
		if (v != null) {
			// Mapping values
			String mapsTab = null;
			String mapsAttr = null;
			String maptTab = null;
			String maptAttr = null;

			if (mapping != null) {
				// The mapping is split at the first '>', so "b.y>z" gives mapsTab "b", mapsAttr
				// "y" and maptAttr "z". maptTab stays null.
				int i = mapping.indexOf('>');
				if (i < 0 || mapping.substring(0, i).indexOf('.') < 0)
					throw new ParseException("Mapping must read tab.attr>attr: "+mapping);
				String mapSource = mapping.substring(0, i).trim();
				String mapTarget = mapping.substring(i + 1).trim();
				int idot = mapSource.indexOf('.');
				mapsTab = mapSource.substring(0, idot).trim();
				mapsAttr = mapSource.substring(idot + 1).trim();
				maptAttr = mapTarget;
				//hier fehlt noch Behandlung fuer mapTarget,
				// enthaelt mapTarget Tabelle?
			}
			// The mapping object is stored even when mapping is null.
			Node.Mapping nm=new Node.Mapping(mapping);
			v.setUserDatum(Node.KEY_MAPPING_STRING,nm,new UserDataContainer.CopyAction.Shared());
			
			String paramvalues = parstring.substring(start + 1, end);
			if (paramvalues.trim().startsWith("$")) {
				List tomapValues=null;
				// The lookup key is the trimmed text including "$", for example "$r1".
				Object r=mapReaders.get(paramvalues.trim());
				if (r instanceof ReaderInterface) {
					AbstractReader reader=(AbstractReader)r;
					v.setUserDatum(Node.KEY_REF_READER, reader, new UserDataContainer.CopyAction.Shared());
					
					// If the reader is not set up, the user is prompted and setup(null) is called.
					// If it is still not set up, parsing stops with ParseException.
					if (!reader.isSetup()) {
						try {
							JOptionPane.showMessageDialog(null,"Reader "+reader.getName()+" is not setup.\n Choose file");
							reader.setup(null);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					
					if (!reader.isSetup()) 			
						throw new ParseException("cannot continue parsing: Reader "+reader.getName()+"not setup");
					
					// When this is false, the reader is attached to the vertex but nothing is
					// read, and values stays null.
					if (readerReadValues) {
						try {
							tomapValues = reader.readBulkOriginalData();
						} catch (NullPointerException e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(null,"Error in reader: "+reader.paramString()+"\n"+e.getMessage());
							throw new ParseException("cannot continue parsing: Reader "+reader.getName()+" failed");
						} catch (IOException e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(null,"Error in reader: "+reader.paramString()+"\n"+e.getMessage());
							throw new ParseException("cannot continue parsing: Reader "+reader.getName()+" failed");
						}
						BooleanValueList listval=new BooleanValueList();
						
						// There are three routes. A reader that can map translates the data
						// itself, taking this mapping if it has none. Otherwise, with a mapping,
						// the database maps the raw values. Otherwise the raw values are used as
						// they are, if there are any.
						if (reader.canMap()&&dbinterface!=null) {
							if (reader.getMapping()==null)
								reader.setMapping(nm);
							try {
								listval.addAll(reader.readTranslatedData());
							} catch (NullPointerException e) {
								e.printStackTrace();
								throw new ParseException("cannot continue parsing: Reader "+reader.getName()+" failed");
							} catch (IOException e) {
								e.printStackTrace();
								throw new ParseException("cannot continue parsing: Reader "+reader.getName()+" failed");
							}
						}
						else if (dbinterface != null && mapping != null) {
							listval.addAll(dbinterface.repositoryMappingMultibleValue(mapsTab, mapsAttr, maptTab, maptAttr, tomapValues));
						}
						else {
							// if mapping not possible and original data not empty add it to list
							if (tomapValues!=null && !tomapValues.isEmpty())
								listval.addAll(tomapValues);
						}
						// The flag is set only when the '[' is not at position 0.
						if (negate&&start>0)
							listval.negate=true;
						this.values = listval;
					} // end if
				} // end if
				else {
					throw new ParseException("Class cast exception.. expected Reader in parameter");
				}
			} else {// not $

				// Values are split at commas, so a value cannot contain one. Empty brackets give
				// no tokens and leave values null.
				StringTokenizer valtok = new StringTokenizer(paramvalues, ",");
				if (valtok.countTokens() > 0) {
					BooleanValueList listval = new BooleanValueList();
					while (valtok.hasMoreTokens()) {
						String curtok = valtok.nextToken().trim();
						
						// clean given value; remove "" quotations
						if (curtok.startsWith("\"")) {
							curtok = curtok.substring(1);
						}
						if (curtok.endsWith("\"")) {
							curtok = curtok.substring(0, curtok.length() - 1);
						}
						List value = null;
						if (dbinterface != null && mapping != null) {
							// Each literal is mapped on its own. A null result for any one of them
							// stops the whole parse.
							value = dbinterface.repositoryMappingSingleValue(mapsTab, mapsAttr, maptTab, maptAttr, curtok);
							if (value != null) {
								
							} else
								throw new ParseException("cannot map values");
						} else {
							value = new ArrayList();
							value.add(curtok);
						}
						if (value != null) {
							listval.addAll(value);
						}
					}
					if (negate&&start>0) {
						listval.negate=true;
					}
					this.values = listval;
				}
			}
			
			
			// generate search terms
			if (values!=null) {
				if(values.size()>0) {
				Iterator iter = values.iterator();
					while (iter.hasNext()){
						String curval=((String)iter.next()).trim();
						// Values ending in "%" are also kept, without the "%", as placeholder
						// prefixes, so "ab%" adds "ab". Every value must be a String, or the cast
						// fails.
						if(curval.endsWith("%")) {
							if(values.listPlaceHolderString==null) {
								values.listPlaceHolderString=new ArrayList();
							}
							values.listPlaceHolderString.add(curval.substring(0,curval.length()-1));
						}						
					}

					// An empty list neither gets a hash nor is stored on the vertex.
					if (values.size()<SIZE_VALUEHASHSET) {
						values.hashedValues= new HashSet(values.size());
						values.hashedValues.addAll(values);						
						values.isHashed=true;
					}
				
					// Stored under the caller's key (the original or the translated value list in
					// ParseQuery) and shared when the vertex is copied.
					v.setUserDatum(targetKey, values, new UserDataContainer.CopyAction.Shared());
				}
			}
			
			if (values!=null) {
				if (values.listPlaceHolderString==null) {
				System.out.println("PartialValuelist = null");
				}
				else {
					System.out.println("PartialValuelist != null");
				}
				if (values.isHashed) System.out.println("Valuelist is hashed");
				else System.out.println("Valuelist is not hashed");
			}
			
		} else {
			// values keeps whatever it held before this call.
			System.err.println("no matching node for " + parameterTABATTR + " in map found");
		}
	}
}
