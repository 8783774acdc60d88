package com.obritix.common.jdmo;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Map;
import java.util.TreeMap;

import com.obritix.common.datatypes.ID;

/**
 * A query of a {@link Jdmo} with its parameters. The type says how the text is run:
 * <ul>
 * <li>{@link #TYPE_STATEMENT} (1): plain SQL, no parameters;</li>
 * <li>{@link #TYPE_PREPARED} (2): SQL with "?" parameters;</li>
 * <li>{@link #TYPE_PROCEDURE_ROWS} (3): the name of a stored procedure that returns rows;</li>
 * <li>{@link #TYPE_PROCEDURE} (4): the name of a stored procedure run for its effect and its output
 * parameters.</li>
 * </ul>
 * For the stored procedure types the call takes as many parameters as the highest index set or
 * registered. Parameters are only recorded here and bound when the query runs.
 */
public class JdmoQuery
{
	public static final int TYPE_STATEMENT = 1;
	public static final int TYPE_PREPARED = 2;
	public static final int TYPE_PROCEDURE_ROWS = 3;
	public static final int TYPE_PROCEDURE = 4;

	/**
	 * An output parameter registered with its SQL type; holds the value after the call.
	 */
	private static final class OutParam
	{
		final int m_sqlType;
		Object m_value;

		OutParam(int sqlType)
		{
			m_sqlType = sqlType;
		}
	}

	private final String m_sql;
	private final int m_type;
	/**
	 * A TreeMap keeps indices sorted. The procedure call text counts up to the highest one, and
	 * binding runs in index order.
	 */
	private final Map<Integer, Object> m_params = new TreeMap<Integer, Object>();
	private Statement m_statement;

	JdmoQuery(String sql, int type)
	{
		m_sql = sql;
		m_type = type;
	}

	public int getType()
	{
		return m_type;
	}

	public void setParString(int index, String value)
	{
		// A null string is recorded with its SQL type, so that the null still carries a type. The
		// other nullable setters do the same.
		m_params.put(index, value == null ? new JdmoParam(null, Types.VARCHAR) : value);
	}

	public void setParInt(int index, int value)
	{
		m_params.put(index, Integer.valueOf(value));
	}

	public void setParLong(int index, long value)
	{
		m_params.put(index, Long.valueOf(value));
	}

	public void setParShort(int index, short value)
	{
		m_params.put(index, Short.valueOf(value));
	}

	public void setParByte(int index, byte value)
	{
		m_params.put(index, Byte.valueOf(value));
	}

	public void setParFloat(int index, float value)
	{
		m_params.put(index, Float.valueOf(value));
	}

	public void setParDouble(int index, double value)
	{
		m_params.put(index, Double.valueOf(value));
	}

	public void setParBoolean(int index, boolean value)
	{
		m_params.put(index, Boolean.valueOf(value));
	}

	public void setParBigDecimal(int index, BigDecimal value)
	{
		m_params.put(index, value == null ? new JdmoParam(null, Types.DECIMAL) : value);
	}

	public void setParTimestamp(int index, Timestamp value)
	{
		m_params.put(index, value == null ? new JdmoParam(null, Types.TIMESTAMP) : value);
	}

	/**
	 * A null ID binds SQL NULL.
	 */
	public void setParID(int index, ID value)
	{
		m_params.put(index, value == null ? new JdmoParam(null, Types.INTEGER) : value);
	}

	public void setParNull(int index, int sqlType)
	{
		m_params.put(index, new JdmoParam(null, sqlType));
	}

	public void setParSqlXml(int index, String xml)
	{
		m_params.put(index, new JdmoParam(xml, Types.SQLXML));
	}

	/**
	 * Registers an integer output parameter, read after the call with {@link #getParInt(int)}.
	 */
	public void regParInt(int index)
	{
		// Replaces any input value at the same index, since an index is either input or output.
		m_params.put(index, new OutParam(Types.INTEGER));
	}

	/**
	 * The value of an integer output parameter after the query ran; 0 when it is SQL NULL.
	 */
	public int getParInt(int index) throws JdmoException
	{
		Object p = m_params.get(index);
		if (!(p instanceof OutParam)) {
			throw new JdmoException("Parameter " + index + " of " + m_sql + " is not an output parameter");
		}
		Object value = ((OutParam) p).m_value;
		// Whatever Number type the driver returns is narrowed to int.
		return value == null ? 0 : ((Number) value).intValue();
	}

	/**
	 * The statement text sent to the driver.
	 */
	String getStatementText()
	{
		// Procedure names get the JDBC escape "{call name(?,...)}". The other types send the text
		// unchanged.
		if (m_type == TYPE_PROCEDURE_ROWS || m_type == TYPE_PROCEDURE) {
			// This uses the highest index, not the number of entries. With parameters 1 and 3 set,
			// the text is "{call P(?,?,?)}" and 2 stays unbound.
			int count = m_params.isEmpty() ? 0 : ((TreeMap<Integer, Object>) m_params).lastKey().intValue();
			StringBuilder sb = new StringBuilder("{call ").append(m_sql).append("(");
			for (int i = 0; i < count; i++) {
				sb.append(i == 0 ? "?" : ",?");
			}
			return sb.append(")}").toString();
		}
		return m_sql;
	}

	/**
	 * Binds the recorded parameters and registers the output parameters.
	 */
	void bind(PreparedStatement ps) throws SQLException
	{
		for (Map.Entry<Integer, Object> e : m_params.entrySet()) {
			Object value = e.getValue();
			// Output parameters require ps to be a CallableStatement, which holds only for the
			// procedure types.
			if (value instanceof OutParam) {
				((CallableStatement) ps).registerOutParameter(e.getKey().intValue(), ((OutParam) value).m_sqlType);
			} else {
				Jdmo.bindParameter(ps, e.getKey().intValue(), value);
			}
		}
	}

	/**
	 * Reads the output parameters after the call.
	 */
	void readOutParams(CallableStatement cs) throws SQLException
	{
		for (Map.Entry<Integer, Object> e : m_params.entrySet()) {
			// Input entries are skipped. Each read value stays until the next call overwrites it.
			if (e.getValue() instanceof OutParam) {
				((OutParam) e.getValue()).m_value = cs.getObject(e.getKey().intValue());
			}
		}
	}

	void setStatement(Statement statement)
	{
		m_statement = statement;
	}

	/**
	 * Closes the statement of the query (and with it its open result).
	 */
	public void close() throws JdmoException
	{
		if (m_statement != null) {
			try {
				m_statement.close();
			} catch (SQLException e) {
				throw Jdmo.toJdmoException(m_sql, e);
			} finally {
				// Cleared even when close fails, so a second close() does nothing.
				m_statement = null;
			}
		}
	}

	public String toString()
	{
		return m_sql;
	}
}
