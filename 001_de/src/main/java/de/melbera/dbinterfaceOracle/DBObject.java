package de.melbera.dbinterfaceOracle;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Class is used for connection to an oracle database.
 * It can read the connectionparameters from a ini file,
 * or it uses the given parameters.
 * You can use a query over this class.
 */
public class DBObject {

	private static final Logger logger = Logger.getLogger(DBObject.class);
	
	/** the string to connect to the db */
	private String conString = null;
	/** the name of the connection driver. typical value is oracle.jdbc.OracleDriver */
	private String dbDriver = null;
	/** the username for the connection */
	private String uName = null;
	/** the password for the connection */
	private String uPass = null;
	/** do we want to connect via jdbc? */
	private String usejdbc = null;
	
	/** stored userschemaname */
	protected String userschema = null; 
	/** the actual schema that can be accessed */
	protected String schema = null;
	
	/** for the queries for graph-traversalls */
	private Statement stmt;
	/** the conncetion to the database */
	private Connection con = null;
	/** the metadata of the database */
	private DatabaseMetaData dbMetadata = null;
	
	
	/**
	 * Create a new database connection
	 * @param conString name of the database
	 * @param uName name of the user
	 * @param uPass password of the user
	 * @param driver name of the oracle driver. eg: oracle.jdbc.OracleDriver
	 */
	public DBObject(String conString, String uName, String uPass, String driver) {
		this.dbDriver = driver;
		this.uName = uName;
		this.uPass = uPass;
		this.conString = conString;
		this.userschema = uName;
		// schema starts equal to the user name as given; only the file constructor and
		// setCurrentSchema convert it to upper case.
		this.schema = new String(this.userschema);
	}
	
	/**
	 * Create database connection by using a configuration file.
	 * Example for a config file: <br/>
	 * <code>
	 * driver = oracle.jdbc.driver.OracleDriver<br/>
	 * user = &lt;username&gt;<br/>
	 * pass = &lt;password&gt;<br/>
	 * db = &lt;hostname&gt;<br/>
	 * jdbc = no<br/>
	 * </code>
	 * @param propFile the file name of the configuration file
	 */
	public DBObject(String propFile) {
		PropertyLoader parameter = new PropertyLoader(propFile);
		// If the file is not valid, every connection field stays null, so connectDB later returns
		// null instead of connecting.
		if(parameter.valid()) {
			logger.debug("valid db-connect propertyfile");
			this.dbDriver = parameter.getString("driver");
			this.conString = parameter.getString("db");
			this.uName = parameter.getString("user");
			this.uPass = parameter.getString("pass");
			this.usejdbc = parameter.getString("jdbc");
			this.userschema = this.uName;
			this.schema = this.uName.toUpperCase();
		}
	}
	
	/** Disconnect database connection if object is destroyed */
	protected void finalize() throws Throwable {
		this.closeDB();
		logger.debug("last point of exit: closing DB");
	}
	
	/**
	 * Create a connection to database
	 * @return a new JDBC connection
	 */
	public Connection connectDB() throws SQLException {
		// The connection is cached: once set, every call returns the same object without checking
		// whether it is still open.
		if(con != null) {
			return con;
		} else if(dbDriver == null || conString == null) {
			// Missing driver or connect string gives null rather than an exception, so callers
			// must check the result.
			return null;
		}
		
		// reteiriving the jdbc-drivermname
		try {
			// Loading the driver class by name runs its static initialiser, which registers the
			// driver with DriverManager.
			Class.forName(dbDriver);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		// connect
		con = DriverManager.getConnection(this.conString, this.uName, this.uPass);
		logger.debug("DB opened");
		return con;

	}
	
	/**
	 * Retrieve JDBC metadata from connection
	 * @return JDBC metadata or null if connection not open
	 */
	public DatabaseMetaData getDBMetadata() {
		if(this.con == null) {
			return null;
		}
		try {
			this.dbMetadata = this.con.getMetaData();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return this.dbMetadata;
	}
	
	/**
	 * Check if the database connection is open
	 * @return true if database connection is open
	 */
	public boolean isOpen() {
		if(con == null) {
			return false;
		}
		try {
			// An error while checking the state counts as not open.
			return !con.isClosed();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}		
	}
	
	/**
	 * Close database connection
	 */
	public int closeDB() {
		// Returns 0 when there is nothing to close or closing worked, and -1 only when close
		// throws.
		if(con == null) {
			return 0; // connection is already null
		}
		if(isOpen()) {
			try {
				logger.debug("closing connection");
				con.close();
			} catch (SQLException e) {
				System.err.println(e.getMessage());
				return -1;
			}
		}
		// the next connectDB opens a new connection
		con = null;
		stmt = null;
		return 0;
	}
	
	/**
	 * get JDBC connection
	 * @return connection or null if not connected
	 */
	public Connection getConnection() {
		return this.con;
	}
	
	/**
	 * Set JDBC connection.
	 * Do not use unless you know what you are doing!
	 * @param con JDBC connection to the database
	 */
	public void setConnection(Connection con) {
		this.con = con;
	}
	
	/**
	 * Get the currently browsed schema. This may be the user schema or a schema
	 * that can be browsed by the user (e.g. through SELECT ANY TABLE ). <br/>
	 * @return the currently browsed schema
	 */
	public String getCurrentSchema() {
		return this.schema;
	}

	/**
	 * Set a different userschema. You can set any schema you are
	 * allowed to browse by your database user. <br/>
	 * The schema is converted to upper case.
	 * @param schema change the currently browsed schema
	 * <br/>
	 * @see DBObject#getCurrentSchema
	 */
	public void setCurrentSchema(String schema) {
		this.schema = schema.toUpperCase();
	}

	/**
	 * Retrieve the default user schema
	 * @return the user schema
	 */
	public String getUserSchema() {
		return this.userschema;
	}
	
	/**
	 * Execute a database query
	 * @param query a SQL query string
	 * @return the result set of the query
	 */
	public ResultSet queryDB(String query) {
		try {
			// One Statement is created lazily and reused, so running a new query closes the
			// ResultSet returned by the previous call.
			if(this.stmt == null) {
				this.stmt = this.con.createStatement();
			}
			return this.stmt.executeQuery(query);
		} catch (SQLException e) {
			// Any SQL error, including one from creating the statement, is printed and gives null.
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * If JDBC driver will be used in DBInput
	 * @return true for JDBC usage
	 */
	public boolean useJDBC() {
		// The match is case-insensitive, so "yes" and "Yes" both count; a missing key or any other
		// value means false.
		if(this.usejdbc != null && this.usejdbc.toUpperCase().equals("YES")) {
			return true;
		} else {
			return false;
		}
	}
}
