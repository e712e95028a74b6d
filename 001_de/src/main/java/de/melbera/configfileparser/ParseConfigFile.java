package de.melbera.configfileparser;

import de.melbera.io.AbstractDBInput;
import de.melbera.io.AbstractReader;
import de.melbera.io.AbstractWriter;
import de.melbera.io.DBInputInterface;
import de.melbera.io.IOModule;
import de.melbera.io.ReaderInterface;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Lazy reader for an XML run configuration. Each getter re-reads its section from the parsed
 * document, so calling it again builds fresh module instances.
 */
public class ParseConfigFile {

	static String CONFIG="config";
	static String INPUT="input";
	static String OUTPUT="output";
	static String READERS="readers";
	static String READER="reader";
	static String PARAMETER="param";
	static String QUERY="query";
	static String QUERYPARAMETER="queryparameter";
	static String QUERYMODE="mode";
	static String CLASS="class";
	static String GRAPHSOURCEPATH="graphsourcepath";
	static String TITLE = "title";
	static String NAME="name";
	static String VALUE="value";
	static String REFERENCENAME="refname";
  static String PATH="path";
	static String CONNECTION="connections";
	static String LINK="link";
	static String DBLINK="dblink";


	public AbstractDBInput input = null;
	public AbstractWriter output = null;
	public HashMap mapReaders = null;
	public HashMap mapInputs = null;
	public String query;
	public Object mode;
	public String title;
	public String graphsourcepath;
	public HashMap queryparametermap;

	Document document;
	Element documentroot;

	/**
	 * create new ParseConfigFile out of filnename
	 * by creating new File
	 * filename: name of the xml-file to get configuration out of
	 */
	public ParseConfigFile(String filename) throws IOException {
		// A missing file surfaces as the IOException thrown by build.
		this(new File(filename));
	}

	/**
	 * create new ParseConfig out of a file
	 * file: File with configuration
	 */
	public ParseConfigFile(File file) throws IOException {
		SAXBuilder builder = new SAXBuilder();
		builder.setValidation(false);
		// no external entities are resolved while parsing
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Parse errors are wrapped in an IOException, so callers only handle one exception type.
		try {
			document = builder.build(file);
		}
		catch (JDOMException e) {
			e.printStackTrace();
			throw new IOException("Invalid Configuration File");
		}

		Element root = document.getRootElement();
		documentroot = root;
	}
	
	/**
	 *read Inputs with jdom
	 */
	void readInput(Element root) {

		// Exactly one input element is required. Any other count leaves input unchanged.
		List childs = root.getChildren(INPUT);
		if(childs.size()!=1) {
			System.err.println("more than one input not allowed");
			return;
		}

		Element inputtag = root.getChild(INPUT);

		//sets up mapInputs from the connections
		if(mapInputs == null) {
			readConnections(documentroot);
		}

		// The dblink must match a trimmed refname from the connections section. An unknown name
		// yields null.
		input =(AbstractDBInput)mapInputs.get(inputtag.getAttributeValue(DBLINK));
		if(input ==null)
			System.out.println("Parser Warning: couldnt reference inputinterface for input");
	}


	/**
	 * Builds mapInputs, keyed by refname. The root must have a connections element, otherwise
	 * connectionstag is null. A duplicate refname replaces the earlier module.
	 */
	void readConnections(Element root) {

		mapInputs = new HashMap();

		IOModule curInput = null;

		Element connectionstag = root.getChild(CONNECTION);
		Iterator iter = connectionstag.getChildren(LINK).iterator();
		while (iter.hasNext()) {
			Element curLink = (Element)iter.next();

			///parsing all links with name and parameters to IOModuls

			String refname = curLink.getAttributeValue(REFERENCENAME).trim();
			String classname = curLink.getChild(CLASS).getAttributeValue(NAME).trim();

			Object o;
			try{
				o = Class.forName(classname).newInstance();

				//checks class castingstats for inputinterface
				if(o instanceof DBInputInterface){
					curInput =(IOModule)o;
				} else {
					// This is not caught below, so one unsuitable class stops the remaining links
					// from being read.
					throw new ClassCastException("not an inputinterfacing class in Connections");
				}
				HashMap parameters = new HashMap();

				// qname is set before the params, so a param named qname overrides it. A repeated
				// param name keeps the last value.
				parameters.put(IOModule.NAME,curLink.getAttributeValue(NAME)); //gets name of the link

		
				List l = curLink.getChildren(PARAMETER);
				Iterator p = l.iterator();
				while (p.hasNext()){
					Element cure = (Element)p.next();
					parameters.put(cure.getAttributeValue(NAME),
												 cure.getAttributeValue(VALUE));
				}
	
				// A failed setup is only printed. The module is still registered under its
				// refname.
				try {
					if(parameters.size()>0) curInput.setup(parameters);
				}catch(IOException e) {
					e.printStackTrace();
				}

				mapInputs.put(refname, curInput);

			} catch(InstantiationException e) {
				e.printStackTrace(); // TODO : Nicer Dialog
			} catch(IllegalAccessException e){
				e.printStackTrace(); // TODO : Nicer Dialog
			}catch(ClassNotFoundException e){
				e.printStackTrace(); // TODO : Nicer Dialog
				JOptionPane.showMessageDialog(null, "Class not found: "+e.getMessage()); // TODO : Nicer Dialog

			}
		}
	}

	
	/**
	 * read output with jdom
	 */
	void readOutput(Element root) {

		List childs = root.getChildren(OUTPUT);

		// Exactly one output element is required, otherwise output keeps its previous value.
		if(childs.size()!=1){
			System.err.println("Parser Error: more than one OUTPUT not allowed");
			return;
		}

		Element outputtag = root.getChild(OUTPUT);

		//creates IOModuls via classname

		String classname = outputtag.getChild(CLASS).getAttributeValue(NAME).trim();
		Object o;
		try {
			o = Class.forName(classname).newInstance();

			//checks class castingstats for outputinterface
			if(o instanceof AbstractWriter)
				output = (AbstractWriter)o;
			else
				throw new ClassCastException("not an outputinterfacing class");

			//parses out Parameters to be passed to writer via parameter Hashmap
			HashMap parameters = new HashMap();

			parameters.put(IOModule.NAME,outputtag.getAttributeValue(NAME));

			List l = outputtag.getChildren(PARAMETER);
			Iterator i = l.iterator();
			while (i.hasNext()){
				Element cure = (Element)i.next();
				parameters.put(cure.getAttributeValue(NAME),
											 cure.getAttributeValue(VALUE));
			}

			// inputlink names a connection refname and is swapped for that module, so mapInputs
			// must already be built, e.g. by calling getInput first. An unknown name becomes null.
			Object obj= parameters.get(IOModule.INPUTLINK); // if not null replace with object out of hashlist
			if(obj!=null) {
				parameters.put(IOModule.INPUTLINK,mapInputs.get(obj));
			}


			//passes Parameters to IOModuls
			if(parameters.size()>0) {
				try {
					output.setup(parameters);
				}catch(IOException e) {
					e.printStackTrace(); // TODO : Nicer Dialog
				}
			}

		} catch(InstantiationException e) {
			e.printStackTrace(); // TODO : Nicer Dialog
		} catch(IllegalAccessException e){
			e.printStackTrace(); // TODO : Nicer Dialog
		}
		catch(ClassNotFoundException e){
			e.printStackTrace(); // TODO : Nicer Dialog
			JOptionPane.showMessageDialog(null, "Class not found: "+e.getMessage()); // TODO : Nicer Dialog
		}
	}

	
	/**
	 * read readers with jdom
	 */
	void readReaders(Element root) {
		//read all Readers
		Element readers = root.getChild(READERS);
		// Without a readers element, mapReaders keeps whatever it held before.
		if(readers==null) return ;
		List r = readers.getChildren(READER);


		// creates Map for Readernames and Reader Objects
		mapReaders = new HashMap();
		Iterator i = r.iterator();
		while (i.hasNext()) {
			// for each Reader
			Element curreader = (Element)i.next();
			AbstractReader aReader = null;
			String classname = curreader.getChild(CLASS).getAttributeValue(NAME).trim();
			Object o;
			try {
				o = Class.forName(classname).newInstance();

				//checks class castingstats for readerinterface
				if(o instanceof ReaderInterface)
					aReader = (AbstractReader)o;
				else
					throw new ClassCastException("not an reader-interfacing class");

				//list for additional Parameter

				HashMap parameters = new HashMap();
				List l = curreader.getChildren(PARAMETER);
				Iterator p = l.iterator();
				while (p.hasNext()){
					Element cure = (Element)p.next();
					parameters.put(cure.getAttributeValue(NAME),
												 cure.getAttributeValue(VALUE));
				}

				//adding Reader Name
				parameters.put(IOModule.NAME,curreader.getAttributeValue(NAME));

				try {
					Object obj= parameters.get(IOModule.INPUTLINK); // if not null replace with object out of hashlist
					if(obj!=null) {
						parameters.put(IOModule.INPUTLINK,mapInputs.get(obj));
					}

					// The whole connection map is handed over, so readers can resolve further
					// links themselves.
					parameters.put(ReaderInterface.MAPINPUTS, mapInputs); // add for further setup

					//start setup Reader
					if(parameters.size()>0)
						aReader.setup(parameters);

				}catch(IOException e) {
					e.printStackTrace(); // TODO : Nicer Dialog
				}
				//put reader to global objectmap
				mapReaders.put(curreader.getAttributeValue(REFERENCENAME),aReader);

			} catch(InstantiationException e) {
				e.printStackTrace(); // TODO : Nicer Dialog
			}
			catch(IllegalAccessException e){
				e.printStackTrace(); // TODO : Nicer Dialog
			}
			catch(ClassNotFoundException e){
				e.printStackTrace(); // TODO : Nicer Dialog
				JOptionPane.showMessageDialog(null, "Class not found: "+e.getMessage()); // TODO : Nicer Dialog
			}
		}
	}
		
	/**
	 * read query with jdom
	 */
	void readQuery(Element root) {
		//gets query =statement from <query>
		Element e = root.getChild(QUERY);
		// Without a query element, query keeps its previous value.
		if(e!=null)
			query = e.getText().trim();
	}

	/**
	 * Set Parametes for QueryObject
	 */
	void readQueryMode(Element root) {
		//read all additional querymode paramter and put it into global parameter hashmap
		queryparametermap = new HashMap();
		// No queryparameter element gives an empty map rather than null.
		if(root.getChild(QUERYPARAMETER)!=null) {
		Iterator paramiter = root.getChild(QUERYPARAMETER).getChildren(PARAMETER).iterator();
			while(paramiter.hasNext()){
				Element curP = (Element) paramiter.next();
				queryparametermap.put(curP.getAttributeValue(NAME),
															curP.getAttributeValue(VALUE));
			}
		}
	}
	void readTitle(Element root) {
		// Requires a title element with a name attribute.
		title = root.getChild(TITLE).getAttributeValue(NAME).trim();
	}
	void readGraphPath(Element root) {
		// Requires a graphsourcepath element with a path attribute.
		graphsourcepath = root.getChild(GRAPHSOURCEPATH).getAttributeValue(PATH).trim();
	}

	
	
	////Getmethods to publish configfile content

	public AbstractDBInput getInput(){
		readInput(documentroot);
		return input;
	}
	public HashMap getMapReaders(){
		readReaders(documentroot);
		return mapReaders;
	}
	public AbstractWriter getOutput(){
		readOutput(documentroot);
		return output;
	}
	public String getQuery(){
		readQuery(documentroot);
		return query;
	}
	public HashMap getQueryParameter(){
		readQueryMode(documentroot);
		return queryparametermap;
	}
	public HashMap getInputMap(){
		readInput(documentroot);
		return mapInputs;
	}
	public String getGraphsourcepath(){
		readGraphPath(documentroot);
		return graphsourcepath;
	}
	public String getTitle(){
		readTitle(documentroot);
		return title;
	}

	public static void main(String[] args) {

		try {
			ParseConfigFile p = new ParseConfigFile("config/sampleconfig.dat");
			// getInput runs before getOutput and getMapReaders so their inputlink lookups find
			// mapInputs built.
			AbstractDBInput i =p.getInput();
			AbstractWriter o = p.getOutput();
			HashMap r = p.getMapReaders();
			String q = p.getQuery();
			System.out.println("input "+i);
			System.out.println("output "+o);
			System.out.println("readermap"+r);
			System.out.println("query "+q);
			System.out.println("title "+p.getTitle());
			System.out.println("graphpath "+p.getGraphsourcepath());

		} catch(IOException e) {
			e.printStackTrace(); // TODO : Nicer Dialog
		}
	}

}
