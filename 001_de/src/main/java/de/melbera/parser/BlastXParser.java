/*
 * Identifies whether a file holds BLASTX, BLASTN or BLASTP output from its first line, then runs
 * biojava's SAX BLAST parser over the whole file with a hit-counting handler. The constructor
 * reads only that header line and sets the type. parse then reopens the file from its start.
 */
package de.melbera.parser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.biojava.bio.program.sax.BlastLikeSAXParser;
import org.biojava.bio.program.ssbind.SeqSimilarityAdapter;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BlastXParser {
	protected static final String	BLASTP	= "BLASTP";
	protected static final String	BLASTN	= "BLASTN";
	protected static final String	BLASTX	= "BLASTX";


	String header;
	String type;
	File f;
	public BlastXParser(File f) throws IOException {
		this.f=f;
		BufferedReader br;
		br = new BufferedReader(new FileReader(f));
		type = null;
		header = br.readLine();
		// Tried in this order, and the first match wins. checkFileType records the matching type
		// as a side effect, so the branches need no body.
		if (checkFileType(header,BLASTX));
		else if (checkFileType(header,BLASTN));
		else	if(checkFileType(header,BLASTP));
		else {
			br.close();
			throw new IOException("not supported File type\n use BLASTX,BLASTP,BLASTN files only");
		}
		br.close();
}

	public ArrayList parse() throws IOException {		
		ArrayList listID = new ArrayList();
		if (type == null)
			return null;
		InputStream is= new BufferedInputStream(new FileInputStream(f));
		BlastLikeSAXParser parser = new BlastLikeSAXParser();
        SeqSimilarityAdapter adapter = new SeqSimilarityAdapter();
		BlastParserContentHandler contenthandler = new BlastParserContentHandler();
		adapter.setSearchContentHandler(contenthandler);
		parser.setContentHandler(adapter);
        parser.setModeLazy();
		try {
           parser.parse(new InputSource(is));
           System.out.println("total keys: "+contenthandler.totalHitkeys);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
			// A SAX failure reaches the caller as an IOException, while a plain IOException is
			// only printed.
			throw new IOException();
		} finally {
			is.close();
		}
		return listID;
	}

	protected boolean checkFileType(String header,String type){
		boolean retval=false;
		// Substring match on the trimmed header; for example, a header of 'BLASTX 2.2.18' matches
		// BLASTX.
		if(header.trim().indexOf(type)>=0){
			this.type=type;
			retval=true;			
		}			
		return retval;
	}
	public String getBlastFileType(){
		return type;
	}


}
