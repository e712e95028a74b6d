package de.melbera.graphmlreader;

import java.util.StringTokenizer;

/**
 * Speichert die Daten zur eindeutigen Referenzierung bestimmter
 * Graphml-Elemente, die als Knotennamen oder -ids gesetzt werden
 * Eine Referenzierung kann durch Angabe des Pfades zwischen Knoten
 * und des Attributnamens erfolgen. Z.B.:
 * 
 * dataelement1/dataelement2/dataelement3/dataattribute
 * 
 */

public class DataPath {

	private String path;
	private StringTokenizer tokenElement = null;
	
	public DataPath(String path){
		this.path = path;
		if(path != null)
		tokenElement = new StringTokenizer(path, "/");
	}
	
	public void reset(){
		if(path != null)
			tokenElement = new StringTokenizer(path, "/");
	}
	

	public int countPathElements(){
		if(tokenElement != null)
			return tokenElement.countTokens();
		return -1;
	}
	
	public boolean hasMoreElements(){
		if(tokenElement != null)
			return tokenElement.hasMoreElements();
		return false;
	}
	
	public String getNextElement(){
		if(tokenElement != null)
			if(tokenElement.hasMoreElements())
				return tokenElement.nextToken();
		return null;
	}
	
	
}
