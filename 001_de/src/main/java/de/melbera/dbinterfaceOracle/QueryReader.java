package de.melbera.dbinterfaceOracle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * <p>Description: This class parses the xml file "queries.sql" an creates a Hastable were the
 * query id is hashed to the actual query. It can be used to get preparedStatement strings and a filled 
 * preparedstatement.</p>
 *
 */
public class QueryReader {
	static Logger logger = Logger.getLogger(QueryReader.class);

	/**
	 * Static and shared by all callers. Each setupReader call replaces it.
	 */
	static Hashtable querytable;
	/**
	 * Is the reader setup-up corectly?
	 * See setupReader();
	 */
	static boolean isSetup = false;
	/**
	 * reads all sql queries of the xml file and fills the hashtable
	 */
	public static void setupReader(File file){
		// The table is emptied before reading, so a missing or broken file leaves no queries and
		// isSetup false.
		querytable = new Hashtable();
		Document doc;
		InputStream in = null;
		   //retrieve xmlfile
		try {
			in = new FileInputStream(file);
		}
		catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		SAXBuilder builder = new SAXBuilder();
        Element root = null;
        if(in !=null )
        {
			try{
				doc = builder.build(in);
				root = doc.getRootElement();
				readQueries(root);
			}
			catch (JDOMException e){e.printStackTrace();
	        } catch (IOException e1) {
	            e1.printStackTrace();
	        }
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        //setup done when the file was read
		isSetup = root != null;
		logger.debug("SQL statements read and setup");
	}
	/**
	 * 
	 * read the queries stored in the xml file. Ids have to be uniqeu 
	 */
	private static void readQueries(Element root)
	{	
		List queries = root.getChildren("query");
		Iterator queryiter = queries.iterator();
		while(queryiter.hasNext())
		{
			Element curquery = (Element)queryiter.next();
			// A query element without an id attribute throws. With duplicate ids, the later query
			// replaces the earlier one.
			String idstring = curquery.getAttribute("id").getValue();
			String querystring = curquery.getText().trim();
			querytable.put(idstring,querystring);
		}
			
	}
	public static boolean isSetup(){
		return isSetup;
	}
	/**
	 * Retunrs an sql query with the values stored in the list substituted in the string.
	 *  
	 * @param id id of the requested sql query
	 * @param attr list containing the replacements for the ? characters in the string
	 * @return the filled query as a string or null on error
	 */
	public static String getQuery(String id, List attr){	
		StringBuffer retquery = new StringBuffer();
		String source = (String)querytable.get(id);
		if(source == null)
			return null;
		// Every '?' in the query counts, including one inside a string literal, and the total must
		// equal attr.size().
		if(attr.size() != numberofChar(source,'?'))//no correct paramter number
			return null;
		Iterator attriter = attr.iterator();
		int index;
		//iterate through query wile filling characters
		while(source.length() > 0){
			//no more ? characters
			if((index = source.indexOf('?')) == -1)
				if(source.length() > 0){retquery.append(source); break;}
			//get next attribut
			Object attrValue = attriter.next();
			//append part before ?
			retquery.append(source.substring(0,index));
			//if its a string add ''
			if(attrValue instanceof String)
				retquery.append(new StringBuffer(" '").append(attrValue.toString().replace("'", "''")).append("' ").toString());
			else
				retquery.append(new StringBuffer(" ").append(attrValue.toString()).append(" ").toString());
			if(index>=source.length())
				break;
			source = source.substring(index+1);
		}
	return retquery.toString();
	}
	/**
	 * Retrieves a query without a parameterlist.
	 * @param id id of the rqeuested sql query
	 * @return the query without canging a character 
	 */
	public static String getPlainQuery(String id){
		return (String)querytable.get(id);
	}
	/**
	 * Returns the number of occurrences of ch in the string
	 * @param str the string in which to search
	 * @param ch the character to count
	 * @return the number of occurrences
	 */
		private static int numberofChar(String str, char ch){
			int num = 0;
			int size=str.length();
			char [] charray = str.toCharArray();
			for(int i=0;i<size;i++)
				if(charray[i]==ch)
					num++;
			return num;
		}
		public static void main(String [] argv){
			QueryReader.setupReader(new File("addons/queries.sql"));
			ArrayList list = new ArrayList();
			list.add("1");
			list.add("2");
			System.out.println(QueryReader.getQuery("testquery", list));
		}
}
