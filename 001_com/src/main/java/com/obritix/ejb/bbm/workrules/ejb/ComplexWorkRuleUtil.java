package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.dao.DAOUtil;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Helpers for the complex work rules that employees may be given.
 */
public class ComplexWorkRuleUtil
{
	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private ComplexWorkRuleUtil()
	{
	}

	/**
	 * The organizations whose work rules the employees may have between the dates: the
	 * organizations the employees belong to at some time in that range, and their ancestors, which
	 * pass their work rules down.
	 *
	 * @param workResourceIDs Collection[ID] the employees
	 * @param startDate Date start of the range
	 * @param endDate Date end of the range
	 * @param dmo Jdmo
	 * @return Set[ID]
	 * @throws JdmoException
	 */
	public static Set<ID> getOwnerOrgIDsForEmployees(Collection<ID> workResourceIDs, Date startDate, Date endDate, Jdmo dmo)
		throws JdmoException
	{
		Set<ID> orgIDs = new HashSet<ID>();
		// A null or empty collection returns an empty set without running any query, since "IN ()"
		// is not valid SQL.
		if (workResourceIDs == null || workResourceIDs.isEmpty())
			return orgIDs;

		// One placeholder per employee, so the bind loop below must walk the same collection and
		// bind exactly size() IDs.
		StringBuilder sql = new StringBuilder("SELECT DISTINCT ORGANIZATIONID FROM WORKRESOURCEORGANIZATION WHERE WORKRESOURCEID IN (");
		for (int i = 0; i < workResourceIDs.size(); i++)
			sql.append(i == 0 ? "?" : ",?");
		// Overlap test: a membership counts if it starts by the end of the range and is open or
		// ends after its start.
		sql.append(") AND STARTTIME <= ? AND (ENDTIME IS NULL OR ENDTIME > ?)");

		JdmoQuery query = dmo.createQuery(sql.toString(), JdmoQuery.TYPE_PREPARED);
		int iPar = 1;
		for (ID id : workResourceIDs)
			query.setParID(iPar++, id);
		// The end date binds STARTTIME and the start date binds ENDTIME. For the range 1 to 31
		// March, a membership from 15 March to open end matches.
		query.setParTimestamp(iPar++, new Timestamp(endDate.getTime()));
		query.setParTimestamp(iPar, new Timestamp(startDate.getTime()));
		JdmoRowset rs = dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		try
		{
			while (rs.next())
				orgIDs.add(rs.getID(1));
		}
		finally
		{
			// The rowset is closed even when reading a row throws.
			rs.close();
		}

		// Ancestors are looked up only when some membership matched, and the set keeps each
		// organization once.
		if (!orgIDs.isEmpty())
			orgIDs.addAll(DAOUtil.getParentOrganizationsCollection(orgIDs, dmo));
		return orgIDs;
	}
}
