package com.velvadex.util.jdbc;

import com.velvadex.util.jdbc.dialect.OracleDialect;
import com.velvadex.util.logger.Logging;
import com.velvadex.util.persistence.Jdbc;
import com.velvadex.util.system.EnvironmentVariables;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

import javax.naming.InitialContext;
import javax.servlet.GenericServlet;
import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

/**
 * Wrapper around the functions that allow access to database by using JDBC.
 */
public class JdbcUtil implements Jdbc {

	/**
	 * There is one connection per instance. It is opened in the constructor and released by
	 * close(). It is also handed out by getConn(), so closing it elsewhere affects this instance.
	 */
	private Connection conn = null;

	/**
	 * This flag is written only by checkSchema and is passed to every Select, Insert, Update,
	 * Delete and Execute call.
	 */
	private boolean schema = false;

	private InitialContext initCtx;

	private static String defaultDatabase;

	private DataSource ds;

	private int maxRows;

	/**
	 * Constructor using the default database data source.
	 * 
	 * @exception Exception
	 *                - If error occurs while instantiating this instance
	 * @remarks Uses DatabaseUDT configuration to determine schema management
	 */
	public JdbcUtil() throws Exception {

		// An empty name makes the JNDI constructor resolve the default database name from the
		// environment.
		this("");

	}

	/**
	 * Constructor.
	 * 
	 * @param JndiResource -
	 *            Name of the Jndi data source; if empty, the default database
	 *            is used.
	 * @exception Exception
	 *                - If error occurs while instantiating this instance
	 * @remarks Uses DatabaseUDT configuration to determine schema management
	 */
	public JdbcUtil(String JndiResource) throws Exception {

		if (initCtx == null) {

			initCtx = new InitialContext();

		}

		String alternateDatabase = JndiResource;

		if (alternateDatabase == null || alternateDatabase.length() == 0) {

			// A null or empty resource name is replaced by the name stored under
			// egen/DefaultDatabase. Unlike the credential constructors, this result is looked up
			// again on each construction.
			alternateDatabase = (String) initCtx.lookup(EnvironmentVariables.ENV_JNDI_PREFIX
					+ "/egen/DefaultDatabase");

		}

		DataSource alternateDs = (DataSource) initCtx.lookup(EnvironmentVariables.JNDI_PREFIX
				+ "/" + alternateDatabase);

		conn = alternateDs.getConnection();

		// The dialect is applied only when the product name equals "Oracle" (case ignored) and the
		// driver major version is at least 10. A version 9 driver, or a product name that merely
		// contains "Oracle", skips it. checkSchema matches more loosely.
		if (conn != null
				&& conn.getMetaData().getDatabaseProductName().equalsIgnoreCase("Oracle")
				&& conn.getMetaData().getDriverMajorVersion() >= 10) {

			OracleDialect.setConnectionProperties(conn);

		}

		// This must run after conn is assigned, because without a DatabaseUDT entry checkSchema
		// reads the connection metadata.
		checkSchema();

	}

	/**
	 * Constructor.
	 * 
	 * @param User -
	 *            user's database user name
	 * @param Password -
	 *            user's database password
	 * @exception Exception -
	 *                If User or Password is null or the connection cannot be
	 *                opened
	 */
	public JdbcUtil(String User, String Password) throws Exception {

		// Null credentials are rejected before any JNDI work. Empty strings pass this check.
		if (User == null || Password == null) {

			throw new Exception("Authorization Required");

		} else {

			if (initCtx == null) {

				initCtx = new InitialContext();

			}

			// defaultDatabase is static, so the first instance that resolves it stores the name
			// for every later instance in the JVM. Later instances skip this lookup. The
			// one-argument constructor neither reads nor sets this field.
			if (defaultDatabase == null || defaultDatabase.length() == 0) {

				defaultDatabase = (String) initCtx.lookup(EnvironmentVariables.ENV_JNDI_PREFIX
						+ "/egen/DefaultDatabase");

			}

			// This is the only place the ds field is assigned. The other constructors keep their
			// DataSource in a local variable.
			ds = (DataSource) initCtx.lookup(EnvironmentVariables.JNDI_PREFIX + "/"
					+ defaultDatabase);

			String databaseDriver = null;

			String url = null;

			Class dsClass = ds.getClass();

			try {

				// DataSource declares no getDriverClassName or getUrl, so they are looked up by
				// reflection. If the method is missing or the call fails, the error is only logged
				// and the value stays null, which triggers the JNDI fallback below.
				Method getDriverClassName = dsClass.getMethod("getDriverClassName", null);

				if (getDriverClassName != null) {

					databaseDriver = (String) getDriverClassName.invoke(ds, null);

				}

			} catch (Exception e) {

				Logging.log("com.velvadex.util.jdbc", Level.INFO, JdbcUtil.class.getName()
						+ ".JdbcUtil()[95]: No configuration for Driver Class Name");

			}

			try {

				Method getUrl = dsClass.getMethod("getUrl", null);

				if (getUrl != null) {

					url = (String) getUrl.invoke(ds, null);

				}

			} catch (Exception e) {

				Logging.log("com.velvadex.util.jdbc", Level.INFO, JdbcUtil.class.getName()
						+ ".JdbcUtil()[95]: No configuration for Connection URL");

			}

			// Used when the DataSource gives no driver class or gives an empty one. A missing
			// environment entry here makes the lookup throw out of the constructor.
			if (databaseDriver == null || databaseDriver.length() == 0) {

				databaseDriver = (String) initCtx.lookup(EnvironmentVariables.ENV_JNDI_PREFIX
						+ "/egen/DefaultDatabaseDriver");

			}

			if (url == null || url.length() == 0) {

				url = (String) initCtx.lookup(EnvironmentVariables.ENV_JNDI_PREFIX + "/egen/DefaultDatabaseUrl");

			}

			// The DataSource is used only to find the driver class and URL. The connection itself
			// is opened through DriverManager with the caller's own credentials, not taken from
			// the DataSource.
			createConnection(User, Password, url, databaseDriver);

		}

	}

	/**
	 * Constructor.
	 * 
	 * @param User -
	 *            user's database user name
	 * @param Password -
	 *            user's database password
	 * @param JndiResource -
	 *            Name of the Jndi data source
	 * @exception Exception -
	 *                If User or Password is null or the connection cannot be
	 *                opened
	 */
	public JdbcUtil(String User, String Password, String JndiResource) throws Exception {

		if (User == null || Password == null) {

			throw new Exception("Authorization Required");

		} else {

			if (initCtx == null) {

				initCtx = new InitialContext();

			}

			DataSource new_ds = (DataSource) initCtx.lookup(EnvironmentVariables.JNDI_PREFIX + "/"
					+ JndiResource);

			String databaseDriver = null;

			String url = null;

			Class dsClass = new_ds.getClass();

			try {

				Method getDriverClassName = dsClass.getMethod("getDriverClassName", null);

				if (getDriverClassName != null) {

					databaseDriver = (String) getDriverClassName.invoke(new_ds, null);

				}

			} catch (Exception e) {

				Logging.log("com.velvadex.util.jdbc", Level.INFO, JdbcUtil.class.getName()
						+ ".JdbcUtil()[135]: No configuration for Driver Class Name.");

			}

			try {

				Method getUrl = dsClass.getMethod("getUrl", null);

				if (getUrl != null) {

					url = (String) getUrl.invoke(new_ds, null);

				}

			} catch (Exception e) {

				Logging.log("com.velvadex.util.jdbc", Level.INFO, JdbcUtil.class.getName()
						+ ".JdbcUtil()[143]: No configuration for Connection URL.");

			}

			if (databaseDriver == null || databaseDriver.length() == 0) {

				// The fallback entry names are built from the resource name. For JndiResource
				// "sales" the lookups are ENV_JNDI_PREFIX + "/salesDriver" and ENV_JNDI_PREFIX +
				// "/salesUrl".
				databaseDriver = (String) initCtx.lookup(EnvironmentVariables.ENV_JNDI_PREFIX + "/"
						+ JndiResource + "Driver");

			}

			if (url == null || url.length() == 0) {

				url = (String) initCtx.lookup(EnvironmentVariables.ENV_JNDI_PREFIX + "/" + JndiResource + "Url");

			}

			createConnection(User, Password, url, databaseDriver);

		}

	}

	/**
	 * Constructor.
	 * 
	 * @param User -
	 *            user's database user name
	 * @param Password -
	 *            user's database password
	 * @param ConnectionUrl -
	 *            reflects driver-specific details about the database to be used
	 * @param DatabaseDriver -
	 *            Driver to use for dialogue between Jdbc and the database
	 * @exception Exception -
	 *                If User or Password is null or the connection cannot be
	 *                opened
	 */
	public JdbcUtil(String User, String Password, String ConnectionUrl, String DatabaseDriver)
			throws Exception {

		createConnection(User, Password, ConnectionUrl, DatabaseDriver);

	}

	/**
	 * Constructor that obtains authorization from HttpServletRequest.
	 * 
	 * @param request -
	 *            request carrying the user name and password
	 * @param servlet -
	 *            not used
	 * @exception Exception -
	 *                If database instantiation is faulty
	 */
	public JdbcUtil(HttpServletRequest request, GenericServlet servlet) throws Exception {

		this(request);

	}

	public JdbcUtil(HttpServletRequest request) throws Exception {

		// The request supplies the credentials. If either is null, the delegated constructor
		// throws "Authorization Required".
		this(com.velvadex.util.system.RequestProcessor.getUsername(request), com.velvadex.util.system.RequestProcessor
				.getPassword(request));

	}

	public JdbcUtil(HttpServletRequest request, String JndiResource) throws Exception {

		this(com.velvadex.util.system.RequestProcessor.getUsername(request), com.velvadex.util.system.RequestProcessor
				.getPassword(request), JndiResource);

	}

	private void createConnection(String User, String Password, String ConnectionUrl, String DatabaseDriver)
			throws Exception {

		// The four-argument constructor reaches here directly, so this is its only credential
		// check.
		if (User == null || Password == null) {

			throw new Exception("Authorization Required");

		} else {

			// The driver class is loaded and instantiated so that it is registered with
			// DriverManager before the connection is requested.
			Class.forName(DatabaseDriver).newInstance();

			conn = DriverManager.getConnection(ConnectionUrl, User, Password);

			if (conn != null
					&& conn.getMetaData().getDatabaseProductName().equalsIgnoreCase("Oracle")
					&& conn.getMetaData().getDriverMajorVersion() >= 10) {

				OracleDialect.setConnectionProperties(conn);

			}

			// As in the JNDI constructor, this comes after the connection exists, since
			// checkSchema may read its metadata.
			checkSchema();

		}

	}

	/**
	 * Closes the connection and the naming context.
	 */
	public void close() {

		// Both closes share one try block. If conn.close() throws, initCtx.close() is not reached.
		// Errors are logged and never rethrown.
		try {

			if (conn != null) {

				conn.close();

			}

			if (initCtx != null) {

				initCtx.close();

			}

		} catch (Exception e) {

			Logging.log("com.velvadex.util.jdbc", Level.INFO, JdbcUtil.class.getName()
					+ ".JdbcUtil()[206]", e);

		}

	}

	public Table select(Table TABLE) throws Exception {

		return Select.select(this, TABLE, conn, schema);

	}

	public Vector select(Table TABLE, Object[][] WHERE, String[] ORDER) throws Exception {

		return select(TABLE, (String[][]) null, WHERE, null, null, ORDER);

	}

	public StringBuilder selectToXml(Table TABLE) throws Exception {

		return selectToXml(TABLE, (String[][]) null, (Object[][]) null, null, null, null);

	}

	/**
	 * @param TABLE -
	 *            table that is to contain the result
	 * @param SELECT -
	 *            SELECT clause parameter
	 * @param WHERE -
	 *            WHERE clause parameter
	 * @param GROUP -
	 *            GROUP clause parameter
	 * @param HAVING -
	 *            HAVING clause parameter
	 * @param ORDER -
	 *            ORDER clause parameter
	 */
	public Vector select(Table TABLE, String[][] SELECT, Object[][] WHERE, String[] GROUP,
			String[] HAVING, String[] ORDER) throws Exception {

		return Select.select(this, TABLE, SELECT, WHERE, GROUP, HAVING, ORDER, conn, schema);

	}

	/**
	 * Gives result of SELECT in XML format.
	 */
	public StringBuilder selectToXml(Table TABLE, String[][] SELECT, Object[][] WHERE, String[] GROUP,
			String[] HAVING, String[] ORDER) throws Exception {

		return Select.selectToXml(this, TABLE, SELECT, WHERE, GROUP, HAVING, ORDER, conn, schema);

	}

	/**
	 * Gives result of SELECT in XML format.
	 */
	public StringBuilder selectToXml(View VIEW, String[][] SELECT, Object[][] WHERE, String[] GROUP,
			String[] HAVING, String[] ORDER) throws Exception {

		return Select.selectToXml(this, VIEW, SELECT, WHERE, GROUP, HAVING, ORDER, conn, schema);

	}

	/**
	 * Gives result of SELECT without clauses in XML format.
	 */
	public StringBuilder selectToXml(View VIEW) throws Exception {

		return selectToXml(VIEW, (String[][]) null, (Object[][]) null, null, null, null);

	}

	/**
	 * @param VIEW -
	 *            View object
	 * @param SELECT -
	 *            SELECT clause parameter
	 * @param WHERE -
	 *            the where clause
	 * @param GROUP -
	 *            the group by clause
	 * @param HAVING -
	 *            the having clause
	 * @param ORDER -
	 *            the order clause
	 */
	public Vector select(View VIEW, String[][] SELECT, Object[][] WHERE, String[] GROUP,
			String[] HAVING, String[] ORDER) throws Exception {

		return Select.select(this, VIEW, SELECT, WHERE, GROUP, HAVING, ORDER, conn, schema);

	}

	public Vector select(View VIEW, Object[][] WHERE, String[] ORDER) throws Exception {

		return select(VIEW, (String[][]) null, WHERE, null, null, ORDER);

	}

	public Vector select(Table TABLE, String QUERY, Object[][] WHERE) throws Exception {

		return Select.select(this, TABLE, QUERY, WHERE, conn, schema);

	}

	public Vector select(Table TABLE, String QUERY) throws Exception {

		return Select.select(this, TABLE, QUERY, (Object[][]) null, conn, schema);

	}

	public Vector select(Table TABLE, String QUERY, Object[] PLACEHOLDER) throws Exception {

		return Select.select(this, TABLE, QUERY, PLACEHOLDER, conn, schema);

	}

	/**
	 * Runs QUERY without a TABLE object.
	 * 
	 * @param QUERY
	 * @param PLACEHOLDER
	 */
	public ArrayList select(String QUERY, Object[] PLACEHOLDER) throws Exception {

		return Select.select(this, QUERY, PLACEHOLDER, conn, schema);

	}

	public StringBuilder selectToXml(Table TABLE, String QUERY, Object[] PLACEHOLDER) throws Exception {

		return Select.selectToXml(this, TABLE, QUERY, PLACEHOLDER, conn, schema);

	}

	/**
	 * @param VIEW -
	 *            View object
	 * @param QUERY -
	 *            Statement String to be sent to database
	 * @param PLACEHOLDER -
	 *            array containing values to substitute the place holders in the
	 *            statement string in that order.
	 */
	public Vector select(View VIEW, String QUERY, Object[] PLACEHOLDER) throws Exception {

		return Select.select(this, VIEW, QUERY, PLACEHOLDER, conn, schema);

	}

	public StringBuilder selectToXml(View VIEW, String QUERY, Object[] PLACEHOLDER) throws Exception {

		return Select.selectToXml(this, VIEW, QUERY, PLACEHOLDER, conn, schema);

	}

	/**
	 * Inserts TABLE and updates the cache.
	 */
	public void insert(Table TABLE) throws Exception {

		Insert.insert(TABLE, conn, schema);

		// The cache is refreshed only after the insert returns. If Insert throws, the cache is not
		// touched.
		JdbcHelper.updateCache(TABLE, this);

	}

	/**
	 * Inserts TABLE with FIELDS_VALUES and updates the cache.
	 * 
	 * @param TABLE -
	 *            object which table is used
	 * @param FIELDS_VALUES -
	 *            matrix with 2 dimensions: 1. column term, 2. value
	 */
	public void insert(Table TABLE, Object[][] FIELDS_VALUES) throws Exception {

		Insert.insert(TABLE, FIELDS_VALUES, conn, schema);

		JdbcHelper.updateCache(TABLE, this);

	}

	/**
	 * @param STATEMENT -
	 *            statement to be submitted
	 * @param PLACEHOLDER -
	 *            values that will be substituted to corresponding place holders in
	 *            the statement
	 */
	public int insert(String STATEMENT, Object[] PLACEHOLDER) throws Exception {

		// Raw statement variants leave the cache alone, because no Table is available to refresh.
		return Insert.insert(STATEMENT, PLACEHOLDER, conn, schema);

	}

	/**
	 * Updates TABLE and the cache.
	 * 
	 * @return int (number of updated lines)
	 */
	public int update(Table TABLE) throws Exception {

		// The cache is refreshed before the row count is returned. If the update throws, it is
		// skipped.
		int updatedRows = Update.update(TABLE, conn, schema);

		JdbcHelper.updateCache(TABLE, this);

		return updatedRows;

	}

	public int update(Table TABLE, String[] SET) throws Exception {

		int updatedRows = Update.update(TABLE, SET, conn, schema);

		JdbcHelper.updateCache(TABLE, this);

		return updatedRows;

	}

	/**
	 * @param TABLE -
	 *            table to update
	 * @param WHERE -
	 *            WHERE clause parameter
	 * @return int number of updated lines
	 */
	public int update(Table TABLE, Object[][] WHERE) throws Exception {

		int updatedRows = Update.update(TABLE, null, WHERE, conn, schema);

		JdbcHelper.updateCache(TABLE, this);

		return updatedRows;

	}

	/**
	 * @param TABLE -
	 *            table to update
	 * @param SET -
	 *            SET clause parameter
	 * @param WHERE -
	 *            WHERE clause parameter
	 * @return int number of updated lines
	 */
	public int update(Table TABLE, String[] SET, Object[][] WHERE) throws Exception {

		int updatedRows = Update.update(TABLE, SET, WHERE, conn, schema);

		JdbcHelper.updateCache(TABLE, this);

		return updatedRows;

	}

	public int update(String STATEMENT, Object[] PLACEHOLDER) throws Exception {

		return Update.update(STATEMENT, PLACEHOLDER, conn, schema);

	}

	public boolean checksum(Table TABLE) throws Exception {

		return Update.checksum(TABLE, conn, schema);

	}

	public int delete(Table TABLE) throws Exception {

		// As with update, the cache is refreshed only if the delete did not throw.
		int updatedRows = Delete.delete(TABLE, conn, schema);

		JdbcHelper.updateCache(TABLE, this);

		return updatedRows;

	}

	/**
	 * @param TABLE -
	 *            table where row(s) to delete lies
	 * @param WHERE -
	 *            WHERE clause parameter
	 */
	public int delete(Table TABLE, Object[][] WHERE) throws Exception {

		int updatedRows = Delete.delete(TABLE, WHERE, conn, schema);

		JdbcHelper.updateCache(TABLE, this);

		return updatedRows;

	}

	public int delete(String STATEMENT, Object[] PLACEHOLDER) throws Exception {

		return Delete.delete(STATEMENT, PLACEHOLDER, conn, schema);

	}

	public Procedure execute(Procedure PROCEDURE) throws Exception {

		return Execute.execute(PROCEDURE, conn, schema);

	}

	public Connection getConn() {

		return conn;

	}

	/**
	 * These transaction calls act directly on the shared connection. They affect every operation
	 * made through this instance.
	 */
	public void setAutoCommit(boolean isCommit) throws SQLException {

		conn.setAutoCommit(isCommit);

	}

	public boolean getAutoCommit() throws SQLException {

		return conn.getAutoCommit();

	}

	public void commit() throws SQLException {

		conn.commit();

	}

	public void rollback() throws SQLException {

		conn.rollback();

	}

	public void setSavePoint() throws SQLException {

		conn.setSavepoint();

	}

	// Uses the DatabaseUDT setting if present, otherwise decides from the database product name
	private void checkSchema() throws SQLException {

		String udt = null;

		try {

			if (initCtx == null)
				initCtx = new InitialContext();

			// A missing entry is expected and is logged only at FINEST. After that, schema is
			// decided from the product name.
			udt = (String) initCtx.lookup(EnvironmentVariables.ENV_JNDI_PREFIX + "/egen/DatabaseUDT");

		} catch (Exception e) {

			Logging.log("com.velvadex.util.jdbc", Level.FINEST, JdbcUtil.class.getName()
					+ ".JdbcUtil()[451]: No configuration for Database UDT.");

		}

		if (udt != null && udt.length() > 0) {

			// Any non-empty value other than "schema" (case ignored) forces schema to false,
			// whatever the database is.
			if (udt.equalsIgnoreCase("schema")) {

				schema = true;

			} else {

				schema = false;

			}

		} else {

			// This is a substring match on the lower-cased product name. For example,
			// "DB2/LINUXX8664" contains "db2" and gives true. Only names containing oracle, db2 or
			// cache give true. SQL Server and every other product give false.
			if (conn.getMetaData().getDatabaseProductName().toLowerCase().indexOf("oracle") != -1) {

				schema = true;

			} else {

				if (conn.getMetaData().getDatabaseProductName().toLowerCase().indexOf("db2") != -1) {

					schema = true;

				} else {

					if (conn.getMetaData().getDatabaseProductName().toLowerCase().indexOf("cache") != -1) {

						schema = true;

					} else {

						if (conn.getMetaData().getDatabaseProductName().toLowerCase().indexOf(
								"sql server") != -1
								|| conn.getMetaData().getDatabaseProductName().toLowerCase()
										.indexOf("sqlserver") != -1) {

							schema = false;

						} else {

							schema = false;

						}

					}

				}

			}

		}

	}

	public boolean isSchema() {

		return schema;

	}

	public int getMaxRows() throws Exception {

		// Zero means "not set". The default is fetched on the first call and kept. setMaxRows(0)
		// makes the next call fetch the default again. Negative values are returned as given.
		if (maxRows == 0) {

			maxRows = JdbcHelper.getDefaultMaxRows();

		}

		return maxRows;

	}

	public void setMaxRows(int rows) {

		maxRows = rows;

	}

	public Table select(Table TABLE, int debug) throws Exception {

		return Select.select(this, TABLE, conn, schema);

	}

	public Vector select(Table TABLE, Object[][] WHERE, String[] ORDER, int debug)
			throws Exception {

		return select(TABLE, (String[][]) null, WHERE, null, null, ORDER);

	}

	public Vector select(Table TABLE, String[][] SELECT, Object[][] WHERE, String[] GROUP,
			String[] HAVING, String[] ORDER, int debug) throws Exception {

		return Select.select(this, TABLE, SELECT, WHERE, GROUP, HAVING, ORDER, conn, schema);

	}

	public StringBuilder selectToXml(Table TABLE, String[][] SELECT, Object[][] WHERE, String[] GROUP,
			String[] HAVING, String[] ORDER, int debug) throws Exception {

		return Select.selectToXml(this, TABLE, SELECT, WHERE, GROUP, HAVING, ORDER, conn, schema);

	}

	public Vector select(View VIEW, String[][] SELECT, Object[][] WHERE, String[] GROUP,
			String[] HAVING, String[] ORDER, int debug) throws Exception {

		return Select.select(this, VIEW, SELECT, WHERE, GROUP, HAVING, ORDER, conn, schema);

	}

	public StringBuilder selectToXml(View VIEW, String[][] SELECT, Object[][] WHERE, String[] GROUP,
			String[] HAVING, String[] ORDER, int debug) throws Exception {

		return Select.selectToXml(this, VIEW, SELECT, WHERE, GROUP, HAVING, ORDER, conn, schema);

	}

	public Vector select(Table TABLE, String QUERY, Object[][] WHERE, int debug) throws Exception {

		return Select.select(this, TABLE, QUERY, WHERE, conn, schema);

	}

	public Vector select(Table TABLE, String QUERY, int debug) throws Exception {

		return Select.select(this, TABLE, QUERY, (Object[][]) null, conn, schema);

	}

	public Vector select(View VIEW, String QUERY, Object[] PLACEHOLDER, int debug) throws Exception {

		return Select.select(this, VIEW, QUERY, PLACEHOLDER, conn, schema);

	}

	public Vector select(Table TABLE, String QUERY, Object[] PLACEHOLDER, int debug)
			throws Exception {

		return Select.select(this, TABLE, QUERY, PLACEHOLDER, conn, schema);

	}

	public void insert(Table TABLE, int debug) throws Exception {

		Insert.insert(TABLE, conn, schema);

		JdbcHelper.updateCache(TABLE, this);

	}

	public void insert(Table TABLE, Object[][] FIELDS_VALUES, int debug) throws Exception {

		Insert.insert(TABLE, FIELDS_VALUES, conn, schema);

		JdbcHelper.updateCache(TABLE, this);

	}

	public int insert(String STATEMENT, Object[] PLACEHOLDER, int debug) throws Exception {

		return Insert.insert(STATEMENT, PLACEHOLDER, conn, schema);

	}

	public int update(Table TABLE, int debug) throws Exception {

		int updatedRows = Update.update(TABLE, conn, schema);

		JdbcHelper.updateCache(TABLE, this);

		return updatedRows;

	}

	public int update(Table TABLE, String[] SET, int debug) throws Exception {

		int updatedRows = Update.update(TABLE, SET, conn, schema);

		JdbcHelper.updateCache(TABLE, this);

		return updatedRows;

	}

	public int update(Table TABLE, Object[][] WHERE, int debug) throws Exception {

		int updatedRows = Update.update(TABLE, null, WHERE, conn, schema);

		JdbcHelper.updateCache(TABLE, this);

		return updatedRows;

	}

	public int update(Table TABLE, String[] SET, Object[][] WHERE, int debug) throws Exception {

		int updatedRows = Update.update(TABLE, SET, WHERE, conn, schema);

		JdbcHelper.updateCache(TABLE, this);

		return updatedRows;

	}

	public int update(String STATEMENT, Object[] PLACEHOLDER, int debug) throws Exception {

		return Update.update(STATEMENT, PLACEHOLDER, conn, schema);

	}

	public int delete(Table TABLE, int debug) throws Exception {

		int updatedRows = Delete.delete(TABLE, conn, schema);

		JdbcHelper.updateCache(TABLE, this);

		return updatedRows;

	}

	public int delete(Table TABLE, Object[][] WHERE, int debug) throws Exception {

		int updatedRows = Delete.delete(TABLE, WHERE, conn, schema);

		JdbcHelper.updateCache(TABLE, this);

		return updatedRows;

	}

	public int delete(String STATEMENT, Object[] PLACEHOLDER, int debug) throws Exception {

		return Delete.delete(STATEMENT, PLACEHOLDER, conn, schema);

	}

	public Procedure execute(Procedure PROCEDURE, int debug) throws Exception {

		return Execute.execute(PROCEDURE, conn, schema);

	}

}
