/*
 * Reads BLAST search output from a file and exposes each hit through MyBLASTParser, turning hits
 * into database IDs on request. setup must run first: it fixes the file f, the input link and a
 * per-database table of Mapping entries built by setupMapping. iterator() then creates a fresh
 * parser over f, and hasNext and next delegate to it. readBulkOriginalData caches all parsed hits
 * in bv once a parser exists. mapValue and readTranslatedData look up each hit's dbtype in
 * mapMappings and ask the DBInputInterface to translate its ID, or pass the ID through unchanged
 * when no mapping fits.
 */
package de.melbera.reader;

import de.prilania.daligres.graphinterface.Node;
import de.melbera.io.AbstractReader;
import de.melbera.io.DBInputInterface;
import de.melbera.parser.MyBLASTParser;
import de.melbera.structs.BLASTReaderSourceValueContainer;
import de.melbera.structs.BooleanValueList;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
* A Reader implementation that gets BLAST output from a file on disk. After parsing the search results with the help of
* MyBLASTParser this Reader returns Nodes with IDs from the original input database for each search result sequence.
* These IDs should then be used by a plugin for the unknown/ domain-database to retrieve meaningful information.
*/
public class ReaderBLASTFile extends AbstractReader {

	/**
	 * Key in mapMappings for hits whose dbtype equals "emb"; setupMapping registers the built-in
	 * EMBL-to-UniProt accession mapping under it.
	 */
	static Object EMBL_DB_ID = "emb";	
	static String sTab_EMBL = "UNIPROT_ACC-EMBL_ACC";
	static String sAttr_EMBL = "EMBL_ACC";
	static String tTab_EMBL = "UNIPROT_ACC-EMBL_ACC";
	static String tAttr_EMBL = "UNIPROT_ACC";
	/**
	 * Maps a database type key, compared with a hit's dbtype, to the Node.Mapping used to
	 * translate its ID; rebuilt from scratch on every setupMapping call.
	 */
	HashMap mapMappings;
	static Object UNIPROT_DB_ID = "sp";
	String name = "SimpleBLASTXParser";
	MyBLASTParser blastParser;

	public void setup( HashMap para ) throws IOException {
		issetup = false;
		this.parameters = para;
		f = null;
		bv = null;
		// Without parameters a file chooser picks the file; a cancelled or unreadable choice
		// throws IOException and leaves issetup false.
		if ( parameters == null ) {

			System.out.println( "choose the source value BLAST file" );
			 JFileChooser chooser = new JFileChooser( "%userprofile%" );
			chooser.showOpenDialog(null);
			f = chooser.getSelectedFile();
			if ( f == null || !f.canRead() ) {
				throw new IOException( "cannot read from file" );
			}		
			// The chosen file is recorded under FILENAME so that later users of parameters, such
			// as blastParser.config, see the same keys as in the configured case.
			parameters = new HashMap();
			parameters.put( FILENAME, f.getAbsolutePath() );

		} else {  //split argument hashmap 
			this.name = (String) parameters.get( NAME );
			Object o = parameters.get( FILENAME );
			if ( o == null ) {
				System.out.println( "FILENAME for reader:" + name + "is not set" );
				JOptionPane.showMessageDialog( null, "FILENAME for reader:" + name + " is not set" );				
			}	
			else {
				f = new File( (String) o );
				// An unreadable configured file ends setup here, so setupMapping is skipped and
				// issetup stays false; a missing FILENAME, by contrast, only warns and continues
				// with f still null.
				if ( !f.canRead() ) {
					System.err.println( "Reader: '" + name + "'- CANNOT FIND FILE: " + f.getAbsolutePath() );
					
					JOptionPane.showMessageDialog( null, "Reader: '" + name + "'- CANNOT FIND FILE: " + f.getAbsolutePath() );
					return;
				}
			}
			o = parameters.get( INPUTLINK );
			if ( o == null ) {
				System.out.println( "no inputinterface available.. cannot map data" );
			}
			this.input = ( DBInputInterface ) o;
		
			String map = ( String ) parameters.get( MAPPING );
			if ( map != null )
			 this.mapping = new Node.Mapping( map );
		
		}	
		// Runs in both branches, so the built-in EMBL entry exists whenever setup gets this far.
		setupMapping( parameters );
		
		this.issetup = true;
		
	}
	/**
	 * Always returns null; its result lives in mapMappings. Each String key "mapping:<key>" adds
	 * an entry: "mapping:sp" = "T.A>B" gives key "sp" mapping T.A to T.B, with source and target
	 * table the same. A value lacking "." or ">" makes substring throw. A user key "emb" replaces
	 * the built-in entry because it is put later.
	 */
	public Node.Mapping setupMapping( HashMap parameters ) {
		mapMappings = new HashMap();
		Node.Mapping emblmap = new Node.Mapping();
                emblmap.mapsTab = sTab_EMBL;
		emblmap.mapsAttr = sAttr_EMBL;
                emblmap.maptTab = tTab_EMBL;
		emblmap.maptAttr = tAttr_EMBL;
		mapMappings.put( EMBL_DB_ID, emblmap );

		super.setupMapping( parameters );
		if ( parameters == null ) return null;
		Iterator i = parameters.keySet().iterator();
		while ( i.hasNext() ) {
			String curkey = null;
			Object keyObject = i.next();
			if ( ! ( keyObject instanceof String ) ) {
				continue;
			} else {
                                curkey = (String) keyObject;
			}
			if ( curkey.startsWith( "mapping:" ) ) {
				if ( mapMappings == null ) mapMappings = new HashMap();
				String curmappingkey = curkey.substring( curkey.indexOf( ":" ) + 1 );
				String value = (String) parameters.get( curkey );
				
				String tab = value.substring( 0, value.indexOf( "." ) );
				String sattr = value.substring( value.indexOf( "." ) + 1, value.indexOf( ">" ) );
				String tattr = value.substring( value.indexOf( ">" ) + 1 );

				Node.Mapping curmap = new Node.Mapping();
		                curmap.mapsTab = tab;
				curmap.mapsAttr = sattr;
                		curmap.maptTab = tab;
				curmap.maptAttr = tattr;
				mapMappings.put( curmappingkey, curmap );
			}
		}
		return null;
	
	}
	public boolean setdown() {
		return true; 
	}

	/**
	 * Returns the cached list when present; setup clears it. Before iterator() has created a
	 * parser it returns null, so iterator() must be called first.
	 */
	public BooleanValueList readBulkOriginalData() throws IOException, NullPointerException {
		if ( bv != null ) return bv;
		else {
			if ( blastParser == null ) return null;
			List retval = blastParser.parseBulkData();
			bv = new BooleanValueList();
			bv.addAll( retval );
			return bv;
		}
	}


	public String status() {
		if ( f != null ) return "loaded " + f.getName();
		else return "nothing loaded";
	}

	public String getName() {
		return name;

	}
	public boolean isSetup() {
		return issetup;
	}
	public String paramString() {
		return "Reader for BLASTX Files";
	}

	public boolean canMap() {
		if ( input != null ) return true;
		else return false;
	}

	/**
	 * Returns a list of translated IDs for a BLASTReaderSourceValueContainer, or null for any
	 * other object or when no input link exists. A dbtype without an entry yields a one-element
	 * list holding the raw ID.
	 */
	public List mapValue( Object o ) {
		if ( input != null ) {
			if ( o instanceof BLASTReaderSourceValueContainer ) {
				BLASTReaderSourceValueContainer svc = (BLASTReaderSourceValueContainer) o;
				BooleanValueList l = new BooleanValueList();
				Node.Mapping mapping = null;
				if ( mapMappings != null ) mapping = (Node.Mapping ) mapMappings.get( svc.dbtype );
				if ( mapping == null ) {
					l.add( svc.ID );
					return l;
				}
				return input.repositoryMappingSingleValue( mapping.mapsTab, mapping.mapsAttr, mapping.maptTab, mapping.maptAttr, svc.ID );
			} else return null;
		} else {
			return null;
		}
	}

	public Object getValueFromDataContainer( Object val ) {
		if ( val == null ) return null;
		if ( val instanceof BLASTReaderSourceValueContainer ) {
			return ((BLASTReaderSourceValueContainer) val).idQuery;
		} else return null;
	}


	/**
	 * Translates every cached hit, so readBulkOriginalData must have filled bv beforehand.
	 */
	public BooleanValueList readTranslatedData()throws IOException, NullPointerException {
		BooleanValueList list = new BooleanValueList();
		Iterator iter = bv.iterator();
		while ( iter.hasNext() ) {
			list.addAll( mapValue( iter.next() ) );
		}
		return list;
	}
	/**
	 * Each call opens a new parser over f, restarting at the file's beginning and configured with
	 * the current parameters. When no parser exists the reader itself is returned, and its hasNext
	 * then reports false.
	 */
	public Iterator iterator() {
		try {
			this.blastParser = new MyBLASTParser( f );
		} catch ( IOException e ) {
			e.printStackTrace();
		}
		if ( blastParser == null ) return this;

		blastParser.config( parameters );
		return blastParser.iterator();
		
	}
	public boolean hasNext() {

		if ( blastParser != null ) return blastParser.hasNext();
		else return false;

	}
	public Object next() {
		if ( blastParser != null ) return blastParser.next();
		else return null;
	}
	public void remove() {
		blastParser.remove();
	}

}
