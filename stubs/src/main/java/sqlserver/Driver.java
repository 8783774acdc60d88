/*
 * Stand-in for SQL Server, which can't be had here: a JDBC driver for the URLs
 * "jdbc:tsql:postgresql://...", which opens a connection with PostgreSQL's driver (the URL without
 * "tsql:"), and for SQL Server's own "jdbc:sqlserver://HOST:PORT;databaseName=NAME" (the system-test
 * library's DatabaseDriver) and jTDS's "jdbc:jtds:sqlserver://HOST:PORT/NAME;..." (its DBUtils), which
 * open PostgreSQL's "jdbc:postgresql://HOST:PORT/NAME" (SQL Server's port 1433 as PostgreSQL's default);
 * it hands the connection each statement after Dialect has rewritten the SQL Server forms of the program's
 * Transact-SQL into PostgreSQL's. META-INF/services registers it with DriverManager ahead of
 * mssql-jdbc's and jTDS's drivers, which take the same SQL Server URLs. The connection and its statements are PostgreSQL's,
 * wrapped through java.lang.reflect.Proxy: only the methods that take SQL text are changed.
 */
package sqlserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Driver implements java.sql.Driver
{
	public static final String PREFIX = "jdbc:tsql:";

	/** SQL Server's URL of a host, port and database. */
	private static final Pattern SQL_SERVER_URL = Pattern.compile("jdbc:sqlserver://([^;]+);databaseName=([^;]+)", Pattern.CASE_INSENSITIVE);

	/** jTDS's URL of a host, port and database; its ";property=value" parts, SQL Server's sign-in options, are dropped. */
	private static final Pattern JTDS_URL = Pattern.compile("jdbc:jtds:sqlserver://([^;/]+)/([^;]+)(;.*)?", Pattern.CASE_INSENSITIVE);

	/** The methods of Connection and Statement whose first argument is SQL text. */
	private static final Set<String> SQL_METHODS = Set.of("prepareStatement", "prepareCall", "nativeSQL", "execute",
		"executeQuery", "executeUpdate", "executeLargeUpdate", "addBatch");

	static {
		try {
			DriverManager.registerDriver(new Driver());
			// jTDS's driver, registered already where DBUtils loaded it before DriverManager loaded this one, is asked after it
			for (java.sql.Driver driver : Collections.list(DriverManager.getDrivers())) {
				if (driver.getClass().getName().equals("net.sourceforge.jtds.jdbc.Driver")) {
					DriverManager.deregisterDriver(driver);
					DriverManager.registerDriver(driver);
				}
			}
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private java.sql.Driver postgreSQL() throws SQLException
	{
		try {
			return (java.sql.Driver) Class.forName("org.postgresql.Driver").getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new SQLException("PostgreSQL's driver is missing", e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url)) {
			return null;
		}
		Connection connection = postgreSQL().connect(postgreSQLURL(url), info);
		return connection == null ? null : wrap(Connection.class, connection);
	}

	/** The object of the interface, whose methods that take SQL text are given it in PostgreSQL's form. */
	@SuppressWarnings("unchecked")
	private static <T> T wrap(Class<T> type, T target)
	{
		InvocationHandler handler = (proxy, method, args) -> {
			if (args != null && args.length > 0 && args[0] instanceof String && SQL_METHODS.contains(method.getName())) {
				args[0] = Dialect.toPostgreSQL((String) args[0]);
			}
			try {
				Object result = method.invoke(target, args);
				if (result instanceof Statement && method.getName().equals("createStatement")) {
					return wrap(Statement.class, (Statement) result);
				}
				return result;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		};
		return (T) Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	/** PostgreSQL's URL of a URL this driver takes, else null. */
	private static String postgreSQLURL(String url)
	{
		if (url == null) {
			return null;
		}
		if (url.startsWith(PREFIX)) {
			return "jdbc:" + url.substring(PREFIX.length());
		}
		// A SQL Server URL is taken only with databaseName as its first and only property; further
		// ";name=value" parts make this give null, where mssql-jdbc takes them.
		Matcher m = SQL_SERVER_URL.matcher(url);
		if (!m.matches()) {
			m = JTDS_URL.matcher(url);
		}
		return m.matches() ? "jdbc:postgresql://" + m.group(1).replaceFirst(":1433$", "") + "/" + m.group(2) : null;
	}

	public boolean acceptsURL(String url)
	{
		return postgreSQLURL(url) != null;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
	{
		return postgreSQL().getPropertyInfo(postgreSQLURL(url), info);
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		// mssql-jdbc's driver reports true.
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		// Always throws, where mssql-jdbc's driver returns its parent logger.
		throw new SQLFeatureNotSupportedException();
	}
}
