/*
 * Writes results as tab-delimited rows like the plain CSV writer, but columns named in mapping
 * parameters are translated through a database interface before being written. setup opens the
 * output, takes a DBInputInterface from INPUTLINK and calls setupMapping. setupMapping turns each
 * "mapping:<column>" entry into a Node.Mapping keyed by that column. writeResultEntry replaces a
 * mapped column's value with the first value the database returns for it.
 */
package de.melbera.writer;

import de.prilania.daligres.graphinterface.Node;
import de.melbera.io.AbstractWriter;
import de.melbera.io.DBInputInterface;
import de.melbera.search.Result;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class MappingCSVWriter extends AbstractWriter {
	File file;
	PrintWriter out;
	boolean firstline = true;
	List values;
	String name = "CSVWriter";

	static String DELIMITER = "\t"; 
	
	public final static Object FILENAME = "filename";
	
	/** hashmap with mapping attributes.
	 * HashKeys are simply the AttrNames, e.g. result in result map
	 */
	HashMap mapMappings;
	
	/** needed to get mapping table and query information
	 */
	DBInputInterface dbMAP;
	
	public MappingCSVWriter() {}
	
	/**
	 * Writes each key with each element of its list as one tab-joined row, into the dialog-chosen
	 * file, then restores the result writer.
	 */
	public void export(HashMap values) throws IOException {
		if(values == null)
			return;
		// the writer of the results stays open for later runs
		PrintWriter results = out;
		if(file == null){
			this.setup(null);
			// cancelled
			if(file == null)
				return;
			// setup opened the chosen file; the export writes it anew
			out.close();
		}
		// Opening the file this way truncates it.
		out = new PrintWriter(file);
		out.println("queried value" + ", " + "GID/PathID");
		Iterator vals = values.keySet().iterator();
		while(vals.hasNext()){
			Object key = vals.next();
			List curGIDList = (List) values.get(key);
			Iterator gids = curGIDList.iterator();
			while(gids.hasNext()){
				out.println(key.toString() + DELIMITER + gids.next().toString());
			}
		}	
		out.close();
		out = results;
	}

	/**
	 * interface function from AbstractWriter
	 */
	public void setup(HashMap parameter) {
		String filename = null;
		if(parameter != null){
			filename = (String) parameter.get(FILENAME);
			// NAME is read even when absent, which sets name to null.
			this.name = (String) parameter.get(NAME);
		}

		if(filename == null){
			JFileChooser choose = new JFileChooser();
			JOptionPane.showMessageDialog(null, "choose output file");
			choose.showSaveDialog(null);
			this.file = choose.getSelectedFile();
			if(file != null)
				filename = this.file.getAbsolutePath();
		}
		//use specified filename
		if(filename != null){
			try{
				// every row reaches the file at once, while the writer stays open for later runs
				this.out = new PrintWriter(new FileOutputStream(filename), true);
				System.out.println("csvwriter setup");
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}
		}
		
		//get mapping DB object
		Object o = null;
		if(parameter != null){
			o = parameter.get(INPUTLINK);
		}
		// The warning appears only when neither this call nor an earlier one supplied an
		// interface. The writer still works, writing raw values.
		if(o == null && dbMAP == null){
			//show warning
			System.out.println("no inputinterface available.. cannot map data");
			JOptionPane.showMessageDialog(null, "no mapping for reader:" + this.name +
					" setup.");
		}
		// The INPUTLINK entry must be a DBInputInterface, or this cast fails.
		if(o != null)
			this.dbMAP = (DBInputInterface) o;
		// without parameters, as when export asks for its file, the mappings stay
		if(parameter != null)
			this.setupMapping(parameter);
		return;
	}

	/**
	 * Rebuilds mapMappings from scratch on every call, dropping earlier mappings, and always
	 * returns null. writeResultEntry reads mapMappings, so this must run before any entry is
	 * written.
	 */
	public Node.Mapping setupMapping(HashMap parameters){
		this.mapMappings = new HashMap();
		String curkey = null;
		String curmappingkey;
		Object o;
		String value;
		String tab;
		String sattr;
		String tattr;
		if(parameters == null)
			return null;
		Iterator i = parameters.keySet().iterator();
		while(i.hasNext()){
			curkey = null;
			o = i.next();
			if(o instanceof String){
				curkey = (String) o;
				// The key text after the first colon names the column. For example,
				// "mapping:organism" = "taxa.id>name" gives column organism, table taxa, source id
				// and target name. A value lacking "." or ">" makes the substring calls throw.
				if(curkey.startsWith("mapping:")){
					if(this.mapMappings == null)
						this.mapMappings = new HashMap();
					//get keyword for map
					curmappingkey = curkey.substring(curkey.indexOf(":") + 1);
					//get mapping data
					value = (String) parameters.get(curkey);
					//parse tablename
					tab = value.substring(0, value.indexOf("."));
					//parse sourceattribute
					sattr = value.substring(value.indexOf(".") + 1, value.indexOf(">"));
					//parse targetattribute
					tattr = value.substring(value.indexOf(">") + 1);
					//construct mapping object
					Node.Mapping curmap = new Node.Mapping();
					curmap.mapsTab = tab;
					curmap.mapsAttr = sattr;
					// The source and target table are the same; only the attribute differs.
					curmap.maptTab = tab;
					curmap.maptAttr = tattr;
					
					//put into map
					this.mapMappings.put(curmappingkey, curmap);
				}
				
			}
		}
		return null;
	}

	public boolean isSetup() {
		if(this.out != null)
			return true;
		else
			return false;
	}

	/**
	 * close only calls PrintWriter.close, which throws no IOException, so this returns true.
	 */
	public boolean setdown() {
		try{
			this.close();
			return true;
		}catch(IOException e){
			e.printStackTrace();
			return false;
		}
	}

	public String getName() {
		return this.name;
	}

	public void close() throws IOException{
		if(out != null)
			out.close();
	}

	/**
	 * The header and column order come from the first result, as in the plain writer; the mapping
	 * step is added per column.
	 */
	public void writeResultEntry(Result res) throws IOException{
		if(this.out != null)
		{
			StringBuffer header = null;
			if(firstline){
				values = new ArrayList();
				header = new StringBuffer();
				header.append("SourceVal" + DELIMITER);
				header.append("PathID" + DELIMITER);
				Iterator i = res.selectedReturnNodes.keySet().iterator();
				while(i.hasNext())
				{
					Object o = i.next();
					header.append(o);
					if(i.hasNext())
						header.append(DELIMITER);
					values.add(o);
				}
				firstline = false;
				out.println(header.toString());
			}
			
			StringBuffer valueline = new StringBuffer();
			valueline.append(res.sourcevalue + DELIMITER);
			valueline.append(res.gidcontainer.gid + DELIMITER);
			String nodename;
			String value;
			Iterator iter = values.iterator();
			Node.Mapping attrmap;
			while(iter.hasNext()){
				List list;
				nodename = (String) iter.next();
				 value = (String) res.selectedReturnNodes.get(nodename);
				 //check if we have this node in our list
				 attrmap = (Node.Mapping) this.mapMappings.get(nodename);
				// The "NULL" placeholder is set before translation, so it is looked up too.
				if(value == null)
					value = "NULL";
				//have to translate here
				if(attrmap != null && this.dbMAP != null){
					// Passes source table and attribute, target table and attribute, and the
					// value. For example, a returned list ["x", "y"] writes x.
					list = this.dbMAP.repositoryMappingSingleValue(attrmap.mapsTab, 
							attrmap.mapsAttr, attrmap.maptTab, attrmap.maptAttr, 
							value);
					// A null or empty list keeps the untranslated value.
					if((list != null) && (!list.isEmpty())){
						value = (String) list.get(0);
					}
				}
				valueline.append(value);
				if(iter.hasNext())
					valueline.append(MappingCSVWriter.DELIMITER);
			}
			this.out.println(valueline.toString());
		}else{
			// Writing before setup, or after setup could not open the file, throws.
			throw new IOException("writer not setup");
		}
	}

}
