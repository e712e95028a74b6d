/*
 * Loads config/sampleconfig.dat, reads the schema graph from the configured source path and shows
 * it in a GraphView window. Closing that window ends the program.
 */
package de.melbera.tests;

import de.melbera.configfileparser.ParseConfigFile;
import de.melbera.graphmlreader.IOFileGraphMLReader;
import de.melbera.graphview.GraphView;
import de.melbera.searchjungimpl.ReadSchemaGraph;

import edu.uci.ics.jung.graph.Graph;

import java.io.IOException;

import javax.swing.WindowConstants;

public class JungTester {

	ParseConfigFile pcf;
	
	
	public JungTester(){
		try{
			pcf = new ParseConfigFile("config/sampleconfig.dat");
		}catch(IOException e){
			e.printStackTrace();
			// Without a config there is no graph path, so the program stops.
			System.exit(1);
		}
		
		Graph graph = null;
		new IOFileGraphMLReader();
		try{
			// If reading fails, graph stays null and is still handed to createGraphPanel.
			graph = ReadSchemaGraph.read(pcf.getGraphsourcepath(), null);
		}catch(IOException e){
			e.printStackTrace();
		}
		GraphView view = new GraphView();
		
		
		view.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		view.createGraphPanel(graph, null, null);
		
		view.setVisible(true);
	}
	
	public static void main (String[] args){
		new JungTester();
	}
}
