/*
 * Counts lines in a BLAST text output file, taken from a path or picked in a file dialog, and
 * prints the totals. Lines starting with "Query=" count as queries, and lines starting with ">"
 * count as hits. Hits that also contain "sp|" or "emb|" are counted separately as well. While
 * scanning, a dot is printed every 100,000 hits and a line break every 1,000,000.
 */
package de.melbera.tests;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JFileChooser;

public class BlastCounter {
	
	File f;
	
	public BlastCounter(String fname){
		if(fname == null){
			JFileChooser c = new JFileChooser("c:/");
			c.showOpenDialog(null);
			f = c.getSelectedFile();
			// If the dialog is cancelled, the constructor returns without counting or printing
			// anything.
			if(f == null){
				return;
			}
		}else{
			f = new File(fname);
		}
		BufferedReader r = null;
		try{
			r = new BufferedReader(new FileReader(f));
		}catch(FileNotFoundException e){
			e.printStackTrace();
			return;
		}
		String line;
		int counterQuery = 0;
		int counterSP = 0;
		int counterEMB = 0;
		int counterAll = 0;
		
		try{
			while((line=r.readLine()) != null){
				if(line.startsWith("Query=")){
					counterQuery ++;
				}
				if(line.startsWith(">")){
					counterAll ++;
					// A result of indexOf > 0 skips position 0, which on these lines always holds
					// ">".
					if(line.indexOf("sp|") > 0)
						counterSP ++;
					if(line.indexOf("emb|") > 0)
						counterEMB ++;
				}
				if(line.startsWith(">") && counterAll % 100000 == 0){
					System.out.print(".");
				}
				if(line.startsWith(">") && counterAll % 1000000 == 0){
					System.out.println();
				}
			}
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try{
				r.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		
		System.out.println("Results:");
		System.out.println("Queries: " + counterQuery);
		System.out.println("SP: " + counterSP);
		System.out.println("EMB: " + counterEMB);
		System.out.println("ALL: " + counterAll);
	}
	
	public static void main(String[] args){
		// A null first argument and an empty array both fall back to the file dialog.
		if(args != null){
			if(args.length > 0){
				if(args[0] != null)
					new BlastCounter(args[0]);
				else
					new BlastCounter(null);
			}else{
				new BlastCounter(null);
			}
		}
	}
}
