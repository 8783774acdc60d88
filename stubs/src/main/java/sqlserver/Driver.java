/*
 * Stand-in for SQL Server, which can't be had here: a JDBC driver for the URLs
 * "jdbc:tsql:postgresql://...", which opens a connection with PostgreSQL's driver (the URL without
 * "tsql:") and hands it each statement after Dialect has rewritten the SQL Server forms of the
 * program's Transact-SQL into PostgreSQL's. The connection and its statements are PostgreSQL's,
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
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

public class Driver implements java.sql.Driver
{
	public static final String PREFIX = "jdbc:tsql:";

	/** The methods of Connection and Statement whose first argument is SQL text. */
	private static final Set<String> SQL_METHODS = Set.of("prepareStatement", "prepareCall", "nativeSQL", "execute",
		"executeQuery", "executeUpdate", "executeLargeUpdate", "addBatch");

	static {
		try {
			DriverManager.registerDriver(new Driver());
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
		Connection connection = postgreSQL().connect("jdbc:" + url.substring(PREFIX.length()), info);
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

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
	{
		return postgreSQL().getPropertyInfo("jdbc:" + url.substring(PREFIX.length()), info);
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
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
