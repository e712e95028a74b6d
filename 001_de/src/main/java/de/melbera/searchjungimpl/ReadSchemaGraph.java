package de.melbera.searchjungimpl;

import de.prilania.daligres.graphimplementation.jung.GraphContainerJUNGImpl;
import de.prilania.daligres.graphinterface.GraphContainer;
import de.melbera.graphmlreader.DataPath;
import de.melbera.graphmlreader.IOFileGraphMLReader;

import edu.uci.ics.jung.graph.Graph;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Class containing a static method to read the schema graph
 */
public class ReadSchemaGraph {
	
	/**
	 * @param filepath path to the graphml file describing
	 * the schemagraph or <code>null</code> if file needs to be selected by a JFileChooser
	 * @param datapathingml path to the data in the graphml file or <code>null</code>
	 * @return the schema graph in the graphml file
	 * @throws IOException
	 */
	public static Graph read(String filepath, String datapathingml) throws IOException{
		GraphContainer gc = new GraphContainerJUNGImpl();
		
		IOFileGraphMLReader reader = new IOFileGraphMLReader();
		
		File f;
		
		// Without a path the user picks the file; the filter keeps directories visible for
		// navigation and matches ".graphml" case-insensitively.
		if(filepath == null){
			JOptionPane.showMessageDialog(null,"choose the graphml file");
			JFileChooser chooser = new JFileChooser(System.getProperty("user.home"));
			
			chooser.addChoosableFileFilter(new FileFilter(){

				public boolean accept(File f) {
					if(f.isDirectory()){
						return true;
					}
					return f.getName().toLowerCase().endsWith(".graphml");
				}

				public String getDescription() {
					return "graphmls";
				}
				 
				
			});
			
			chooser.showOpenDialog(null);
			
			f = chooser.getSelectedFile();
		}
		else{
			f = new File(filepath);
		}
		
		// A NullPointerException while setting up or reading is rethrown as an IOException, so
		// callers handle a single exception type.
		try{
		
		if(datapathingml != null){ // if the data location is known
			reader.setDataPath(new DataPath(datapathingml));
		}
		else{ // if the location is not known, choose a default
			// Default location of the node label text in the graphml.
			reader.setDataPath(new DataPath("node/data/y:ShapeNode/y:NodeLabel"));
		}
			
		reader.readSource(f,gc);
		
		}catch(NullPointerException e){
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}
		
		// Only the first graph in the container is used; a null implementation object is reported
		// as an IOException.
		Graph graph = (Graph)((de.prilania.daligres.graphinterface.Graph)gc.getGraphList().get(0)).getImplObject();
		
		if(graph == null)
			throw new IOException("graph in GML file has no entries");
			
		return graph;
	}
}
