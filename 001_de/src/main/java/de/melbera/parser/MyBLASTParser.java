/*
 * Yields a container for each hit in BLASTX text output that passes the score, expect and database
 * filters set by config. Each '>' header gives the database type and ID, the following
 * Score/Expect line is tested, and the latest 'Query=' line gives the query ID. The object is its
 * own iterator: iterator() reopens the file and hasNext reads one accepted entry ahead. iterator()
 * must run before hasNext, because the constructor leaves the reader closed.
 */
package de.melbera.parser;

import de.melbera.structs.BLASTReaderSourceValueContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class MyBLASTParser  implements Iterable, Iterator {

	public static Object	PARAM_PARSE_MAXEXPEXT	= "maxexpect";
	public static Object	PARAM_PARSE_SCORE_MIN	= "minscore";
	public static Object	PARAM_PARSE_SCORE_MAX	= "maxscore";
	public static Object	PARAM_PARSE_USEDATABASE	= "usedatabase";


	
	
	HashMap parameter;
	
	/**
	 * Defaults used until config supplies values: score from 0 to 65535 inclusive, and expect
	 * below 10.
	 */
	double minscore	= 0.0d;
	double maxscore = 65535.0d;
	double maxexpect = 10.0d;
	/**
	 * Null means hits from any database type are accepted.
	 */
	List usedb = null;
	
	BufferedReader br=null;
	List listBlastIDs;
	File file;
	int count = 0;
	BLASTReaderSourceValueContainer curSVC;
	private String curQueryID;
	
	public MyBLASTParser(File f) throws IOException {
		// With no file given, a chooser dialog picks one; cancelling leaves it null and the
		// constructor fails.
		if(f==null){
			file = openFile();			
			if (file == null)
				throw new IOException("no BLASTX file chosen");
		}else file = f;
		try {
			br = new BufferedReader(new FileReader(file));
			// Only the first line is checked, case-insensitively, for BLASTX, and the reader is
			// closed again afterwards.
			if (br.readLine().toUpperCase().indexOf("BLASTX") < 0) {				
				br.close();
				br = null;
				System.err.println("No valid BLASTX File");
				JOptionPane.showMessageDialog(null, "No valid BLASTX File");				
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
		if (br == null) {
			throw new IOException("No valid BLASTX File");			
		}else{
			br.close();
			br=null;
		}
		// With null this returns at once, so the defaults stay in force.
		config(null);
	}

	private File openFile() {
		JFileChooser chooser = new JFileChooser("%USERPROFILE%/eigene dateien/ipk/diplomarbeit/graph daten");			
		chooser.showOpenDialog(null);
		File f = chooser.getSelectedFile();
		file = f;
		return f;
	}

	/**
	 * Values must be Strings. The numeric ones go through Double.parseDouble, so text such as
	 * 'abc' throws NumberFormatException.
	 */
	public void config(HashMap parameters){
		if(parameters==null)
			return;
		
		parameter = parameters;
		Object value = null;
		if((value = parameter.get(PARAM_PARSE_SCORE_MIN))!=null)
			minscore=Double.parseDouble((String) value);
		if((value = parameter.get(PARAM_PARSE_SCORE_MAX))!=null)
			maxscore=Double.parseDouble((String) value);
		if((value = parameter.get(PARAM_PARSE_MAXEXPEXT))!=null)
			maxexpect=Double.parseDouble((String) value);
		if((value = parameter.get(PARAM_PARSE_USEDATABASE))!=null){
			List l = new ArrayList();
			// Comma-separated list; for example, 'ref,sp' becomes [ref, sp], which is matched
			// exactly against each hit's type.
			StringTokenizer tok = new StringTokenizer((String) value,",");
			while(tok.hasMoreTokens())
				l.add(tok.nextToken());
			this.usedb=l;
			return;
		}
	}
	
	/**
	 * Reads all accepted entries of the file into a list.
	 */
	public List parseBulkData() {
		// Each call starts from the file's beginning, because iterator() reopens the file, and it
		// replaces the previous list.
		listBlastIDs = new ArrayList();
		for (Iterator i=this.iterator(); i.hasNext();)
			listBlastIDs.add(i.next());
		return this.listBlastIDs;
	}


	/**
	 * reads one of the Bulk of Data (interface Iterable <--> readBulkData())
	 * @return BLASTReaderSourceValueContainer
	 */
	private BLASTReaderSourceValueContainer readEntry() {
		if(br==null)return null;
		BLASTReaderSourceValueContainer c = null;
		String line;
		do {
			try {
				// Skips ahead to the next hit header, remembering the most recent query ID on the
				// way.
				while ((line = br.readLine()) != null) {
					line = line.trim();
					if(line.startsWith("Query=")){
					  this.curQueryID=line.substring(line.indexOf("=")+1).trim();
					}
					if (line.length() > 0)
						if(line.startsWith(">")){
							break;
					}
				}
				if (line == null)
					return null;
				
				//line now begins with something like this
				//> gi|225450200|ref|XP_002265008.1| PREDICTED: hypothetical protein [Vitis
				line = line.substring(1).trim();
				count++;
				
				
				// For the header shown above, the tokens give type 'ref' and ID 'XP_002265008.1'.
				StringTokenizer tok = new StringTokenizer(line, "|");
				tok.nextToken();
				tok.nextToken();
				String type = tok.nextToken();
				String id = tok.nextToken();
				
				boolean scoreOK = false;
				boolean expectOK = false;
				// reading range
				//example:
				// Score = 1094 bits (4747), Expect = 7.00e-151
				while (true) {
					// Scans forward to the first line that holds both Score and Expect.
					line = br.readLine();
					if ((line.contains("Score") && line.contains("Expect"))){
						break;
					}
				}
				line.trim();
				String scorevalue;
				try {
					// Takes the text between the first '=' and 'bits', for example '1094'. If
					// either marker is missing, the line is printed and the score stays rejected.
					scorevalue = line.substring(line.indexOf("=")+1,line.indexOf("bits")).trim();
					double score = Double.parseDouble(scorevalue);
					if(minscore<=score && score<=maxscore){
						scoreOK = true;
					}
				} catch (StringIndexOutOfBoundsException e) {
					System.out.println("Line |"+line);
				}
				
				String expectvalue = line.substring(line.lastIndexOf("=")+1).trim();
				// Values written as 'e-151' get a leading 1, so they parse as 1e-151.
				if(expectvalue.startsWith("e"))
					expectvalue = "1"+expectvalue;
				double expect = Double.parseDouble(expectvalue);
				
				// The expect limit is strict, while the score limits are inclusive.
				if(expect<this.maxexpect){
					expectOK=true;
				}
				
				if(this.usedb==null){
					if ((scoreOK && expectOK)){
						c = new BLASTReaderSourceValueContainer(BLASTReaderSourceValueContainer.BLAST);
						c.dbtype = type;
						c.ID = id;
						c.idQuery = this.curQueryID;
					}
				}else{
					// The hit is kept only if its type equals one of the listed names.
					for(Iterator iter = this.usedb.iterator();iter.hasNext();)
					if (type.equals(iter.next())){
						if ((scoreOK && expectOK)){
							c = new BLASTReaderSourceValueContainer(BLASTReaderSourceValueContainer.BLAST);
							c.dbtype = type;
							c.ID = id;
							c.idQuery = this.curQueryID;
						}
					}				
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		} while (c == null);
			return c;		
	}

	@Override
	public Iterator iterator() {
		// Closing any earlier reader makes each pass start at the file's beginning, past its
		// header line.
		if (br != null)
			try {
				br.close();
			} catch (IOException e) {
			}
		try {
			br = new BufferedReader(new FileReader(file));
			if (br.readLine().toUpperCase().indexOf("BLASTX") < 0) {				
				br.close();
				br = null;
				System.err.println("No valid BLASTX File");				
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
		return this;
	}

	@Override
	public boolean hasNext() {
		// Reads ahead only once, so repeated calls without next do not consume entries.
		if(curSVC==null){
			curSVC = readEntry();
			if(curSVC == null)
				return false;
		}
			return true;
	}

	@Override
	public Object next() {
		// Hands out the buffered entry and immediately reads the next one, so hasNext can answer.
		Object retval=curSVC;
		curSVC = readEntry();
		return retval;
	}

	@Override
	public void remove() {
		// do nothing				
	}
}
