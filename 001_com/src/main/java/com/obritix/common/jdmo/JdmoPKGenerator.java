package com.obritix.common.jdmo;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import com.obritix.common.datatypes.ID;

/**
 * Hands out new primary keys of a table. Keys are reserved in the database by the stored
 * procedure BP_NEXTKEY (table name, output: first reserved key, number of keys), in blocks of the
 * given size; the keys of a block are handed out one after the other.
 */
public class JdmoPKGenerator
{
	private final int m_blockSize;
	private int m_nextKey;
	private int m_keysLeft;

	JdmoPKGenerator(int blockSize)
	{
		m_blockSize = blockSize;
	}

	/**
	 * A new key of the table, reserved through the connection.
	 */
	public synchronized ID generate(JdmoConnection connection, String tableName) throws JdmoException
	{
		// Synchronized because a shared generator serves many callers, and the count and the next
		// key must change together. When the block is used up, the next block is reserved in one
		// database call.
		if (m_keysLeft == 0) {
			m_nextKey = reserve(connection.getConnection(), tableName, m_blockSize);
			m_keysLeft = m_blockSize;
		}
		m_keysLeft--;
		// With block size 20 and a reserved first key of 100, the calls hand out 100 to 119, and
		// the next call reserves again.
		return new ID(m_nextKey++);
	}

	private static int reserve(Connection connection, String tableName, int count) throws JdmoException
	{
		String sql = "{call BP_NEXTKEY(?,?,?)}";
		try {
			CallableStatement cs = connection.prepareCall(sql);
			try {
				cs.setString(1, tableName);
				cs.registerOutParameter(2, Types.INTEGER);
				cs.setInt(3, count);
				cs.execute();
				// Output parameter 2 is the first key of the reserved block.
				return cs.getInt(2);
			} finally {
				// Closed in finally, so a failing call does not leave the statement open.
				cs.close();
			}
		} catch (SQLException e) {
			throw Jdmo.toJdmoException(sql, e);
		}
	}
}
