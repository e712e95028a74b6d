package de.melbera.dbinterfaceOracle;

import de.melbera.io.AbstractDBInput;
import de.melbera.structs.Entity;
import de.melbera.structs.GIDContainer;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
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
 * Provides access to the database using the small variant of the path table.
 */
public class DBRealOracleTypeSmallTable extends AbstractDBInput {
	//	log4j vars
	Logger logger = Logger.getLogger(DBRealOracleTypeSmallTable.class);
	
	/** Filename of the standard configuration file **/
	static String 	STANDARDFILELOCATION = "config/dbconnect.ini";
	/**
	 * Parameter key for the filename of the connection configuration file.
	 */
	public static final Object FILENAME_CONNECTION = "filename";
	/**
	 * Parameter key for the filename of the file containing all the queries.
	 */
	public static final Object FILENAME_QUERIES = "queries";
	/**
	 * Parameter key for the table name of the primary source table.
	 */
	public static final Object PRIMARYSOURCE = "primarysourcetable";
	/**
	 * Table name of the primary source table.
	 */
	String primarySourcetablename = "internal$path$small";

	
	
	/*
	 * Query constants 
	 */
	/**
	 * Name of the temporary table to hold the values that have to be matched.
	 */
	String nameTempTable = "daligrestemptable";
	/**
	 * Name of the temporary table to hold the values in a mapping query.
	 */
	String mappingtemptable = "daligresmappingtemp";
	/**
	 * Begin of query string.
	* */
	final String SELECT = "select distinct p3.pathid as pathid, p3.parent_tablename as stab," 
			+ " p3.parent_columnname as sattr, p3.tablename as ttab, p3.columnname as tattr, p3.parentdata as pdata," +
			" p3.data as data, p3.depth as depth ";
	/**
	 * FROM part of query string.
	 */
	final String FROM = new StringBuffer("from ").append(primarySourcetablename).append(" p1, ")
		.append(primarySourcetablename).append(" p2, ").append(primarySourcetablename).append(" p3 ").toString(); 
	/**
	 * FROM part of query string (if valurenode is given).
	 */
	final String FROM_VALUENODE =  new StringBuffer("from ").append(primarySourcetablename).append(" p1, ")
		.append(primarySourcetablename).append(" p2, ").append(primarySourcetablename).append(" p3,")
		.append(primarySourcetablename).append(" p4,").append(nameTempTable).append(" tt ").toString();	
	/**
	 * WHERE SOURCE part of query string.
	 */
	final String WHERESORUCE = "p1.tablename = ? and p1.columnname = ? ";// [0] stab [1] sattr
	/**
	 * WHERE TARGET part of query string.
	 */
	final String WHERETARGET = "and p2.tablename = ? and p2.columnname = ? and p1.pathid = p2.pathid and p1.pathid = p3.pathid ";// [2] ttab [3] tattr
	/**
	 * WHERE DATA SOURCE part of query string.
	 */
	final String DATASOURCE = "and p1.data in ? ";
	/**
	 * WHERE DATA TARGET part of query string.
	 */
	final String DATATARGET = "and p2.data in ? ";
	/**
	 * WHERE DATA SOURCE NEGATE part of query string.
	 */
	final String DATASOURCENEGATE = "and p1.data not in ? ";
	/**
	 * WHERE DATA TARGET NEGATE part of query string.
	 */
	final String DATATARGETNEGATE = "and p2.data not in ? ";
	/**
	 * WHERE VALUES part of query string (if values is given).
	 */
	final String WHEREVALUES = "p4.tablename = ? and p4.columnname = ? and p4.data = tt.data and p1.pathid = p4.pathid and ";
	/**
	 * TRAILER part of query string.
	 */
	final String TRAILER ="order by p3.pathid ";
    /**
     * result, hasNext and lastID hold the cursor state that getGraphBySourceTargetWithDataNode
     * sets up and getNextGraphID consumes. Each new query replaces it.
     */
    String name;
	DBObject dbobject;
	Connection conn;
	ResultSet result;
	int lastID;
	boolean hasNext;
	Statement statementMapping;
	
	/**
	 * Escapes single quotes for use inside an SQL string literal.
	 * @param value value to escape
	 * @return the escaped value or null if value is null
	 */
	private static String escapeLiteral(String value){
		// Doubling a single quote keeps it inside the literal, so a'b is written as 'a''b'.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Quotes a name for use as an SQL identifier, keeping its case.
	 * @param name identifier to quote
	 * @return the quoted identifier
	 */
	private static String quoteIdentifier(String name){
		// Embedded double quotes are doubled, so my"tab becomes "my""tab". Quoting makes the name
		// case-sensitive.
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * Quotes a column name the way the database stores unquoted names.
	 * @param name column name
	 * @return the quoted column name
	 */
	private static String quoteColumnName(String name){
		// Unquoted names are stored in upper case, so a quoted "custId" would not match CUSTID.
		// Locale.ENGLISH keeps the mapping independent of the default locale.
		return quoteIdentifier(name.toUpperCase(Locale.ENGLISH));
	}
	
	/**
	 * Fills the placeholders in query with the table and attribute name. First placeholer gets table name. Second attribute name
	 * @param query query to fill
	 * @param tab table name
	 * @param attr attribute name
	 * @return the full query
	 */
	private String helperFillTabAttr(String query, String tab, String attr){
		// The query needs at least two '?'. With tab T and attr A, "p1.tablename = ? and
		// p1.columnname = ? " becomes "p1.tablename =  'T'  and p1.columnname =  'A'  ".
		StringBuffer buf = new StringBuffer();
		//first ?-> tablename
		int index = query.indexOf("?");
		buf.append(query.substring(0, index));
		buf.append(new StringBuffer(" '").append(escapeLiteral(tab)).append("' ").toString());
		//rest of string
		query = query.substring(index+1);
		//second ?-> attribute name
		index = query.indexOf("?");
		buf.append(query.substring(0, index));
		buf.append(new StringBuffer(" '").append(escapeLiteral(attr)).append("' ").toString());
		buf.append(query.substring(index+1));
		return buf.toString();
	}
	/**
	 * Fills the first found placeholder in query with a list of values. 
	 * @param query query to fill
	 * @param values values to insert into the query
	 * @return the full query
	 */
	  private String helperFillList(String query, List values){
	    	// Only the first '?' is filled and the text after it is dropped. This works because
	    	// every DATA fragment ends with "? ". Example: "and p1.data in ? " with [x, y] becomes
	    	// "and p1.data in  ('x','y') ".
	    	StringBuffer buf = new StringBuffer();
	    	//fill string
	    	int index = query.indexOf("?");
			buf.append(query.substring(0, index));
			//opening parenthesis
			buf.append(" (");
			//put values in parantheses		
			Iterator i = values.iterator();
			while(i.hasNext()){
				//values are in single quotes
				buf.append(new StringBuffer("'").append(escapeLiteral(i.next().toString())).append("'").toString());
				//if there is another value add comma
				if(i.hasNext())
					buf.append(",");
			}
			//closing parenthesis
			buf.append(") ");
	    	return buf.toString();
	    }
	
	/**
	 * Not supported by this implementation.
	 * @param tab table name
	 * @param attr attribute name
	 * @return always null
	 */
	public List getExternalValuesFromRepository(String tab, String attr){
		return null;
	}
	/**
	 * Returns null in every case. The rows are read afterwards through getNextGraphID. valval may
	 * be a List or an Iterator of values that must match column valtab.valattr.
	 */
	public List getGraphBySourceTargetWithDataNode(String stab, String sattr, List sval,
			boolean sinvert, String ttab, String tattr, List tval,
			boolean tinvert, String valtab, String valattr, Object valval) {
			if(conn == null)
				return null;
			if(!dbobject.isOpen())
				return null;
		   //create temporary table with values
			if(valval != null){
				try (Statement statement = conn.createStatement()) {
					//check if table exists, under its name as the database stores unquoted names
					DatabaseMetaData dbmd = conn.getMetaData();
					try (ResultSet tablesRs = dbmd.getTables(null, null, dbmd.storesUpperCaseIdentifiers() ? nameTempTable.toUpperCase(Locale.ENGLISH) : nameTempTable,null)) {
					// A failed create is ignored, so a table that already exists does not stop the
					// query. An existing table is truncated so values from an earlier call do not
					// match.
					if(!tablesRs.next()){
						try{
						  // The global temporary table holds rows per session, and "on commit
						  // delete rows" empties it at every commit.
						  statement.execute("create global temporary table "+nameTempTable +" (data varchar2(255)) " +
									" on commit delete rows");
						 System.out.println("created temp table");
						}
						catch(SQLException e){	
						}
					}
					else{
						statement.executeUpdate("truncate table "+nameTempTable);
					}
					//fill temporary table with values
					conn.setAutoCommit(false);
					Iterator vals;
					if(valval instanceof List)
						vals = ((List)valval).iterator();
					else
					vals = (Iterator) valval;
					try (PreparedStatement insertStatement = conn.prepareStatement("insert into  "+ nameTempTable+"  values(?)")) {
					while(vals.hasNext()){
						insertStatement.setString(1, vals.next().toString());
						insertStatement.addBatch();
					}
					insertStatement.executeBatch();
					}
					}
				} catch (SQLException e) {
					e.printStackTrace();
					return null;
				}  
			}
			//generate big sql statement
			StringBuffer query = new StringBuffer();
			query.append(SELECT);
			if(valval == null)
				query.append(FROM);
			else
				query.append(FROM_VALUENODE);
			// Order matters here. WHEREVALUES ends with "and " and must come before WHERESORUCE,
			// which has no leading "and". WHERETARGET and the data fragments each start with
			// "and".
			query.append(" where ");
			if(valval != null)
				query.append(helperFillTabAttr(WHEREVALUES,valtab,valattr));
			query.append(helperFillTabAttr(WHERESORUCE,stab,sattr));
			query.append(helperFillTabAttr(WHERETARGET,ttab,tattr));
			if(sval != null){
				if(sinvert)
					query.append(helperFillList(DATASOURCENEGATE, sval));
				else
					query.append(helperFillList(DATASOURCE, sval));
			}
			if(tval != null){
				if(tinvert)
					query.append(helperFillList(DATATARGETNEGATE, tval));
				else
					query.append(helperFillList(DATATARGET, tval));
			}
			query.append(TRAILER);
			System.out.println(new StringBuffer("Query: ").append(query).toString());
			try {
			//display number of values in the temp table, which is only sure to exist when values were given
				Statement countStatement = conn.createStatement();
				if(valval != null){
				ResultSet countRs = countStatement.executeQuery("select count(*) from "+this.nameTempTable);
				while(countRs.next())
				 System.out.println(new StringBuffer("count in temptable: ").append(countRs.getString("count(*)")).toString());
				}
			// the statement of the previous query is closed with its rows
			if(result != null && !result.isClosed())
				result.getStatement().close();
			//execute big query			 
			result = countStatement.executeQuery(query.toString());
			
			// This moves result to the first row. getNextGraphID expects result to sit on the
			// first unread row, with hasNext telling whether one exists.
			hasNext = result.next();
			lastID = -1;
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
	 * Groups consecutive rows that share a pathid into one container of target entities. This
	 * relies on TRAILER ordering by p3.pathid. Returns null when no rows remain or on an SQL
	 * error.
	 */
	public GIDContainer getNextGraphID() {
		GIDContainer container = new GIDContainer();
		container.gid = -1; container.nodesGraphEntities = new ArrayList();
		try {
			while(true){
				//no resultset or empty
				if(!hasNext){
					if(hasNext == false){
						if(container.gid == -1)
							;
						return null;
					}
				}
				//get next
				if(container.gid == -1)
					container.gid = result.getInt("pathid");
				Entity ent = new Entity();
				ent.tablename = result.getString("ttab"); ent.attributename = result.getString("tattr");
				ent.value = result.getString("data");container.nodesGraphEntities.add(ent);
				// After advancing, a row with a different pathid is left unread for the next call.
				hasNext = result.next();
				//next graph begins
				if(hasNext){
					int gid = result.getInt("pathid");
					if(gid != container.gid) return container;
				}
				if(!hasNext && container.gid != -1)
					return container;
			}
		}catch(SQLException e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Every value must be a String. An empty list gives an empty result.
	 */
	public List repositoryMappingMultibleValue(String fromTable,
			String fromAttribute, String toTable, String toAttribute,
			List values) {
		if(conn == null)
			return null;
		if(!dbobject.isOpen())
			return null;
		List mapped = new ArrayList();
		Iterator iter = values.iterator();
		while(iter.hasNext()){
			mapped.addAll(repositoryMappingSingleValue(fromTable, fromAttribute,
					toTable,toAttribute,
					(String)iter.next()));
		}
		return mapped;
	}
	public List repositoryMappingSingleValue(String fromTable,
			String fromAttribute, String toTable, String toAttribute,
			Object value) {
		if(conn == null)
			return null;
		if(!dbobject.isOpen())
			return null;
		List mapped = new ArrayList();
		// For fromTable Cust, fromAttribute id and toAttribute name this gives: select distinct
		// "NAME" from "Cust" where "ID"=?. The table name keeps its case; column names are
		// upper-cased.
		String query = new StringBuffer("select distinct ").append(quoteColumnName(toAttribute)).append(" ")
			.append("from ").append(quoteIdentifier(fromTable)).append(" ").append("where ").append(quoteColumnName(fromAttribute))
			.append("=?").toString();
		try (PreparedStatement statementValue = conn.prepareStatement(query)) {
			statementValue.setString(1, value.toString());
			ResultSet resultSet = statementValue.executeQuery();
			while(resultSet.next())
				mapped.add(resultSet.getString(toAttribute));
			resultSet.close();
			return(mapped);
		} 
			catch (SQLException e) {
			e.printStackTrace();
		}
		// On an SQL error the rows collected so far are returned, possibly none, not null.
		return mapped;
	}
	/**
	 * Maps all values with one join against a temporary table. Only the target column is returned,
	 * with duplicates kept across different source values.
	 */
	public List mappingBulk(String fromTable,
			String fromAttribute, String toTable, String toAttribute,
			List values){
		if(conn == null)
			return null;
		if(!dbobject.isOpen())
			return null;
		List mapped = new ArrayList();
		//create temptable
		try(Statement statement = conn.createStatement()){
			  // A failed create is ignored because the table may already exist from an earlier
			  // call.
			  statement.execute("create global temporary table "+mappingtemptable +" (data varchar2(255)) " +
						" on commit delete rows");
			  System.out.println("created temp table");
		}
			catch(SQLException e){	
			// table may already exist
			}
		try{
		// Autocommit is off so the inserted rows survive until the join reads them.
		conn.setAutoCommit(false);
		try(Statement delete = conn.createStatement();
				PreparedStatement statement = conn.prepareStatement("insert into  "+ mappingtemptable +"  values(?)")){
		// values of an earlier call are not mapped again
		delete.executeUpdate("delete from " + mappingtemptable);
		Iterator vals;
		if(values instanceof List)
			vals = values.iterator();
		else
		vals = (Iterator) values;
		while(vals.hasNext()){
			statement.setString(1, vals.next().toString());
			statement.addBatch();
		}
		statement.executeBatch();
		}
		}
		catch(SQLException e){	
			// the join would run on missing values
			e.printStackTrace();
			return null;
		}
		String query = new StringBuffer("select distinct ").append(quoteColumnName(toAttribute)).append(", ").append(quoteColumnName(fromAttribute)).append(" ")
		.append("from ").append(quoteIdentifier(fromTable)).append(", ").append(mappingtemptable).append(" ").append("where ").append(quoteColumnName(fromAttribute))
		.append("=").append(mappingtemptable).append(".data").toString();
		try {
			// The statement is created once and reused. Each executeQuery closes its previous
			// result set.
			if(statementMapping == null)
				statementMapping = conn.createStatement();
			ResultSet resultSet = statementMapping.executeQuery(query);
			while(resultSet.next())
				mapped.add(resultSet.getString(toAttribute));
			resultSet.close();
			return(mapped);
		} 
			catch (SQLException e) {
			e.printStackTrace();
		}
		return mapped;
		
	}
	/**
	 * The connection file comes from the parameter "filename". Without it, STANDARDFILELOCATION is
	 * used, and if that file does not exist the user picks one in a file dialog.
	 */
	public void setup(HashMap parameters) throws IOException {
		String path = null;
		this.parameters = parameters;
		if(parameters != null){
			path = (String) parameters.get(FILENAME_CONNECTION); name = (String) parameters.get(NAME);}
		if(path == null){
			path = STANDARDFILELOCATION;
			File file = new File(path);
			if(!file.exists()){
				JOptionPane.showMessageDialog(null,"couldnt find the parameterfile for the databaseconnection" +
				"please select from the filedialog");
				JFileChooser chooser = new JFileChooser();
				chooser.showOpenDialog(null);
				// Cancelling keeps the missing standard file, and no connection is opened.
				if(chooser.getSelectedFile() != null)
					path = chooser.getSelectedFile().getAbsolutePath();	
			}
		}
		// Any previous connection is closed before it is replaced.
		if(dbobject != null)
			dbobject.closeDB();
		dbobject = new DBObject(path);
		try {
			conn = dbobject.connectDB();
		} catch (SQLException e) {
			e.printStackTrace();
			// A failed connection is reported in a dialog but not thrown. Callers check isSetup.
			JOptionPane.showMessageDialog(null,new StringBuffer("No connection to database\n").append(e.getMessage()).toString());
		}
		if(dbobject.isOpen())
			System.out.println("connect");
	}
	public boolean isSetup() {
		return dbobject.isOpen();
	}
	/**
	 * Calls finalize directly to close the connection. Returns false only when closing throws.
	 */
	public boolean setdown() {
		try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();return false;
		}
		return true;
	}
	protected void finalize() throws Throwable {
        try {
			dbobject.closeDB();
			System.out.println("closed");
        } finally {
            super.finalize();
        }
	}
	public static void main(String [] args){
		new DBRealOracleTypeSmallTable();
	}
}
