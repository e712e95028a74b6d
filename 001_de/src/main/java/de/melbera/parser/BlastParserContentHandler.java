/*
 * Hooks into biojava's search content callbacks and keeps one running count across every search in
 * a parse, printing it at each search end.
 */
package de.melbera.parser;

import org.biojava.bio.search.SearchContentAdapter;

/**
 * Counts the subject hits reported while parsing a BLAST search.
 */
public class BlastParserContentHandler extends SearchContentAdapter {
    
	int totalHitkeys=0;
    public BlastParserContentHandler() {
		super();
	}

    public void addHitProperty(Object key,Object aValue){
    	if(key.equals("subjectId"))
    		totalHitkeys++;
    }
    public void endSearch() {
        // Prints only when the running total is a multiple of 10000, which includes zero; for
        // example, it prints after exactly 20000 hits.
        if(totalHitkeys % 10000 ==0)
        	System.out.println("current total number of keys: "+totalHitkeys);
    }


}
