package com.obritix.common.jdmo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.spi.NamingManager;
import javax.sql.DataSource;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.TransactionSynchronizationRegistry;

import com.obritix.common.base.Log;
import com.obritix.common.datatypes.ID;
import com.obritix.common.l10n.CommonLogBundleKey;
import com.obritix.common.logging.Category;

/**
 * The program's access to its database over JDBC. A Jdmo holds one connection, opened on first
 * use and closed by {@link #cleanUp()}; it runs the SQL its callers give it, queries with
 * parameters ({@link #createQuery(String, int)}), prepared commands, batches, inserts with new
 * primary keys, and session temp tables. The SQL the program uses is Transact-SQL (MS SQL Server).
 * <p>
 * Which database: for the data source name N (the main database is "jdbc/bpmaindb"), the setting
 * <code>jdmo.N.url</code> (for the main database also <code>jdmo.url</code>) names a JDBC URL,
 * with <code>.user</code>, <code>.password</code> and, if needed, <code>.driver</code> beside it.
 * Settings are read from the system properties, then from the properties file that the system
 * property <code>jdmo.config</code> names, then from <code>jdmo.properties</code> on the
 * classpath. Without a URL the data source N is looked up by JNDI (as N, then
 * java:comp/env/N). In a bean deployed under a what-if name, a Jdmo made for the main database is on
 * its what-if copy, jdbc/bpmaindb_wif (see {@link #Jdmo(boolean)}).
 * <p>
 * Inside a container's transaction (a bean method of container-managed transactions) every Jdmo on
 * a JDBC URL takes part in it, as a data source from JNDI does: the Jdmos of one transaction share
 * one connection per URL and user, so each sees the others' rows, and the container commits it, or
 * rolls it back, when the transaction ends. Outside one, a transactional Jdmo on a JDBC URL runs its
 * statements in one transaction that cleanUp() commits, or rolls back when one of its statements
 * failed, and a non-transactional Jdmo commits each statement.
 */
public class Jdmo implements AutoCloseable
{
	private static final Category m_cat = Log.initCategory(Jdmo.class.getName());

	public static final String MAIN_DATASOURCE = "jdbc/bpmaindb";

	/**
	 * Data sources of the what-if copy of the main database end with this.
	 */
	private static final String WHATIF_SUFFIX = "_wif";

	private static final String ID_COLUMN = "ID";

	private static final String LARGESTRING_TABLE = "LARGESTRING";

	/**
	 * Column of the temp tables made from a collection of IDs.
	 */
	private static final String TEMP_ID_COLUMN = "bpid";

	/**
	 * The container's registry of the transaction on the thread.
	 */
	private static final String TX_REGISTRY = "java:comp/TransactionSynchronizationRegistry";

	private static Properties sm_settings;
	private static Boolean sm_msSql;
	private static int sm_tempTableCounter;
	private static volatile TransactionSynchronizationRegistry sm_txRegistry;

	private final String m_dataSourceName;
	private final boolean m_bTransactional;
	private final String m_driver;
	private final String m_url;
	private final String m_user;
	private final String m_password;

	private Connection m_connection;
	/**
	 * The container's transaction whose connection m_connection is; null for a connection of its own.
	 */
	private Object m_txKey;
	private boolean m_bOwnTransaction;
	private boolean m_bFailed;

	/**
	 * Statements waiting in the batch: each entry is the SQL and its parameters (null for plain SQL).
	 */
	private final List<Object[]> m_batch = new ArrayList<Object[]>();

	/**
	 * A transactional Jdmo on the main database (see {@link #Jdmo(boolean)}).
	 */
	public Jdmo()
	{
		this(mainDataSource(), true);
	}

	/**
	 * A Jdmo on the main database: in a bean deployed under a what-if name (env-entry WIF true),
	 * its what-if copy (jdbc/bpmaindb_wif), as the what-if deployment's reference to the main
	 * database names it; a Jdmo that names jdbc/bpmaindb itself is on the main database everywhere.
	 */
	public Jdmo(boolean bTransactional)
	{
		this(mainDataSource(), bTransactional);
	}

	/**
	 * A Jdmo on the named data source (e.g. "jdbc/bpwarehousedb").
	 */
	public Jdmo(String dataSourceName, boolean bTransactional)
	{
		m_dataSourceName = dataSourceName;
		m_bTransactional = bTransactional;
		m_url = getSetting(dataSourceName, "url");
		m_driver = getSetting(dataSourceName, "driver");
		m_user = getSetting(dataSourceName, "user");
		m_password = getSetting(dataSourceName, "password");
	}

	/**
	 * A non-transactional Jdmo on the database the JDBC URL names, through the given driver class.
	 */
	public Jdmo(String driver, String url, String user, String password)
	{
		m_dataSourceName = url;
		m_bTransactional = false;
		m_driver = driver;
		m_url = url;
		m_user = user;
		m_password = password;
	}

	// ---------------------------------------------------------------- settings

	private static synchronized Properties getSettings()
	{
		if (sm_settings == null) {
			Properties p = new Properties();
			InputStream in = null;
			try {
				String file = System.getProperty("jdmo.config");
				if (file != null) {
					in = new FileInputStream(file);
				} else {
					in = Jdmo.class.getResourceAsStream("/jdmo.properties");
				}
				if (in != null) {
					p.load(in);
				}
			} catch (IOException e) {
				m_cat.error("Could not read the jdmo settings", e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// nothing left to read
					}
				}
			}
			sm_settings = p;
		}
		return sm_settings;
	}

	private static String getSetting(String dataSourceName, String key)
	{
		String name = "jdmo." + dataSourceName + "." + key;
		String value = System.getProperty(name, getSettings().getProperty(name));
		if (value == null && MAIN_DATASOURCE.equals(dataSourceName)) {
			value = System.getProperty("jdmo." + key, getSettings().getProperty("jdmo." + key));
		}
		return value;
	}

	// ---------------------------------------------------------------- connection

	private Connection connection() throws JdmoException
	{
		TransactionSynchronizationRegistry registry = m_url == null ? null : txRegistry();
		Object txKey = registry == null ? null : registry.getTransactionKey();
		if (m_txKey != null && !m_txKey.equals(txKey)) {
			// the transaction whose connection this was has ended
			m_connection = null;
			m_txKey = null;
		}
		if (m_connection == null) {
			try {
				if (txKey != null) {
					m_connection = transactionConnection(registry);
					m_txKey = txKey;
					m_bOwnTransaction = false;
				} else if (m_url != null) {
					m_connection = openConnection();
					m_bOwnTransaction = m_bTransactional;
					m_connection.setAutoCommit(!m_bOwnTransaction);
				} else {
					m_connection = lookupDataSource(m_dataSourceName).getConnection();
					m_bOwnTransaction = false;
				}
				m_bFailed = false;
			} catch (SQLException e) {
				throw toJdmoException("connect " + m_dataSourceName, e);
			}
		}
		return m_connection;
	}

	private Connection openConnection() throws SQLException, JdmoException
	{
		if (m_driver != null) {
			try {
				Class.forName(m_driver);
			} catch (ClassNotFoundException e) {
				throw new JdmoException(getLogText(CommonLogBundleKey.JDMO_EX_LOADDRIVER) + " " + m_driver, e);
			}
		}
		return DriverManager.getConnection(m_url, m_user, m_password);
	}

	/**
	 * The connection of the container's transaction to this Jdmo's database, opened on first use;
	 * it is committed when the transaction commits, else rolled back, and then closed.
	 */
	private Connection transactionConnection(TransactionSynchronizationRegistry registry) throws SQLException, JdmoException
	{
		final String key = "jdmo " + m_url + " " + m_user;
		Connection connection = (Connection) registry.getResource(key);
		if (connection == null) {
			final Connection opened = openConnection();
			opened.setAutoCommit(false);
			registry.registerInterposedSynchronization(new Synchronization() {
				public void beforeCompletion()
				{
					try {
						opened.commit();
					} catch (SQLException e) {
						// the container rolls the transaction back and tells the caller
						throw new IllegalStateException(toJdmoException("commit " + key, e).getMessage(), e);
					}
				}

				public void afterCompletion(int status)
				{
					try {
						if (status != Status.STATUS_COMMITTED) {
							opened.rollback();
						}
						opened.close();
					} catch (SQLException e) {
						m_cat.error("Could not end the connection of the transaction to " + key, e);
					}
				}
			});
			registry.putResource(key, opened);
			connection = opened;
		}
		return connection;
	}

	/**
	 * The container's transaction registry; null where no container serves the java: names (module
	 * tests, tools), whose Jdmos have connections of their own.
	 */
	private static TransactionSynchronizationRegistry txRegistry()
	{
		// every statement asks: once found, the registry is read without taking the lock
		TransactionSynchronizationRegistry registry = sm_txRegistry;
		return registry != null ? registry : lookupTxRegistry();
	}

	private static synchronized TransactionSynchronizationRegistry lookupTxRegistry()
	{
		if (sm_txRegistry == null) {
			try {
				Context java = javaContext();
				if (java != null) {
					sm_txRegistry = (TransactionSynchronizationRegistry) java.lookup(TX_REGISTRY);
				}
			} catch (NamingException e) {
				m_cat.debug("No transaction registry at " + TX_REGISTRY, e);
			}
		}
		return sm_txRegistry;
	}

	/**
	 * The container's java: naming context (of the component on the thread when used), null where no
	 * container serves the java: names.
	 */
	private static Context javaContext() throws NamingException
	{
		Hashtable<String, Object> env = new Hashtable<String, Object>();
		String prefixes = System.getProperty(Context.URL_PKG_PREFIXES);
		if (prefixes != null) {
			env.put(Context.URL_PKG_PREFIXES, prefixes);
		}
		return NamingManager.getURLContext("java", env);
	}

	/**
	 * The main database's data source for the bean on the thread: the what-if copy's in a bean
	 * whose env-entry WIF is true, else (other beans, no bean, no container) the main one.
	 */
	private static String mainDataSource()
	{
		if (txRegistry() == null) {
			return MAIN_DATASOURCE;
		}
		try {
			Context java = javaContext();
			if (java != null && Boolean.TRUE.equals(java.lookup("java:comp/env/WIF"))) {
				return MAIN_DATASOURCE + WHATIF_SUFFIX;
			}
		} catch (NamingException e) {
			// no WIF entry: not a what-if bean
		}
		return MAIN_DATASOURCE;
	}

	private static DataSource lookupDataSource(String name) throws JdmoException
	{
		try {
			InitialContext ctx = new InitialContext();
			try {
				return (DataSource) ctx.lookup(name);
			} catch (NamingException e) {
				return (DataSource) ctx.lookup("java:comp/env/" + name);
			}
		} catch (NamingException e) {
			throw new JdmoException("No JDBC URL setting and no data source " + name + " in JNDI", e);
		}
	}

	/**
	 * The connection of this Jdmo, opened if needed.
	 */
	public JdmoConnection getConnection() throws JdmoException
	{
		return new JdmoConnection(connection());
	}

	/**
	 * Closes the connection; a transaction of its own is committed first, or rolled back when a
	 * statement failed. The connection of a container's transaction is left to the container.
	 * Statements still in the batch are dropped. The Jdmo opens a new connection when used again.
	 */
	public void cleanUp()
	{
		m_batch.clear();
		if (m_connection == null) {
			return;
		}
		if (m_txKey != null) {
			m_connection = null;
			m_txKey = null;
			return;
		}
		try {
			if (m_bOwnTransaction) {
				if (m_bFailed) {
					m_connection.rollback();
				} else {
					m_connection.commit();
				}
			}
		} catch (SQLException e) {
			m_cat.error("Could not end the transaction of " + this, e);
		} finally {
			try {
				m_connection.close();
			} catch (SQLException e) {
				m_cat.error("Could not close the connection of " + this, e);
			}
			m_connection = null;
		}
	}

	/**
	 * The same as {@link #cleanUp()}, for try-with-resources.
	 */
	public void close()
	{
		cleanUp();
	}

	/**
	 * True for a Jdmo on the what-if copy of the main database.
	 */
	public boolean isWhatIf()
	{
		return m_dataSourceName != null && m_dataSourceName.endsWith(WHATIF_SUFFIX);
	}

	/**
	 * True when the main database is MS SQL Server.
	 */
	public static synchronized boolean isMsSqlDB()
	{
		if (sm_msSql == null) {
			String url = getSetting(MAIN_DATASOURCE, "url");
			if (url != null) {
				sm_msSql = Boolean.valueOf(url.startsWith("jdbc:sqlserver:") || url.startsWith("jdbc:jtds:sqlserver:"));
			} else {
				Jdmo jdmo = new Jdmo(false);
				try {
					String product = jdmo.connection().getMetaData().getDatabaseProductName();
					sm_msSql = Boolean.valueOf(product != null && product.indexOf("SQL Server") >= 0);
				} catch (Exception e) {
					m_cat.error("Could not tell the database product", e);
					return false;
				} finally {
					jdmo.cleanUp();
				}
			}
		}
		return sm_msSql.booleanValue();
	}

	// ---------------------------------------------------------------- queries

	/**
	 * A query of the given type (see {@link JdmoQuery}): 1 plain SQL, 2 SQL with "?" parameters,
	 * 3 a stored procedure that returns rows, 4 a stored procedure.
	 */
	public JdmoQuery createQuery(String sql, int type) throws JdmoException
	{
		if (type < JdmoQuery.TYPE_STATEMENT || type > JdmoQuery.TYPE_PROCEDURE) {
			throw new JdmoException(getLogText(CommonLogBundleKey.JDMO_WRONG_QTYPE) + " " + type);
		}
		return new JdmoQuery(sql, type);
	}

	/**
	 * Runs the SQL and returns its rows (forward only, read only).
	 */
	public JdmoRowset createRowset(String sql) throws JdmoException
	{
		return createRowset(createQuery(sql, JdmoQuery.TYPE_STATEMENT), ResultSet.TYPE_FORWARD_ONLY,
			ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * Runs the SQL and returns its rows; type and concurrency as in java.sql.ResultSet.
	 */
	public JdmoRowset createRowset(String sql, int resultSetType, int concurrency) throws JdmoException
	{
		return createRowset(createQuery(sql, JdmoQuery.TYPE_STATEMENT), resultSetType, concurrency);
	}

	/**
	 * Runs the query and returns its rows; type and concurrency as in java.sql.ResultSet. A stored
	 * procedure gives the first result set it returns.
	 */
	public JdmoRowset createRowset(JdmoQuery query, int resultSetType, int concurrency) throws JdmoException
	{
		String text = query.getStatementText();
		try {
			Statement st;
			boolean hasResult;
			if (query.getType() == JdmoQuery.TYPE_STATEMENT) {
				st = connection().createStatement(resultSetType, concurrency);
				query.setStatement(st);
				hasResult = st.execute(text);
			} else {
				PreparedStatement ps = prepare(query, resultSetType, concurrency);
				query.bind(ps);
				hasResult = ps.execute();
				st = ps;
			}
			ResultSet rs = firstResultSet(st, hasResult);
			if (query.getType() == JdmoQuery.TYPE_PROCEDURE && rs == null) {
				query.readOutParams((CallableStatement) st);
			}
			return new JdmoRowset(rs, st, text);
		} catch (SQLException e) {
			throw fail(text, e);
		}
	}

	private PreparedStatement prepare(JdmoQuery query, int resultSetType, int concurrency) throws SQLException, JdmoException
	{
		String text = query.getStatementText();
		PreparedStatement ps;
		if (query.getType() == JdmoQuery.TYPE_PREPARED) {
			ps = connection().prepareStatement(text, resultSetType, concurrency);
		} else {
			ps = connection().prepareCall(text, resultSetType, concurrency);
		}
		query.setStatement(ps);
		return ps;
	}

	/**
	 * Skips the update counts before the first result set; null when there is none.
	 */
	private static ResultSet firstResultSet(Statement st, boolean hasResult) throws SQLException
	{
		while (true) {
			if (hasResult) {
				return st.getResultSet();
			}
			if (st.getUpdateCount() == -1) {
				return null;
			}
			hasResult = st.getMoreResults();
		}
	}

	/**
	 * Runs the query for its effect; output parameters of a stored procedure can be read from the
	 * query afterwards. Returns the first update count (0 when there is none).
	 */
	public int execute(JdmoQuery query) throws JdmoException
	{
		String text = query.getStatementText();
		try {
			if (query.getType() == JdmoQuery.TYPE_STATEMENT) {
				Statement st = connection().createStatement();
				try {
					st.execute(text);
					return Math.max(st.getUpdateCount(), 0);
				} finally {
					st.close();
				}
			}
			PreparedStatement ps = prepare(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			try {
				query.bind(ps);
				ps.execute();
				int count = Math.max(ps.getUpdateCount(), 0);
				if (ps instanceof CallableStatement) {
					query.readOutParams((CallableStatement) ps);
				}
				return count;
			} finally {
				ps.close();
				query.setStatement(null);
			}
		} catch (SQLException e) {
			throw fail(text, e);
		}
	}

	/**
	 * Runs the SQL for its effect and returns the number of rows changed.
	 */
	public int execute(String sql) throws JdmoException
	{
		return executeCommand(sql);
	}

	/**
	 * Runs the SQL (or stored procedure named alone) and returns the number of rows changed.
	 */
	public int executeCommand(String sql) throws JdmoException
	{
		try {
			Statement st = connection().createStatement();
			try {
				st.execute(sql);
				return Math.max(st.getUpdateCount(), 0);
			} finally {
				st.close();
			}
		} catch (SQLException e) {
			throw fail(sql, e);
		}
	}

	// ---------------------------------------------------------------- prepared commands

	/**
	 * Prepares the SQL with "?" parameters, to run with executePCommand or in a batch.
	 */
	public JdmoPCommand createPCommand(String sql) throws JdmoException
	{
		try {
			return new JdmoPCommand(sql, connection().prepareStatement(sql));
		} catch (SQLException e) {
			throw fail(sql, e);
		}
	}

	/**
	 * Runs the command with each value bound to the parameter its (Integer) key names; returns the
	 * number of rows changed.
	 */
	public int executePCommand(JdmoPCommand command, Map<?, ?> params) throws JdmoException
	{
		try {
			command.setParams(params);
		} catch (SQLException e) {
			throw fail(command.toString(), e);
		}
		return executeUpdate(command);
	}

	/**
	 * Runs the command with the values bound to the parameters 1..n; returns the number of rows
	 * changed.
	 */
	public int executePCommand(JdmoPCommand command, Object[] params) throws JdmoException
	{
		try {
			command.setParams(params);
		} catch (SQLException e) {
			throw fail(command.toString(), e);
		}
		return executeUpdate(command);
	}

	/**
	 * Runs the SQL with the values bound to its "?" parameters 1..n; returns the number of rows
	 * changed.
	 */
	public int executePCommand(String sql, Object[] params) throws JdmoException
	{
		JdmoPCommand command = createPCommand(sql);
		try {
			return executePCommand(command, params);
		} finally {
			closeQuietly(command.getStatement());
		}
	}

	private int executeUpdate(JdmoPCommand command) throws JdmoException
	{
		try {
			return command.getStatement().executeUpdate();
		} catch (SQLException e) {
			throw fail(command.toString(), e);
		}
	}

	/**
	 * Adds the command with the values bound to the parameters 1..n to the command's batch.
	 */
	public void addBatchPCommand(JdmoPCommand command, Object[] params) throws JdmoException
	{
		try {
			command.setParams(params);
			command.addBatch();
		} catch (SQLException e) {
			throw fail(command.toString(), e);
		}
	}

	/**
	 * Runs the command's batch; returns the rows changed by each entry.
	 */
	public int[] executeBatchPCommand(JdmoPCommand command) throws JdmoException
	{
		try {
			return command.getStatement().executeBatch();
		} catch (SQLException e) {
			throw fail(command.toString(), e);
		}
	}

	// ---------------------------------------------------------------- batch

	/**
	 * Adds the SQL to the batch that {@link #executeBatch()} runs.
	 */
	public void addBatch(String sql)
	{
		m_batch.add(new Object[] { sql, null });
	}

	/**
	 * Adds the SQL with the values bound to its "?" parameters 1..n to the batch that
	 * {@link #executeBatch()} runs.
	 */
	public void addBatch(String sql, Object[] params)
	{
		m_batch.add(new Object[] { sql, params });
	}

	/**
	 * Adds an insert of the row (column name to value) into the table to the batch. The row gets a
	 * new primary key in its ID column unless it has one; returns that key.
	 */
	public ID addBatchInsert(String tableName, Map columnValues) throws JdmoException
	{
		Map row = ensureID(tableName, columnValues);
		Object[] insert = buildInsert(tableName, row);
		m_batch.add(insert);
		return toID(row.get(ID_COLUMN));
	}

	/**
	 * Adds an update of the row (column name to value) of the table to the batch; the row is the
	 * one whose ID is the map's ID value, which is not itself updated.
	 */
	public void addBatchUpdate(String tableName, Map columnValues)
	{
		StringBuilder sql = new StringBuilder("UPDATE ").append(tableName).append(" SET ");
		List<Object> params = new ArrayList<Object>(columnValues.size());
		for (Iterator it = columnValues.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (!ID_COLUMN.equals(e.getKey())) {
				sql.append(params.isEmpty() ? "" : ",").append(e.getKey()).append("=?");
				params.add(e.getValue());
			}
		}
		sql.append(" WHERE ").append(ID_COLUMN).append("=?");
		params.add(columnValues.get(ID_COLUMN));
		m_batch.add(new Object[] { sql.toString(), params.toArray() });
	}

	/**
	 * Runs the statements of the batch in the order they were added and empties it; returns the
	 * rows changed by each.
	 */
	public int[] executeBatch() throws JdmoException
	{
		List<Object[]> batch = new ArrayList<Object[]>(m_batch);
		m_batch.clear();
		int[] counts = new int[batch.size()];
		int n = 0;
		int i = 0;
		while (i < batch.size()) {
			String sql = (String) batch.get(i)[0];
			boolean plain = batch.get(i)[1] == null;
			int j = i;
			try {
				if (plain) {
					Statement st = connection().createStatement();
					try {
						while (j < batch.size() && batch.get(j)[1] == null) {
							st.addBatch((String) batch.get(j)[0]);
							j++;
						}
						for (int c : st.executeBatch()) {
							counts[n++] = c;
						}
					} finally {
						st.close();
					}
				} else {
					PreparedStatement ps = connection().prepareStatement(sql);
					try {
						while (j < batch.size() && batch.get(j)[1] != null && sql.equals(batch.get(j)[0])) {
							Object[] params = (Object[]) batch.get(j)[1];
							for (int k = 0; k < params.length; k++) {
								bindParameter(ps, k + 1, params[k]);
							}
							ps.addBatch();
							j++;
						}
						for (int c : ps.executeBatch()) {
							counts[n++] = c;
						}
					} finally {
						ps.close();
					}
				}
			} catch (SQLException e) {
				throw fail(sql, e);
			}
			i = j;
		}
		return counts;
	}

	// ---------------------------------------------------------------- inserts

	/**
	 * Inserts the row (column name to value) into the table at once. The row gets a new primary key
	 * in its ID column unless it has one; returns that key.
	 */
	public ID executeInsert(String tableName, Map columnValues) throws JdmoException
	{
		Map row = ensureID(tableName, columnValues);
		Object[] insert = buildInsert(tableName, row);
		executePCommand((String) insert[0], (Object[]) insert[1]);
		return toID(row.get(ID_COLUMN));
	}

	/**
	 * Inserts the rows (values in the order of the field names) into the table in one batch. A
	 * null in the ID field gets a new primary key. Returns the ID of each row (null for a table
	 * without ID field).
	 */
	public Collection insertBatchAndExecute(String tableName, String[] fieldNames, Collection rows) throws JdmoException
	{
		return insertBatchAndExecute(tableName, fieldNames, null, rows);
	}

	/**
	 * As {@link #insertBatchAndExecute(String, String[], Collection)}; a null value is bound with the
	 * SQL type (java.sql.Types) of its field.
	 */
	public Collection insertBatchAndExecute(String tableName, String[] fieldNames, int[] fieldTypes, Collection rows)
		throws JdmoException
	{
		int idIndex = -1;
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(tableName).append(" (");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < fieldNames.length; i++) {
			if (ID_COLUMN.equalsIgnoreCase(fieldNames[i])) {
				idIndex = i;
			}
			sql.append(i == 0 ? "" : ",").append(fieldNames[i]);
			marks.append(i == 0 ? "?" : ",?");
		}
		sql.append(") VALUES (").append(marks).append(")");
		List<ID> ids = new ArrayList<ID>(rows.size());
		JdmoPCommand command = createPCommand(sql.toString());
		try {
			for (Iterator it = rows.iterator(); it.hasNext();) {
				Object[] row = ((Object[]) it.next()).clone();
				ID id = null;
				if (idIndex >= 0) {
					if (row[idIndex] == null) {
						row[idIndex] = JdmoPKGeneratorFactory.create(tableName, false).generate(getConnection(), tableName);
					}
					id = toID(row[idIndex]);
				}
				if (fieldTypes != null) {
					for (int i = 0; i < row.length; i++) {
						if (row[i] == null) {
							row[i] = new JdmoParam(null, fieldTypes[i]);
						}
					}
				}
				ids.add(id);
				addBatchPCommand(command, row);
			}
			executeBatchPCommand(command);
		} finally {
			closeQuietly(command.getStatement());
		}
		return ids;
	}

	private static ID toID(Object value)
	{
		if (value instanceof ID) {
			return (ID) value;
		}
		if (value instanceof Number) {
			return new ID(((Number) value).intValue());
		}
		return ID.fromString(value.toString());
	}

	/**
	 * The row to insert: the caller's values, with a new primary key in its ID column unless it has one
	 * (in a copy: a caller that reuses its map for the next row gives that row no key of this one).
	 */
	@SuppressWarnings("unchecked")
	private Map ensureID(String tableName, Map columnValues) throws JdmoException
	{
		Map row = new LinkedHashMap(columnValues);
		if (row.get(ID_COLUMN) == null) {
			row.put(ID_COLUMN, JdmoPKGeneratorFactory.create(tableName, false).generate(getConnection(), tableName));
		}
		return row;
	}

	/**
	 * The insert SQL of the row and its parameters. A value given as a StringBuilder or StringBuffer
	 * is SQL written in place, e.g. the subquery of OrgValidationDAO's ORGANIZATIONVALIDATIONID.
	 */
	private static Object[] buildInsert(String tableName, Map columnValues)
	{
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(tableName).append(" (");
		StringBuilder marks = new StringBuilder();
		List<Object> params = new ArrayList<Object>(columnValues.size());
		int i = 0;
		for (Iterator it = columnValues.entrySet().iterator(); it.hasNext(); i++) {
			Map.Entry e = (Map.Entry) it.next();
			sql.append(i == 0 ? "" : ",").append(e.getKey());
			marks.append(i == 0 ? "" : ",");
			if (e.getValue() instanceof StringBuilder || e.getValue() instanceof StringBuffer) {
				marks.append(e.getValue());
			} else {
				marks.append("?");
				params.add(e.getValue());
			}
		}
		sql.append(") VALUES (").append(marks).append(")");
		return new Object[] { sql.toString(), params.toArray() };
	}

	// ---------------------------------------------------------------- large strings

	/**
	 * Stores a text too long for the columns that refer to it in LARGESTRING (ID, STRINGVALUE)
	 * and returns its handle.
	 */
	public ID insertLargeString(String value) throws JdmoException
	{
		ID handle = JdmoPKGeneratorFactory.create(LARGESTRING_TABLE, false).generate(getConnection(), LARGESTRING_TABLE);
		executePCommand("INSERT INTO " + LARGESTRING_TABLE + " (ID, STRINGVALUE) VALUES (?,?)", new Object[] { handle, value });
		return handle;
	}

	/**
	 * The text stored under the handle; null when there is none.
	 */
	public String getLargeString(ID handle) throws JdmoException
	{
		JdmoQuery query = createQuery("SELECT STRINGVALUE FROM " + LARGESTRING_TABLE + " WHERE ID = ?", JdmoQuery.TYPE_PREPARED);
		query.setParID(1, handle);
		JdmoRowset rs = createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		try {
			return rs.next() ? rs.getString(1) : null;
		} finally {
			rs.close();
		}
	}

	/**
	 * Deletes the texts stored under the handles.
	 */
	public void deleteLargeStrings(Collection handles) throws JdmoException
	{
		if (handles.isEmpty()) {
			return;
		}
		JdmoPCommand command = createPCommand("DELETE FROM " + LARGESTRING_TABLE + " WHERE ID = ?");
		try {
			for (Iterator it = handles.iterator(); it.hasNext();) {
				addBatchPCommand(command, new Object[] { it.next() });
			}
			executeBatchPCommand(command);
		} finally {
			closeQuietly(command.getStatement());
		}
	}

	// ---------------------------------------------------------------- temp tables

	/**
	 * The name under which the database knows the session temp table: "#" + name.
	 */
	public String getNativeTemptableName(String tableName)
	{
		return "#" + tableName;
	}

	/**
	 * Creates a session temp table from its native name and column list, e.g.
	 * "#T (EMPLOYEEID int, STARTTIME DATETIME)".
	 */
	public void createTempTable(String tableDefinition) throws JdmoException
	{
		executeCommand("CREATE TABLE " + tableDefinition);
	}

	/**
	 * Drops the session temp table if it exists.
	 */
	public void dropTempTable(String tableName) throws JdmoException
	{
		String nativeName = getNativeTemptableName(tableName);
		executeCommand("IF OBJECT_ID('tempdb.." + nativeName + "') IS NOT NULL DROP TABLE " + nativeName);
	}

	/**
	 * Creates the session temp table (column bpid) holding the IDs, in place of one of the name
	 * made earlier on the connection, and returns its native name.
	 */
	public String insertIDs(String tableName, Collection ids) throws JdmoException
	{
		String nativeName = getNativeTemptableName(tableName);
		dropTempTable(tableName);
		createTempTable(nativeName + " (" + TEMP_ID_COLUMN + " int)");
		JdmoPCommand command = createPCommand("INSERT INTO " + nativeName + " (" + TEMP_ID_COLUMN + ") VALUES (?)");
		try {
			for (Iterator it = ids.iterator(); it.hasNext();) {
				addBatchPCommand(command, new Object[] { it.next() });
			}
			if (!ids.isEmpty()) {
				executeBatchPCommand(command);
			}
		} finally {
			closeQuietly(command.getStatement());
		}
		return nativeName;
	}

	/**
	 * Creates a session temp table of a new name holding the IDs (column bpid) and returns its name
	 * (see {@link #getNativeTemptableName(String)}).
	 */
	public String createTempTableFromCollectionOfIds(Collection ids) throws JdmoException
	{
		String name;
		synchronized (Jdmo.class) {
			name = "JDMOIDS" + (++sm_tempTableCounter);
		}
		insertIDs(name, ids);
		return name;
	}

	// ---------------------------------------------------------------- SQL dialect

	/**
	 * The list of the values as SQL literals in parentheses, for "x IN (...)"; an empty collection
	 * gives "(NULL)", which matches nothing.
	 */
	public String createInClause(Collection values) throws JdmoException
	{
		StringBuilder sb = new StringBuilder("(");
		if (values.isEmpty()) {
			sb.append("NULL");
		}
		for (Iterator it = values.iterator(); it.hasNext();) {
			sb.append(JdmoUtil.asSqlLiteral(it.next()));
			if (it.hasNext()) {
				sb.append(",");
			}
		}
		return sb.append(")").toString();
	}

	/**
	 * The select of the first n rows in the given order.
	 */
	public String getSelectTopNRows(String selectedFields, String tableName, String where, String orderBy, int nRows,
		boolean bDistinct)
	{
		StringBuilder sb = new StringBuilder("SELECT ");
		if (bDistinct) {
			sb.append("DISTINCT ");
		}
		sb.append("TOP ").append(nRows).append(" ");
		sb.append(selectedFields).append(" FROM ").append(tableName);
		if (where != null && where.trim().length() > 0) {
			sb.append(" WHERE ").append(where);
		}
		if (orderBy != null && orderBy.trim().length() > 0) {
			sb.append(" ORDER BY ").append(orderBy);
		}
		return sb.toString();
	}

	/**
	 * The outer join operator of the database's old join syntax ("*=": all rows of the left side).
	 */
	public String getOuterJoin()
	{
		return "*=";
	}

	/**
	 * The function that replaces NULL by a second value.
	 */
	public String getNullFunctionName()
	{
		return "ISNULL";
	}

	/**
	 * The SQL expression of the time plus the minutes.
	 */
	public String dateAddMinutes(String minutes, String time)
	{
		return "DATEADD(minute, " + minutes + ", " + time + ")";
	}

	public String toString()
	{
		return "Jdmo[" + m_dataSourceName + (m_bTransactional ? ", transactional" : "") + "]";
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * Binds a value by its Java type: ID, String, numbers, Boolean, Date (as timestamp), a
	 * JdmoParam (typed null or XML); null binds SQL NULL.
	 */
	static void bindParameter(PreparedStatement ps, int index, Object value) throws SQLException
	{
		if (value == null) {
			ps.setNull(index, Types.VARCHAR);
		} else if (value instanceof JdmoParam) {
			JdmoParam p = (JdmoParam) value;
			if (p.value == null) {
				ps.setNull(index, p.sqltype);
			} else if (p.sqltype == Types.SQLXML) {
				ps.setString(index, p.value.toString());
			} else {
				ps.setObject(index, p.value, p.sqltype);
			}
		} else if (value instanceof ID) {
			ID id = (ID) value;
			if (id.isInt()) {
				ps.setInt(index, id.toInt());
			} else if (id.isLong()) {
				ps.setLong(index, id.toLong());
			} else {
				// a string ID (a data-entry GUID) is bound as its text
				ps.setString(index, id.toString());
			}
		} else if (value instanceof String) {
			ps.setString(index, (String) value);
		} else if (value instanceof Timestamp) {
			ps.setTimestamp(index, (Timestamp) value);
		} else if (value instanceof Date) {
			ps.setTimestamp(index, new Timestamp(((Date) value).getTime()));
		} else if (value instanceof java.util.Calendar) {
			ps.setTimestamp(index, new Timestamp(((java.util.Calendar) value).getTimeInMillis()));
		} else if (value instanceof Integer) {
			ps.setInt(index, ((Integer) value).intValue());
		} else if (value instanceof Long) {
			ps.setLong(index, ((Long) value).longValue());
		} else if (value instanceof Short) {
			ps.setShort(index, ((Short) value).shortValue());
		} else if (value instanceof Byte) {
			ps.setByte(index, ((Byte) value).byteValue());
		} else if (value instanceof Boolean) {
			ps.setBoolean(index, ((Boolean) value).booleanValue());
		} else if (value instanceof Float) {
			ps.setFloat(index, ((Float) value).floatValue());
		} else if (value instanceof Double) {
			ps.setDouble(index, ((Double) value).doubleValue());
		} else if (value instanceof BigDecimal) {
			ps.setBigDecimal(index, (BigDecimal) value);
		} else if (value instanceof Character) {
			ps.setString(index, value.toString());
		} else {
			ps.setObject(index, value);
		}
	}

	private static void closeQuietly(Statement st)
	{
		try {
			st.close();
		} catch (SQLException e) {
			m_cat.debug("Could not close a statement", e);
		}
	}

	private JdmoException fail(String sql, SQLException e)
	{
		m_bFailed = true;
		return toJdmoException(sql, e);
	}

	private static String getLogText(String key)
	{
		try {
			return ResourceBundle.getBundle(CommonLogBundleKey.BUNDLE_NAME).getString(key);
		} catch (RuntimeException e) {
			return key;
		}
	}

	/**
	 * The JdmoException for a database error: a duplicate key gives JdmoDuplicateKeyException; a
	 * stored procedure that raised SP_MULTIUSER_CHANGED or SP_MULTIUSER_DELETED gives
	 * SPMultiUserChangedException or SPMultiUserException. The procedures raise the key with its
	 * arguments separated by '|': "SP_MULTIUSER_CHANGED|table|user", "SP_MULTIUSER_DELETED|table".
	 */
	static JdmoException toJdmoException(String sql, SQLException e)
	{
		String message = e.getMessage() == null ? "" : e.getMessage();
		int changed = message.indexOf(CommonLogBundleKey.JDMO_SP_MULTIUSER_CHANGED_MF);
		int deleted = message.indexOf(CommonLogBundleKey.JDMO_SP_MULTIUSER_DELETED_MF);
		if (changed >= 0) {
			String[] args = spArguments(message.substring(changed), 2);
			String text = MessageFormat.format(getLogText(CommonLogBundleKey.JDMO_SP_MULTIUSER_CHANGED_MF), (Object[]) args);
			return new SPMultiUserChangedException(text, args[0], args[1], e);
		}
		if (deleted >= 0) {
			String[] args = spArguments(message.substring(deleted), 1);
			String text = MessageFormat.format(getLogText(CommonLogBundleKey.JDMO_SP_MULTIUSER_DELETED_MF), (Object[]) args);
			return new SPMultiUserException(text, args[0], e);
		}
		if (isDuplicateKey(e)) {
			return new JdmoDuplicateKeyException(e);
		}
		StringBuilder text = new StringBuilder(getLogText(CommonLogBundleKey.JDMO_EX_QUERY)).append(sql);
		text.append("\n").append(getLogText(CommonLogBundleKey.JDMO_EX_SQLSTATE)).append(e.getSQLState());
		text.append("\n").append(getLogText(CommonLogBundleKey.JDMO_EX_MESSAGE)).append(message);
		text.append("\n").append(getLogText(CommonLogBundleKey.JDMO_EX_ERRORRCODE)).append(e.getErrorCode());
		return new JdmoException(text.toString(), e);
	}

	/**
	 * The arguments after the key, "KEY|a|b", padded with empty strings to count.
	 */
	private static String[] spArguments(String raised, int count)
	{
		String[] parts = raised.split("\\|");
		String[] args = new String[count];
		for (int i = 0; i < count; i++) {
			args[i] = (i + 1 < parts.length) ? parts[i + 1].trim() : "";
		}
		return args;
	}

	/**
	 * MS SQL Server errors 2627 (unique constraint) and 2601 (unique index), or SQLState 23505.
	 */
	private static boolean isDuplicateKey(SQLException e)
	{
		return e.getErrorCode() == 2627 || e.getErrorCode() == 2601 || "23505".equals(e.getSQLState());
	}
}
