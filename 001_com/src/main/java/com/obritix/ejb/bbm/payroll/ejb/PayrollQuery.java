package com.obritix.ejb.bbm.payroll.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

/**
 * Runs the queries of the payroll beans with their values as parameters, and reads the pay
 * periods (PAYPERIOD: ID, STARTDATE and ENDDATE as the first and last day at midnight GMT;
 * assumed, as for PayPeriodTypeManagerEJB).
 */
final class PayrollQuery
{
	private PayrollQuery()
	{
	}

	/**
	 * Binds params to the placeholders in order, numbered from 1, so their order must match the ?
	 * marks in strSQL. The caller closes the forward-only, read-only rowset.
	 */
	static JdmoRowset createRowset(Jdmo dmo, String strSQL, Object... params) throws JdmoException
	{
		JdmoQuery query = dmo.createQuery(strSQL, JdmoQuery.TYPE_PREPARED);
		int iPar = 1;
		for (Object param : params)
		{
			if (param instanceof ID)
			{
				query.setParID(iPar++, (ID) param);
			}
			else if (param instanceof Date)
			{
				// A Timestamp also lands here, as it is a Date.
				query.setParTimestamp(iPar++, new Timestamp(((Date) param).getTime()));
			}
			else
			{
				// Any other value, null included, is bound as text.
				query.setParString(iPar++, param == null ? null : param.toString());
			}
		}
		return dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * "(?, ?, ...)" with one placeholder per value.
	 */
	static String inList(Collection values)
	{
		StringBuilder sb = new StringBuilder("(");
		// Callers check for an empty collection first, since none gives "()".
		for (int i = 0; i < values.size(); i++)
		{
			sb.append(i == 0 ? "?" : ", ?");
		}
		return sb.append(')').toString();
	}

	/**
	 * The pay period from the start of its first day to the end of its last day; null when there
	 * is no such pay period.
	 */
	static Date[] getPayPeriodRange(Jdmo dmo, ID idPayPeriod) throws JdmoException
	{
		JdmoRowset rs = createRowset(dmo, "SELECT STARTDATE, ENDDATE FROM PAYPERIOD WHERE ID = ?", idPayPeriod);
		try
		{
			if (!rs.next())
			{
				return null;
			}
			// ENDDATE plus one day in GMT gives the exclusive end, so a last day at midnight
			// yields the next midnight. GMT has no clock changes, so the added day is always 24
			// hours.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			cal.setTime(rs.getTimestamp(2));
			cal.add(Calendar.DATE, 1);
			return new Date[] { new Date(rs.getTimestamp(1).getTime()), cal.getTime() };
		}
		finally
		{
			rs.close();
		}
	}
}
