/*
 * Wraps a JDBC result set and its statement so that every getter turns an SQLException into a
 * JdmoException that carries the query text. Three flags track the cursor: m_started marks the
 * first move, m_hasFirst records whether that move found a row, and m_peeked lets isEmpty() read
 * one row ahead without losing it. The caller moves with next() before reading columns and
 * releases both the rows and the statement with close().
 */
package com.obritix.common.jdmo;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import com.obritix.common.datatypes.ID;

/**
 * The rows a query of a {@link Jdmo} returned, read row by row with {@link #next()}. Columns are
 * named by index (from 1) or by label. As in JDBC, a SQL NULL reads as 0 / false / null; IDs and
 * strings read as null.
 */
public class JdmoRowset
{
	/**
	 * May be null; next() then reports no rows and isEmpty() reports true.
	 */
	private final ResultSet m_resultSet;
	private final Statement m_statement;
	private final String m_sql;
	private boolean m_started;
	/**
	 * Set only by the first real move, so isEmpty() still answers for the first row after the
	 * caller has read past it.
	 */
	private boolean m_hasFirst;
	/**
	 * isEmpty() has read the first row, which the next call of next() returns.
	 */
	private boolean m_peeked;

	JdmoRowset(ResultSet resultSet, Statement statement, String sql)
	{
		m_resultSet = resultSet;
		m_statement = statement;
		m_sql = sql;
	}

	/**
	 * Each getter sends its SQLException through here, so the error names the query text m_sql.
	 */
	private JdmoException fail(SQLException e)
	{
		return Jdmo.toJdmoException(m_sql, e);
	}

	/**
	 * Moves to the next row; false when there is none.
	 */
	public boolean next() throws JdmoException
	{
		// isEmpty() has already moved the cursor onto the first row, so returning true without
		// moving hands that same row to the caller.
		if (m_peeked) {
			m_peeked = false;
			return true;
		}
		try {
			if (!m_started) {
				m_started = true;
				if (m_resultSet == null) {
					return false;
				}
				// The result of this first move is kept because isEmpty() relies on it for every
				// later call.
				m_hasFirst = m_resultSet.next();
				return m_hasFirst;
			}
			return m_resultSet != null && m_resultSet.next();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * True when the query returned no row. Before the first call of next() this looks at the first
	 * row, which next() then still returns.
	 */
	public boolean isEmpty() throws JdmoException
	{
		// Before the first move, reading a row is the only way to tell. With a single-row result,
		// isEmpty() moves onto the row and sets m_peeked, the caller's next() returns true without
		// moving, and the following next() gets false from the result set.
		if (!m_started) {
			boolean hasRow = next();
			if (hasRow) {
				m_peeked = true;
			}
			return !hasRow;
		}
		// Once reading has begun, the answer depends only on whether the first move found a row,
		// not on where the cursor is now.
		return !m_hasFirst;
	}

	public boolean wasNull() throws JdmoException
	{
		try {
			// Refers to the column that one of the getters read last on the current row.
			return m_resultSet.wasNull();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public ResultSetMetaData getMetaData() throws JdmoException
	{
		try {
			return m_resultSet.getMetaData();
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	/**
	 * An integer (or long) key column as an ID; null for SQL NULL.
	 */
	public ID getID(int column) throws JdmoException
	{
		return toID(getObject(column));
	}

	public ID getID(String column) throws JdmoException
	{
		return toID(getObject(column));
	}

	private static ID toID(Object value)
	{
		if (value == null) {
			return null;
		}
		// Numeric keys become an int ID when they fit the int range and a long ID otherwise. For
		// example, 42 gives an int ID, while 5000000000 is above 2147483647 and gives a long ID.
		if (value instanceof Number) {
			Number n = (Number) value;
			long l = n.longValue();
			if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
				return new ID((int) l);
			}
			return new ID(l);
		}
		// Any other column type, such as a character key, is parsed from its text with the
		// surrounding blanks trimmed away.
		return ID.fromString(value.toString().trim());
	}

	/**
	 * Closes the rows and their statement.
	 */
	public void close() throws JdmoException
	{
		try {
			// The result set is closed before the statement that produced it.
			if (m_resultSet != null) {
				m_resultSet.close();
			}
			if (m_statement != null) {
				m_statement.close();
			}
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public String getString(int column) throws JdmoException
	{
		try {
			return m_resultSet.getString(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public String getString(String column) throws JdmoException
	{
		try {
			return m_resultSet.getString(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public int getInt(int column) throws JdmoException
	{
		try {
			return m_resultSet.getInt(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public int getInt(String column) throws JdmoException
	{
		try {
			return m_resultSet.getInt(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public long getLong(int column) throws JdmoException
	{
		try {
			return m_resultSet.getLong(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public long getLong(String column) throws JdmoException
	{
		try {
			return m_resultSet.getLong(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public short getShort(int column) throws JdmoException
	{
		try {
			return m_resultSet.getShort(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public short getShort(String column) throws JdmoException
	{
		try {
			return m_resultSet.getShort(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public float getFloat(int column) throws JdmoException
	{
		try {
			return m_resultSet.getFloat(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public float getFloat(String column) throws JdmoException
	{
		try {
			return m_resultSet.getFloat(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public double getDouble(int column) throws JdmoException
	{
		try {
			return m_resultSet.getDouble(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public double getDouble(String column) throws JdmoException
	{
		try {
			return m_resultSet.getDouble(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public boolean getBoolean(int column) throws JdmoException
	{
		try {
			return m_resultSet.getBoolean(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public boolean getBoolean(String column) throws JdmoException
	{
		try {
			return m_resultSet.getBoolean(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public Timestamp getTimestamp(int column) throws JdmoException
	{
		try {
			return m_resultSet.getTimestamp(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public Timestamp getTimestamp(String column) throws JdmoException
	{
		try {
			return m_resultSet.getTimestamp(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public BigDecimal getBigDecimal(int column) throws JdmoException
	{
		try {
			return m_resultSet.getBigDecimal(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public BigDecimal getBigDecimal(String column) throws JdmoException
	{
		try {
			return m_resultSet.getBigDecimal(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public Object getObject(int column) throws JdmoException
	{
		try {
			return m_resultSet.getObject(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}

	public Object getObject(String column) throws JdmoException
	{
		try {
			return m_resultSet.getObject(column);
		} catch (SQLException e) {
			throw fail(e);
		}
	}
}
