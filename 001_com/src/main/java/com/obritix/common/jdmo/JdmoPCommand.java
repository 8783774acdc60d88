package com.obritix.common.jdmo;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A prepared SQL command of a {@link Jdmo} (made by Jdmo.createPCommand), run once per parameter
 * set or collected into a batch.
 */
public class JdmoPCommand
{
	private final String m_sql;
	private final PreparedStatement m_statement;

	JdmoPCommand(String sql, PreparedStatement statement)
	{
		m_sql = sql;
		m_statement = statement;
	}

	/**
	 * Binds the values to the parameters 1..n, in order.
	 */
	public void setParams(Object[] params) throws SQLException
	{
		// JDBC counts parameters from 1, so params[0] binds the first "?".
		for (int i = 0; i < params.length; i++) {
			Jdmo.bindParameter(m_statement, i + 1, params[i]);
		}
	}

	/**
	 * Binds each value to the parameter its (Integer) key names.
	 */
	public void setParams(java.util.Map<?, ?> params) throws SQLException
	{
		for (java.util.Map.Entry<?, ?> e : params.entrySet()) {
			// Keys must be Numbers, or the cast throws ClassCastException. Indices not in the map
			// keep whatever was bound before.
			Jdmo.bindParameter(m_statement, ((Number) e.getKey()).intValue(), e.getValue());
		}
	}

	/**
	 * Adds the bound parameter set to the batch.
	 */
	public void addBatch() throws SQLException
	{
		m_statement.addBatch();
	}

	/**
	 * Package-private, so that only Jdmo runs the statement. Callers only bind and batch.
	 */
	PreparedStatement getStatement()
	{
		return m_statement;
	}

	public String toString()
	{
		return m_sql;
	}
}
