package de.melbera.dbinterfaceOracle;

import de.melbera.io.AbstractDBInput;
import de.melbera.structs.Entity;
import de.melbera.structs.GIDContainer;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * DBRealOracleType is an implementation of the graphrepository interface.
 * The graph is tuple stored in a relational database.
 */
public class DBRealOracleType extends AbstractDBInput {


	Logger logger = Logger.getLogger(DBRealOracleType.class);
	
	static String STANDARDFILELOCATION = "config/dbconnect.ini";
	
	/** the filename of the dbinput */
	public final static Object FILENAME_CONNECTION = "filename";
	/** possibility to add further queries to the dbconnection */
	public final static Object FILENAME_QUERIES = "queries";
	/** name of the primarysourcetable */
	public final static Object PRIMARYSOURCE = "primarysourcetable";

	/** the name of the primarysourcetable */ 
	String primarySourcetablename;
	
	/** the name of the temptable */
	String nameTempTable;
	
	/** the name of the table used for mapping */
	String mappingtemptable;
	
// queries to read in the graphstructure from the Database
	final String SELECT = "select distinct p3.pathid as pathid, p3.parent_tablename as stab, p3.parent_columnname as sattr, p3.tablename as ttab, p3.columnname as tattr, p3.parentdata as pdata, p3.data as data, p3.depth as depth ";
	/**
	 * FROM and FROM_VALUENODE are assigned in the constructor because they are built from
	 * primarySourcetablename.
	 */
	final String FROM;
	final String FROM_VALUENODE;

	final String WHERESORUCE = "p1.tablename = ? and p1.columnname = ? ";
	/**
	 * Starts with "and" so it can follow WHERESORUCE directly; p1, p2 and p3 must all share one
	 * pathid.
	 */
	final String WHERETARGET = "and p2.tablename = ? and p2.columnname = ? and p1.pathid = p2.pathid and p1.pathid = p3.pathid ";
	
	/**
	 * The single ? is replaced by a parenthesised value list in helperFillList.
	 */
	final String DATASOURCE = "and p1.data in ? ";
	final String DATATARGET = "and p2.data in ? ";
	final String DATASOURCENEGATE = "and p1.data not in ? ";
	final String DATATARGETNEGATE = "and p2.data not in ? ";
	
	/**
	 * Ends with "and " so the source clause can be appended right after it; p4 ties the path to
	 * values held in the temp table tt.
	 */
	final String WHEREVALUES = "p4.tablename = ? and p4.columnname = ? and p4.data = tt.data and p1.pathid = p4.pathid and ";
	
	/**
	 * The ordering is needed: getNextGraphID groups consecutive rows by pathid and starts a new
	 * container when the pathid changes.
	 */
	final String TRAILER = "order by p3.pathid ";
	

	/** the filename of the initfile */
	String name;
	/** the database object to connect to the database */
	DBObject dbobject;
	/** the database connection */
	Connection conn;
	/** the resultset of the queries*/
	ResultSet result;
	/** the id of the last read graph id, is need to determine the end */
	int lastID;
	/** boolean if the results have more elements to read*/
	boolean hasNext = false;

	/** the statement for mapping operations */
	Statement statementMapping;
	
	/**
	 * Create new implementation for a data access of the daligres model.
	 * The data is structured as an adjacency list stored in a relational table.
	 * Use setup method to initialize connection parameters.
	 * @see DBRealOracleType#setup setup
	 */
	public DBRealOracleType () {
		super();
		primarySourcetablename = "internal$path";
		nameTempTable = "daligrestemptable";
		mappingtemptable = "daligresmappingtemp";
		// Gives "from internal$path p1, internal$path p2, internal$path p3 ": p1 matches the
		// source, p2 the target, and p3 supplies the returned rows.
		FROM = new StringBuffer("from ").append(this.primarySourcetablename).append(" p1, ").append(this.primarySourcetablename).append(" p2, ").append(this.primarySourcetablename).append(" p3 ").toString();
		// Adds the alias p4 and the temp table tt for filtering by value nodes.
		FROM_VALUENODE = new StringBuffer("from ").append(this.primarySourcetablename).append(" p1, ").append(this.primarySourcetablename).append(" p2, ").append(this.primarySourcetablename).append(" p3,").append(this.primarySourcetablename).append(" p4,").append(this.nameTempTable).append(" tt ").toString();
	};
	
	
	/**
	 * Fill a statementstring with a table and a attribute.
	 * @param query a string for a jdbc-statement. usualy the WHERE clause of a statement. 
	 * @param tab the tablename. will be used for the first ? in the query
	 * @param attr the attributename. will be used for the seccond ? in the query
	 * @return the string fomr the query with the final tablename and attributename
	 */
	private String helperFillTabAttr(String query, String tab, String attr) {
		// Fills exactly the first two ?, quoting each value and doubling embedded quotes. For
		// WHERESORUCE with tab "A'B" and attr "x" the result is "p1.tablename =  'A''B'  and
		// p1.columnname =  'x'  ". A null value becomes the text 'null'.
		StringBuffer buf = new StringBuffer();
		int index = query.indexOf("?");
		buf.append(query.substring(0, index));
		buf.append(new StringBuffer(" \'").append(String.valueOf(tab).replace("'", "''")).append("\' ").toString());
		query = query.substring(index+1);
		index = query.indexOf("?");
		buf.append(query.substring(0, index));
		buf.append(new StringBuffer(" \'").append(String.valueOf(attr).replace("'", "''")).append("\' ").toString());
		buf.append(query.substring(index+1));
		
		return buf.toString();
	}
	
	/**
	 * Fill a statementstring with a list of values.
	 * @param query a string for a jdbc-statement. usualy the WHERE clause of a statement. 
	 * @param values the values used to replace the ? in the query
	 * @return the query-string with values integrated.
	 */
	private String helperFillList(String query, List values) {
		// Only the text before the first ? is kept. For DATASOURCE with [a, b] the result is "and
		// p1.data in  ('a','b') ".
		StringBuffer buf = new StringBuffer();
		int index = query.indexOf("?");
		buf.append(query.substring(0, index));
		buf.append(" (");
		Iterator i = values.iterator();
		while (i.hasNext()) {
			Object element = i.next();
			buf.append(new StringBuffer("\'").append(element.toString().replace("'", "''")).append("\'").toString());
			if (i.hasNext()) {
				buf.append(",");
			}
		}
		buf.append(") ");
		return buf.toString();
	}
	
	/**
	 * Render a column name for use in a statement. Plain identifiers are kept
	 * as they are, any other name is put in double quotes.
	 * @param name the column name
	 * @return the column name as it is written in the statement
	 */
	private static String helperColumnName(String name) {
		String n = String.valueOf(name);
		// For example, "NAME" is kept as it is, while "my col" becomes "my col" in double quotes.
		// Oracle folds unquoted names to upper case, but quoted names keep their case.
		if (n.matches("[A-Za-z][A-Za-z0-9_$#]*")) {
			return n;
		}
		return new StringBuffer("\"").append(n.replace("\"", "\"\"")).append("\"").toString();
	}
	
	public List getExternalValuesFromRepository(String tab, String attr) {
		return null;
	}

	/**
	 * Always returns null; the rows are left in result for getNextGraphID to read.
	 */
	public List getGraphBySourceTargetWithDataNode(String stab, String sattr, List sval, boolean sinvert,
			String ttab, String tattr, List tval, boolean tinvert,
			String valtab, String valattr, Object valval) {
		if(this.conn == null || !this.dbobject.isOpen()) {
			return null;
		}
		if(valval != null) {
			try (Statement s = this.conn.createStatement()) {

				// check if the temp table exists, under its name as the database stores unquoted names
				DatabaseMetaData md = this.conn.getMetaData();
				try (ResultSet rs = md.getTables(null, null, md.storesUpperCaseIdentifiers() ? this.nameTempTable.toUpperCase(Locale.ENGLISH) : this.nameTempTable, null)) {
				// An existing temp table is emptied. A failure to create it is ignored here and
				// only shows up when inserting or querying.
				if(!rs.next()) { // there is no such table
					// create global temporary table
					try {
					s.execute("create global temporary table "+this.nameTempTable+" (data varchar2(255))  on commit delete rows");
					System.out.println("created temp table");
					} catch (SQLException e) {
						
					}
				} else { // table already exists, truncate table
					s.executeUpdate("truncate table " + this.nameTempTable);
				}
				// The table deletes its rows on commit, so autocommit must be off to keep the
				// inserted values. The connection stays in this mode afterwards.
				this.conn.setAutoCommit(false);
				Iterator vals;
				if(valval instanceof List) { // convert List to Iterator
					vals = ((List) valval).iterator();
				} else {
					// valval must be a List or an Iterator; any other type throws
					// ClassCastException.
					vals = (Iterator) valval;
				}
				// add batch inserts to temp table
				while(vals.hasNext()) {
					s.addBatch(new StringBuffer("insert into  ").append(this.nameTempTable).append("  values('").append(vals.next().toString().replace("'", "''")).append("')").toString());
				}
				s.executeBatch();
				}
				
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		}
		
			StringBuffer query = new StringBuffer();
			query.append(SELECT);
			if(valval == null) { // no tablevalueattributes are given
				// search over the save tablename
				query.append(FROM);
			} else { // search over temptable
				query.append(FROM_VALUENODE);
			}
			query.append(" where ");
			if(valval != null) {
				query.append(helperFillTabAttr(WHEREVALUES, valtab, valattr));
			}
			
			query.append(helperFillTabAttr(WHERESORUCE, stab, sattr));

			query.append(helperFillTabAttr(WHERETARGET, ttab, tattr));
			
			if(sval != null) {
				if(sinvert) {
					query.append(helperFillList(DATASOURCENEGATE, sval)); // sourcelements are NOT in list
				} else {
					query.append(helperFillList(DATASOURCE, sval)); // sourcelements are in list
				}
			}
			if(tval != null) {
				if(tinvert) {
					query.append(helperFillList(DATATARGETNEGATE, tval)); // targetlements are NOT in list
				} else {
					query.append(helperFillList(DATATARGET, tval)); // targetelements are in list
				}
			}

			query.append(TRAILER);
			System.out.println(new StringBuffer("Query: ").append(query).toString());
			try {
				Statement st = this.conn.createStatement();
				// the temp table is only needed, and only sure to exist, when values were given
				if(valval != null) {
					ResultSet rs = st.executeQuery(new StringBuffer("select count(*) from ").append(this.nameTempTable).toString());
					while(rs.next()) {
						System.out.println(new StringBuffer("count in temptable: ").append(rs.getString("count(*)")).toString());
					}
				}
				// the statement of the previous query is closed with its rows
				if(this.result != null && !this.result.isClosed()) {
					this.result.getStatement().close();
				}
				// Running this query on the same Statement closes the count ResultSet read above.
				this.result = st.executeQuery(query.toString());
				// Reads the first row ahead, because getNextGraphID expects the cursor to be on a
				// row when hasNext is true.
				this.hasNext = this.result.next();
				this.lastID = -1;
				System.out.println("query done. reading results");
	
				
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		return null;
	}

	public List getGraphBySourceValueList(String sourceTab, String sourceAttr,
			String targetTab, String targetAttr, Object sourceValues) {
		return null;
	}

	/**
	 * get the next {@link GIDContainer}.
	 * @return the entities of the next graph id, or null if there are no more results
	 */
	public GIDContainer getNextGraphID() {
		// Collects consecutive rows that share one pathid. For rows with pathid 5, 5, 7 the calls
		// return gid 5 with two entities, then gid 7 with one entity, then null.
		GIDContainer container = new GIDContainer(); // new element to store in graph
		container.gid = -1; // default gid
		container.nodesGraphEntities = new ArrayList(); // array to store the entities
		
		try {
			do {
				if(!hasNext) { // no more elements to read
					return null;
				}
				if(container.gid == -1) { // new container
					container.gid = result.getInt("pathid");
				}
				Entity ent = new Entity();
				ent.tablename = result.getString("ttab");
				ent.attributename = result.getString("tattr");
				ent.value = result.getString("data");
				container.nodesGraphEntities.add(ent); // add entity to container
				
				hasNext = result.next();
				// we found a new container
				if(hasNext && (result.getInt("pathid") != container.gid)) { 
					return container;
				}
			} while(hasNext || (container.gid == -1));
			return container;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		
		
	}

	public List repositoryMappingMultibleValue(String fromTable, String fromAttribute, String toTable, String toAttribute, List values) {
		if(this.conn == null || !this.dbobject.isOpen()) {
			return null;
		}
		List l = new ArrayList();
		Iterator iter = values.iterator();
		while (iter.hasNext()) {
			// Every element must be a String. A null from any single mapping discards the whole
			// result.
			String v = (String) iter.next();
			// map a single value and add all returned values
			List toaddlist = this.repositoryMappingSingleValue(fromTable, fromAttribute, toTable, toAttribute, v);
			if(toaddlist == null) {
				return null;
			}
			l.addAll(toaddlist);
		}
		return l;
	}

	public List repositoryMappingSingleValue(String fromTable, String fromAttribute, String toTable, String toAttribute, Object value) {
		if(this.conn == null || !this.dbobject.isOpen()) {
			return null;
		}
		List l = new ArrayList();
		// The table name is always double-quoted and so matched case-sensitively. The value is
		// compared as a quoted string literal.
		String q = new StringBuffer("select distinct ").append(helperColumnName(toAttribute)).append(" ").
			append("from \"").append(String.valueOf(fromTable).replace("\"", "\"\"")).append("\" ").
			append("where ").append(helperColumnName(fromAttribute)).append("=\'").append(value.toString().replace("'", "''")).append("\'").toString();
		
		try {
			if(this.statementMapping == null) {
				this.statementMapping = this.conn.createStatement();
			}
			ResultSet resset = this.statementMapping.executeQuery(q);
			while (resset.next()) {
				// The raw toAttribute is used as the column label here, not its rendered form.
				l.add(resset.getString(toAttribute));
			}
			resset.close();
		} catch (SQLException e) {
			// Shows a dialog on error, so this needs a GUI environment.
			JOptionPane.showMessageDialog(null, e.getMessage());
			e.printStackTrace();
			return null;
		}
		return l;
	}

	public List mappingBulk(String fromTable, String fromAttribute, String toTable, String toAttribute, List values) {
		if(this.conn == null || !this.dbobject.isOpen()) {
			return null;
		}
		List l = new ArrayList();
		
		
		{
			// build a querystatement
			try (Statement s = this.conn.createStatement()) {
				// create global temporary table
				try {
					s.execute("create global temporary table "+this.mappingtemptable+" (data varchar2(255))  on commit delete rows");
					System.out.println("created temp table");
				} catch (SQLException e) {
					// the table is there from an earlier call
				}
				
				this.conn.setAutoCommit(false);
				// values of an earlier call are not mapped again
				s.executeUpdate("delete from " + this.mappingtemptable);
				Iterator vals;
				if(values instanceof List) { // convert List to Iterator
					vals = values.iterator();
				} else {
					vals = (Iterator) values;
				}
				// add batch inserts to temp table
				while(vals.hasNext()) {
					s.addBatch(new StringBuffer("insert into  ").append(this.mappingtemptable).append("  values('").append(vals.next().toString().replace("'", "''")).append("')").toString());
				}
				s.executeBatch();
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			// build query with entries indexed
			String q = new StringBuffer("select distinct ").append(helperColumnName(toAttribute)).append(", ").append(helperColumnName(fromAttribute)).append(" ").
						append("from \"").append(String.valueOf(fromTable).replace("\"", "\"\"")).append("\", ").append(this.mappingtemptable).append(" ").
						append("where ").append(helperColumnName(fromAttribute)).append("=").append(this.mappingtemptable).append(".data").toString();
			try {
				if(this.statementMapping == null) {
					this.statementMapping = this.conn.createStatement();
				}
				
				ResultSet resset = this.statementMapping.executeQuery(q);
				while (resset.next()) {
					l.add(resset.getString(toAttribute));
				}
				resset.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return l;
	}
	
	public void setup(HashMap params) throws IOException {
		String s = null;
		// The parameters are kept on the base class even when they are null.
		this.parameters = params;
		if(params != null) {
			s = (String) params.get(DBRealOracleType.FILENAME_CONNECTION);
			this.name = (String) params.get(NAME);
		}
		if(s == null) {
			s = STANDARDFILELOCATION; // standardfilelocation
			File f = new File(s);
			if(!f.exists()) {
				JOptionPane.showMessageDialog(null,"couldnt find the parameterfile for the databaseconnection" +
						"please select from the filedialog");
				JFileChooser chooser = new JFileChooser();
				chooser.showOpenDialog(null);
				// Cancelling keeps the missing standard file, and no connection is opened.
				if(chooser.getSelectedFile() != null)
					s = chooser.getSelectedFile().getAbsolutePath();
				
			}
		}
		// The previous connection is closed first, so setup can be called again without leaving it
		// open.
		if(this.dbobject != null) {
			this.dbobject.closeDB();
		}
		this.dbobject = new DBObject(s);
		try {
			this.conn = this.dbobject.connectDB();
		} catch (SQLException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, new StringBuffer("No connection to database\n").append(e.getMessage()).toString());
		}
		if(this.dbobject.isOpen()) {
			System.out.println("connect");
		}
	}
	
	public boolean setdown() {
		try {
			// If setup never ran, dbobject is null; the resulting NullPointerException is caught
			// and false is returned.
			this.finalize();
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}
	
	protected void finalize() throws Throwable {
		try {
			this.dbobject.closeDB();
			System.out.println("closed");
		} finally {
			super.finalize();
		}
	}
	
	public boolean isSetup() {
		// Requires setup to have run, because dbobject is null before that.
		return this.dbobject.isOpen();
	}
	
	public static void main(String args[]) {
		new DBRealOracleType();
	}
}
