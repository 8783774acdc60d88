package com.obritix.ejb.rm.setup.calendartimeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmTimePeriodOverlapException;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;
import com.obritix.ejb.bbm.workresource.ejb.WRTimePropertyUpdaterDAO;
import com.obritix.ejb.bbm.workresource.model.ResourceAssignmentAlert;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignmentFieldInfo;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;
import com.obritix.ejb.rm.util.JdmoPreparedStatementBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class EmpTOPoolAssignmentDAO extends WRTimePropertyUpdaterDAO
{
	private static FieldInfo m_fieldInfo = new EmpTOPoolAssignmentFieldInfo();

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	public EmpTOPoolAssignmentDAO()
	{
		super();
	}

	public EmpTOPoolAssignmentDAO(Jdmo dmo)
	{
		super(dmo);
	}

	protected ValueObjectBase createValueObject()
	{
		return new EmpTOPoolAssignment();
	}

	/**
	 * Get the valid the TO Pool assignments for corresponding input
	 * @param toPoolID if it is null then search all TO pool, else just find the employee assignment for one topool.
	 * @param empIDs, employee IDs collection
	 * @param dtStart start time 
	 * @param dtEnd end time
	 * @param bCheckOverlap need to check overlap or not
	 * @return Collection return EmpTOPoolAssignment
	 */
	public Collection getValidEmpTOPoolAssignments(ID toPoolID, Collection empIDs, Date dtStart, Date dtEnd, boolean bCheckOverlap) throws Exception
	{
		//Rows are ordered by start time so that overlaps can be detected between neighbouring rows
		String sql = "SELECT A.ID WORKRESOURCETOPOOLID, A.TOPOOLID, B.NAME, A.WORKRESOURCEID, A.STARTTIME, A.ENDTIME" +
				" , C.ENDTIME TERMINATIONDATE" +
				" FROM WORKRESOURCETOPOOL A inner join TOPOOL B on A.TOPOOLID = B.ID inner join EMPLOYEEAM C" +
				"  on  C.ID=A.WORKRESOURCEID  where ( C.ENDTIME IS NULL OR C.ENDTIME >= ? ) " +
				"\t AND" + 
				"\t A.STARTTIME <= ? " + 
				" AND  (A.ENDTIME IS NULL OR A.ENDTIME > ? ) ";

		JdmoPreparedStatementBuilder        builder = new JdmoPreparedStatementBuilder();
		// The three placeholders are bound in order: termination cutoff (dtStart), assignment
		// start (dtEnd), assignment end (dtStart), so rows overlapping [dtStart, dtEnd] are kept.
		builder.add(sql, dtStart, dtEnd, dtStart);

		// An empty or null collection adds no filter, so every employee's assignments in the range
		// are returned.
		if (empIDs != null && !empIDs.isEmpty()) 
		{
			builder.add(" and A.WORKRESOURCEID in ? ", empIDs);
		}

		if (toPoolID != null)
		{
			builder.add(" AND  A.TOPOOLID= ? ", toPoolID);
		}
		// The overlap check below relies on this ascending start-time order.
		builder.add(" ORDER BY A.STARTTIME ASC ");

		JdmoRowset res = JdmoPreparedStatement.createRowset(m_dmo, builder);
		ArrayList wraList = new ArrayList(2);
		while (res.next())
		{
			EmpTOPoolAssignment eTOPoolAss = new EmpTOPoolAssignment();
			eTOPoolAss.setOverlap(false); // default 

			eTOPoolAss.setID(res.getID("WORKRESOURCETOPOOLID")); 
			eTOPoolAss.setTOPoolID(res.getID("TOPOOLID")); 
			eTOPoolAss.setWorkResourceID(res.getID("WORKRESOURCEID")); 
			eTOPoolAss.setTOPoolName(res.getString("NAME")); 
			eTOPoolAss.setStartTime(TimeZoneUtil.toDate(res.getTimestamp("STARTTIME")));
			eTOPoolAss.setEndTime(TimeZoneUtil.toDate(res.getTimestamp("ENDTIME"))); 

			// Read as a raw timestamp, unlike STARTTIME and ENDTIME, which go through
			// TimeZoneUtil.toDate.
			Date terminationDate = res.getTimestamp("TERMINATIONDATE");

			// Assignments starting after the employee's termination are dropped; the rest are cut
			// at the termination date.
			if (!checkValidityAndAdjustEndDate(eTOPoolAss, terminationDate))
			{
				continue;
			}

			wraList.add(eTOPoolAss);
		}

		if (bCheckOverlap)
		{
			checkOverlap(wraList);
		}

		return wraList;
	}

	/**
	 * Check whether the assignment is still valid for the employee and cut its
	 * end time at the employee's termination date.
	 * 
	 * @param eTOPoolAss, EmpTOPoolAssignment, its end time may be adjusted
	 * @param terminationDate, Date, the employee terminations Date
	 * @return false if the employee was terminated before the assignment starts
	 */
	private boolean checkValidityAndAdjustEndDate(EmpTOPoolAssignment eTOPoolAss, Date terminationDate)
	{
		// A null termination date means the employee is still active, so the assignment passes
		// unchanged.
		if (terminationDate != null)
		{
			// if terminationDate is before the initial start date, don't include it.
			if (eTOPoolAss.getStartTime() == null || terminationDate.before(eTOPoolAss.getStartTime()))
			{
				return false;
			}

			// An open end (null) or one past the termination is replaced by the termination date,
			// e.g. an end of null with termination at the end of March becomes that date.
			if (eTOPoolAss.getEndTime() == null || terminationDate.before(eTOPoolAss.getEndTime()))
			{
				eTOPoolAss.setEndTime(terminationDate);
			}
		}

		return true;
	}

	/**
	 * Check the overlap or not.
	 * if overlap, throw BbmTimePeriodOverlapException 
	 * 
	 */
	private void checkOverlap(final ArrayList arr) throws BbmFinderException
	{
		// Every overlapping pair is marked, but only the first pair found goes into the alert.
		boolean bHasOverlap = false;
		ResourceAssignmentAlert alert = null;

		// Lists of fewer than two items never enter the loop and never throw.
		int size = arr.size();
		// Compare each item with the items before it, walking backwards; stop at the
		// first earlier item that neither overlaps nor was already marked as overlapping.
		for (int i = 1; i < size; i++)
		{
			EmpTOPoolAssignment item_i = (EmpTOPoolAssignment)arr.get(i);
			// Because rows are sorted by start, an earlier item that doesn't overlap and isn't
			// itself marked ends the scan; marked items are passed over, since one of them may
			// belong to a chain that still reaches further back.
			for (int j = i - 1; j >= 0; j--)
			{
				EmpTOPoolAssignment item_j = (EmpTOPoolAssignment)arr.get(j);
				if (item_i.overlap(item_j))
				{
					item_i.setOverlap(true);
					item_j.setOverlap(true);
					if (!bHasOverlap)
					{
						// keep the alert for the first overlap only; it provides
						// information of dates when the overlapping occurs.
						alert = new ResourceAssignmentAlert(item_i.getParentID(), item_i.getStartTime(), item_i.getEndTime(), item_j.getStartTime(), item_j.getEndTime(), true);
					}
					bHasOverlap = true;
				}
				else if (!item_j.isOverlap())
				{
					break;
				}
			}

		}

		// The exception is thrown only after the whole list is marked, so callers that catch it
		// still see every overlap flag set.
		if (bHasOverlap)
		{
			BbmTimePeriodOverlapException e = new BbmTimePeriodOverlapException();
			e.setContent (alert);
			throw e;
		}
	}

	/**
	 * Check whether exists employees in current topool.  
	 * 
	 * @param toPoolID
	 * @return true - there is employee in current topool; false - no employee found
	 * @throws BbmFinderException
	 */
	public boolean hasEmployeeInTOPool(ID toPoolID) throws BbmFinderException
	{
		// A null pool has no employees by definition, so no query is run.
		if (toPoolID == null)
		{
			return false;
		}

		try
		{
			StringBuffer strSQL = new StringBuffer();
			strSQL.append("select count(1) NUMOFEMP from ").append(getFieldInfo().getTableName());
			strSQL.append(" where TOPOOLID = " + toPoolID);

			JdmoRowset rs = m_dmo.createRowset (new String(strSQL));
			if (!rs.next())
			{
				return false;
			}
			int num = rs.getInt (1);
			// count(1) always returns one row; the rs.next() check above only guards an empty
			// result.
			return num > 0;
		}
		catch (Exception e)
		{
			throw new BbmFinderException(e);
		}
	}
	
	/**
	 * Bulk process - instead calling in loop 
	 * 
	 * @param empIDs WorkResourceIDs
	 * @param dtStart, start date
	 * @param dtEnd, end date 
	 * @return HashMap - key: employee id, value: Collection of EmpTOPoolAssignment 
	 * @throws Exception
	 */
	public HashMap getTOPoolsForEmployees(Collection empIDs, Date dtStart, Date dtEnd) throws Exception
	{
		Collection col = getValidEmpTOPoolAssignments(null, empIDs, dtStart, dtEnd, false);

		// empIDs must be non-null here, even though the query step accepts null.
		HashMap mapResults = new HashMap(empIDs.size());

		EmpTOPoolAssignment empTOPoolAssgn;
		Collection empTOPoolAssgnCol;

		for (Iterator iterator = col.iterator(); iterator.hasNext(); ) 
		{
			empTOPoolAssgn = (EmpTOPoolAssignment)iterator.next();

			// Employees with no valid assignment get no key in the map, rather than an empty list.
			if (empTOPoolAssgn != null && empTOPoolAssgn.getWorkResourceID() != null)
			{
				empTOPoolAssgnCol = (Collection)mapResults.get(empTOPoolAssgn.getWorkResourceID());
				if (empTOPoolAssgnCol == null) 
				{
					empTOPoolAssgnCol = new ArrayList();
					mapResults.put(empTOPoolAssgn.getWorkResourceID(), empTOPoolAssgnCol);
				}
				empTOPoolAssgnCol.add(empTOPoolAssgn);
			}
		}
		return mapResults;
	}

	public Set getTOPoolIDSetForEmployees(Collection empIDs, Date dtStart, Date dtEnd) throws Exception
	{
		// Returns an empty set, not null, when no employees are given.
		HashSet set = new HashSet(empIDs == null ? 0 : empIDs.size());
		if (empIDs == null || empIDs.isEmpty()) 
		{
			return set;
		}

		//For status, both start time and endtime needs query.
		StringBuffer strSQL = new StringBuffer();
		strSQL.append ("SELECT DISTINCT TOPOOLID  FROM WORKRESOURCETOPOOL A WHERE ");
		strSQL.append (" A.WORKRESOURCEID IN ").append(m_dmo.createInClause(empIDs));
		// A null dtEnd or dtStart leaves that side of the range open.
		if (dtEnd != null)
		{
			strSQL.append (" AND A.STARTTIME <= '").append(JdmoUtil.formatDBString(dtEnd)).append("' ");
		}

		if (dtStart != null)
		{
			// The end comparison is inclusive here (>=), unlike the strict > in
			// getValidEmpTOPoolAssignments.
			strSQL.append (" AND  (A.ENDTIME IS NULL OR A.ENDTIME >= '").append(JdmoUtil.formatDBString(dtStart)).append("') ");
		}

		JdmoRowset rs = m_dmo.createRowset (new String(strSQL));
		while (rs.next())
		{
			set.add(rs.getID(1));
		}
		return set;
	}

	/**
	 * @param empID
	 * @param asOfDate
	 * @return The latest end date of the employee's pool assignments ending before asOfDate
	 */
	public Date getPreviousPoolAssignmentEnd(ID empID, Date asOfDate) throws Exception
	{
		Date prevPoolEnd = null;

		StringBuffer strSQL = new StringBuffer();
		strSQL.append ("SELECT MAX(ENDTIME) FROM WORKRESOURCETOPOOL WHERE WORKRESOURCEID = ");
		strSQL.append (empID.toString());
		// Open-ended assignments are excluded, so a result is found only for assignments that
		// really ended before asOfDate.
		strSQL.append (" AND ENDTIME IS NOT NULL AND ENDTIME < '").append(JdmoUtil.formatDBString(asOfDate)).append("' ");

		JdmoRowset rs = m_dmo.createRowset (new String(strSQL));
		// MAX over no rows still yields one row holding null, so the result is null when nothing
		// matches.
		if (rs.next())
		{
			prevPoolEnd = TimeZoneUtil.toDate(rs.getTimestamp(1));
		}

		return prevPoolEnd;
	}

	/**
	 * @param empID
	 * @param asOfDate
	 * @return the earliest start date of the employee's pool assignments starting after asOfDate
	 */
	public Date getNextPoolAssignmentStart(ID empID, Date asOfDate) throws Exception
	{
		Date nextPoolStart = null;

		StringBuffer strSQL = new StringBuffer();
		strSQL.append ("SELECT  MIN(STARTTIME) FROM WORKRESOURCETOPOOL WHERE WORKRESOURCEID = ");
		strSQL.append (empID.toString());
		strSQL.append (" AND STARTTIME > '").append(JdmoUtil.formatDBString(asOfDate)).append("' ");

		JdmoRowset rs = m_dmo.createRowset (new String(strSQL));
		// MIN over no rows yields null, which is returned as null.
		if (rs.next())
		{
			nextPoolStart = TimeZoneUtil.toDate(rs.getTimestamp(1));
		}

		return nextPoolStart;
	}

	@Override
	public Collection getEffectiveAtTimeRange (ValueObjectEffectivity newObject, Date start, Date end) throws BbmFinderException
	{
		// Assignment types have codes; 2 selects TO pool assignments in getEffectivityAssignments.
		if (newObject instanceof EmpTOPoolAssignment)
		{
			// 2 - TO pool assignment type
			return getEffectivityAssignments(newObject.getParentID(), 2, start, end);
		}
		else{
			return super.getEffectiveAtTimeRange(newObject, start, end);
		}
	}
}
