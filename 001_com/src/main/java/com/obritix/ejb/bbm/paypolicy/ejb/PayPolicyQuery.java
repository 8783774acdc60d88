package com.obritix.ejb.bbm.paypolicy.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;

/**
 * Runs the queries of the pay policy beans with their values as parameters.
 */
final class PayPolicyQuery
{
	private PayPolicyQuery()
	{
	}

	/**
	 * Runs the query, its "?" taking the values in order (IDs, dates, integers, else text).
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
				query.setParTimestamp(iPar++, new Timestamp(((Date) param).getTime()));
			}
			else if (param instanceof Integer)
			{
				query.setParInt(iPar++, ((Integer) param).intValue());
			}
			else
			{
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
		for (int i = 0; i < values.size(); i++)
		{
			sb.append(i == 0 ? "?" : ", ?");
		}
		return sb.append(')').toString();
	}
}
