/*
 * Writes search results as tab-delimited rows to a file named by a parameter or picked in a save
 * dialog. setup opens an auto-flushing writer. writeResultEntry then writes one header taken from
 * the first result, followed by one row per result. export separately writes a map of queried
 * values to ID lists through a temporary writer, then restores the result writer. setdown closes
 * the output.
 */
package de.melbera.writer;

import de.melbera.io.AbstractWriter;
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

public class CSVWriter extends AbstractWriter {
	File file;
	PrintWriter out;
	boolean firstline = true;
	List values;
	String name = "CSVWriter";

	static String DELIMITER = "\t"; 
	public static final Object FILENAME = "filename";
	
	public CSVWriter() {}
	
	/**
	 * Each key's list yields one row per element; for example, key A with [3, 7] gives "A\t3" and
	 * "A\t7". The header joins its two fields with a comma, while the rows use a tab.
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
		// PrintWriter(File) truncates the file, so export replaces whatever the file held.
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
		// A FILENAME entry skips the dialog but leaves file null, so a later export still asks for
		// a file. NAME is read even when absent, which sets name to null.
		String filename = null;
		if(parameter != null){
			filename = (String) parameter.get(FILENAME);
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
				// On failure, out keeps its earlier value, which may be null, so isSetup then
				// reports false.
				e.printStackTrace();
			}
		}
		return;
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
	 * The first result fixes the columns. For example, a first result with nodes {a, b} gives
	 * "SourceVal\tPathID\ta\tb", and a later result holding only b writes "src\tgid\tNULL\tvalB".
	 * Names that first appear in later results are not written.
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
			// The PathID column holds the result's gid.
			valueline.append(res.gidcontainer.gid + DELIMITER);
			String nodename;
			String value;
			Iterator iter = values.iterator();
			while(iter.hasNext()){
				nodename = (String) iter.next();
				 // Node values must be Strings; any other type fails this cast.
				 value = (String) res.selectedReturnNodes.get(nodename);
				if(value == null)
					value = "NULL";
				valueline.append(value);
				if(iter.hasNext())
					valueline.append(CSVWriter.DELIMITER);
			}
			this.out.println(valueline.toString());
		}else{
			// Writing before setup, or after setup could not open the file, throws.
			throw new IOException("writer not setup");
		}
	}

}
