package com.obritix.common.jdmo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The database connection of a {@link Jdmo}, for callers that prepare their own statements. The
 * connection stays owned by the Jdmo: Jdmo.cleanUp() closes it.
 */
public class JdmoConnection
{
	private final Connection m_connection;

	JdmoConnection(Connection connection)
	{
		m_connection = connection;
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
		// The statement belongs to the caller to close. Only the connection stays with the Jdmo.
		return m_connection.prepareStatement(sql);
	}

	/**
	 * The JDBC connection itself.
	 */
	public Connection getConnection()
	{
		return m_connection;
	}
}
