/*
 * Reads a plain text file one trimmed line at a time and translates each line through a
 * DBInputInterface repository lookup. The reader is its own iterator: iterator() reopens f into
 * bufreader, hasNext reads one line ahead into curLine, and next hands that line out while reading
 * the following one. readBulkOriginalData collects all lines into bv, and readTranslatedData maps
 * either those cached lines or a fresh pass over the file. Translation uses the Node.Mapping when
 * set, otherwise the four table and attribute fields.
 */
package de.melbera.reader;

import de.prilania.daligres.graphinterface.Node;
import de.melbera.io.AbstractReader;
import de.melbera.io.DBInputInterface;
import de.melbera.structs.BooleanValueList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
* This class represents an unstructured file that gets then line by line
* parsed and each line's content then mapped by DBInputInterface
*/


public class SimpleLineReader extends AbstractReader{

	
	
	String sTab;
	String sAttr;
	String tTab;
	String tAttr;
	Node.Mapping mapping;
	BooleanValueList bv;

	File f;
	BufferedReader bufreader;
	/**
	 * Look-ahead slot: the next line not yet returned, or null when another read is needed.
	 */
	Object curLine;

	public SimpleLineReader() {
		name = "SimpleLineReader";
		sTab = null;
		sAttr = null;
		tTab = null;
		tAttr = null;
		bufreader = null;
		curLine = null;

	}

	/**
	 * Depends only on f being readable, not on the issetup flag.
	 */
	public boolean isSetup() {
		if ( f != null && f.canRead() ) return true;
		else return false;
	}
	public String paramString() {
		return "Simple Line Reader";
	}

	
	/**
	 * Rereads the whole file from the first line through iterator(), replacing any earlier bv.
	 */
	public BooleanValueList readBulkOriginalData() throws IOException, NullPointerException {
		
		//read lines until EOF
		bv = new BooleanValueList();

		Iterator i = this.iterator();
		while ( i.hasNext() ) {
			bv.add( i.next() );
		}
	return bv;
	}

	public BooleanValueList readTranslatedData()throws IOException, NullPointerException {
		
		BooleanValueList list = new BooleanValueList();
		Iterator iter;
		// Uses the lines cached by readBulkOriginalData when present; otherwise it streams the
		// file directly without caching.
		if ( bv != null ) iter = bv.iterator();
		else iter = iterator();
		while ( iter.hasNext() ) {
			list.addAll( mapValue( iter.next() ) );
		}
		return list;
		
	}
	public boolean canMap() {
		if ( input != null && mapping != null ) return true;
		else return false;
	}
	public Node.Mapping getMapping() {
		return mapping;
	}
	public void setMapping( Node.Mapping mapping ) {
		this.mapping = mapping;
	}
	/**
	 * Requires input to be set; canMap also demands mapping, but this method falls back to sTab,
	 * sAttr, tTab and tAttr when mapping is null.
	 */
	public List mapValue( Object o ) {
		if ( mapping != null ) return input.repositoryMappingSingleValue( mapping.mapsTab, mapping.mapsAttr, mapping.maptTab, mapping.maptAttr, o );
		else return input.repositoryMappingSingleValue( sTab, sAttr, tTab, tAttr, o );
	}
	public Object getValueFromDataContainer( Object val ) {
		
		if ( val != null ) return val.toString();
		else return null;
	}

	public void setup( HashMap parameters ) throws IOException {
		this.parameters = parameters;
		issetup = false;
		f = null;
		bv = null;
		if ( parameters == null ) {

			System.out.println( "choose the source value  file" );
			JOptionPane.showMessageDialog( null, "choose file for Reader: " + name );
			JFileChooser chooser = new JFileChooser( "%userprofile%" );
			chooser.showOpenDialog(null);
			f = chooser.getSelectedFile();
			if ( f == null || !f.canRead() ) {
				throw new IOException( "cannot read from file" );
			}		
			this.parameters = new HashMap();
			this.parameters.put( FILENAME, f.getAbsolutePath() );

		} else {  //split argument hashmap
			Object o;
			// The mapping from setupMapping is replaced below when a MAPPING string is given.
			mapping = setupMapping( parameters );
			
			
			this.name = (String) this.parameters.get( NAME );

			//setup mapping values:	
			String map = ( String ) parameters.get( MAPPING );
			if ( map != null )
			 mapping = new Node.Mapping( map );
		
			o = parameters.get( INPUTLINK );
			if ( o == null ) {
				System.out.println( "no inputinterface available.. cannot map data" );
				JOptionPane.showMessageDialog( null, "no mapping for reader:" + name + " setup." );
			}
						
			this.input = ( DBInputInterface ) o;

			
			// FILENAME is optional here; without it f stays null, isSetup reports false and
			// iteration yields nothing.
			String s = (String) parameters.get( FILENAME );
			if ( s != null )
				f = new File( s );


		}	
		
	}
	public boolean setdown() {
		return false;
	}

	

	public String status() {
		if ( f != null ) return "loaded " + f.getName();
		else return "nothing loaded";
	}

	public String getName() {
		return name;

	}
	/**
	 * Closes any earlier reader before reopening, so each call restarts at the first line; a
	 * missing or unreadable f leaves bufreader unchanged.
	 */
	public Iterator iterator() {
		try {
			if ( f != null && f.canRead() ) {
				if ( bufreader != null ) bufreader.close();
				bufreader = new BufferedReader( new FileReader( f ) );
			}
		} catch ( IOException e ) {
			e.printStackTrace();
	
		}
		return this;
	}

	public boolean hasNext() {
		if ( bufreader == null ) return false;
		// Reads only when the look-ahead slot is empty, so repeated hasNext calls consume no
		// lines. At end of file the reader is closed and dropped, and later calls return false
		// until iterator() reopens it.
		if ( curLine == null ) {
		try {
			curLine = bufreader.readLine();
			if ( curLine != null ) curLine = ((String) curLine).trim();
			// the file is closed at its end
			else { bufreader.close(); bufreader = null; }

		} catch ( IOException e ) {
			e.printStackTrace();
			return false;
		}
			if ( curLine == null ) return false;
			else return true;
		}
			else return true;
	
	}
	/**
	 * Must follow a true hasNext, since it reads from bufreader directly. Returning curLine and
	 * reading ahead keeps the slot filled; at end of file the slot becomes null and the next
	 * hasNext detects the end.
	 */
	public Object next() {
		Object retval = curLine;
		try {
			curLine = bufreader.readLine();
			if ( curLine != null ) curLine = ((String)curLine).trim();

		} catch ( IOException e ) {
			e.printStackTrace();
		}
		
		return retval;
		
	}
	public void remove() {

	}

	

}
