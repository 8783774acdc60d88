package com.obritix.ejb.rm.util;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoPCommand;
import com.obritix.common.jdmo.JdmoParam;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs one prepared SQL statement in JDBC batches, once per value of a
 * collection. Subclasses bind the parameters of each value in {@link #set}.
 *
 * @param <T> the type of the values
 */
public abstract class JdmoBatchExecute<T> {

	/** Statements are sent to the database in batches of this many value rows. */
	private static final int BATCH_SIZE = 1000;

	/** A typed null for integer columns; plain nulls carry no SQL type. */
	protected static final JdmoParam nullInteger = JdmoPreparedStatement.NullInteger;

	protected final Jdmo m_dmo;

	public JdmoBatchExecute(Jdmo dmo) {
		m_dmo = dmo;
	}

	/**
	 * Puts the parameters for one value into param, keyed by their 1 based index in the SQL.
	 */
	public abstract void set(Map<Integer, Object> param, T value);

	/**
	 * Runs sql once for each value; an empty collection runs nothing.
	 *
	 * @return the number of rows changed
	 */
	public int executeBatch(String sql, Collection<T> values) throws JdmoException {
		int result = 0;
		if (values == null || values.isEmpty())
			return result;
		JdmoPCommand command = m_dmo.createPCommand(sql);
		Map<Integer, Object> param = new HashMap<Integer, Object>();
		int pending = 0;
		for (T value : values) {
			// The map is reused for every value, so it is cleared first; otherwise a parameter
			// that set binds for one value would carry over to a later value that leaves it out.
			param.clear();
			set(param, value);
			try {
				command.setParams(param);
				command.addBatch();
			} catch (SQLException e) {
				throw new JdmoException(e);
			}
			pending++;
			// Each full batch is sent at once, so at most BATCH_SIZE rows wait at the driver. For
			// example, 2500 values run as batches of 1000, 1000 and 500.
			if (pending == BATCH_SIZE) {
				result += sum(m_dmo.executeBatchPCommand(command));
				pending = 0;
			}
		}
		// This sends the last, partial batch. It is skipped when the count divides evenly, so an
		// empty batch is never run.
		if (pending > 0)
			result += sum(m_dmo.executeBatchPCommand(command));
		return result;
	}

	private static int sum(int[] counts) {
		int result = 0;
		for (int count : counts) {
			// drivers may report SUCCESS_NO_INFO (-2) instead of a count
			if (count > 0)
				result += count;
		}
		return result;
	}
}
