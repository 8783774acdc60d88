/*
 * Loads employee TO pool assignments from WORKRESOURCETOPOOL, joined to TOPOOL for the pool name
 * and to EMPLOYEEAM for the employee's end time, and answers related lookups for a date window.
 * The two list finders follow one path: build a parameterized query, map each row to an
 * EmpTOPoolAssignment, drop or clip the row by termination date in checkValidityAndAdjustEndDate,
 * then run checkOverlap on the start-ordered list if asked. getTOPoolsForEmployees groups that
 * list by work resource. The other finders run small distinct or aggregate queries through the
 * inherited m_dmo. Overlap is reported by throwing BbmTimePeriodOverlapException, so callers that
 * request the check must handle it.
 */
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
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EmpTOPoolAssignmentDAO extends WRTimePropertyUpdaterDAO {
	/**
	 * One static FieldInfo is shared by every instance; hasEmployeeInTOPool takes its table name
	 * from it through getFieldInfo.
	 */
	private static FieldInfo m_fieldInfo = new EmpTOPoolAssignmentFieldInfo();

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public EmpTOPoolAssignmentDAO() {
		super();
	}

	public EmpTOPoolAssignmentDAO(Jdmo dmo) {
		super(dmo);
	}

	protected ValueObjectBase createValueObject() {
		return new EmpTOPoolAssignment();
	}

	/**
	 * Returns assignments that touch the window, in start order. A row qualifies when the employee
	 * has no end time or ends on or after dtStart, the assignment starts on or before dtEnd, and
	 * the assignment has no end or ends strictly after dtStart. A null or empty empIDs, or a null
	 * toPoolID, adds no filter for that field.
	 */
	public List<EmpTOPoolAssignment> getValidEmpTOPoolAssignmentsByPool(ID toPoolID, Collection<ID> empIDs,
			Date dtStart, Date dtEnd, boolean bCheckOverlap)
		throws Exception {
		String sql = "SELECT A.ID WORKRESOURCETOPOOLID, A.TOPOOLID, B.NAME, A.WORKRESOURCEID, A.STARTTIME, A.ENDTIME , A.ACTIVITYID, C.ENDTIME TERMINATIONDATE FROM WORKRESOURCETOPOOL A inner join TOPOOL B on A.TOPOOLID = B.ID inner join EMPLOYEEAM C " +
		" on  C.ID=A.WORKRESOURCEID  where ( C.ENDTIME IS NULL" +
				" OR C.ENDTIME >= ? ) " +
				"\t AND\t A.STARTTIME <= ? " +
				" AND  (A.ENDTIME IS NULL" +
				" OR A.ENDTIME > ? ) ";
		JdmoPreparedStatementBuilder builder = new JdmoPreparedStatementBuilder();
		// Values bind in placeholder order: dtStart for the employee end, dtEnd for the assignment
		// start, then dtStart again for the assignment end.
		builder.add(sql, dtStart, dtEnd, dtStart);
		if ((empIDs != null) && !empIDs.isEmpty()) {
			builder.add(" and A.WORKRESOURCEID in ? ", empIDs);
		}
		if(toPoolID != null){
		  builder.add(" AND  A.TOPOOLID= ? ", toPoolID);
		}
		// checkOverlap depends on this ascending start order, because it compares each item only
		// with earlier items.
		builder.add(" ORDER BY A.STARTTIME ASC ");
		JdmoRowset res = JdmoPreparedStatement.createRowset(m_dmo, builder);
		
		ArrayList<EmpTOPoolAssignment> wraList = new ArrayList<EmpTOPoolAssignment>(2);
		while (res.next()) {
			EmpTOPoolAssignment eTOPoolAss = new EmpTOPoolAssignment();
			eTOPoolAss.setOverlap(false);
			eTOPoolAss.setID(res.getID("WORKRESOURCETOPOOLID"));
			eTOPoolAss.setTOPoolID(res.getID("TOPOOLID"));
			eTOPoolAss.setWorkResourceID(res.getID("WORKRESOURCEID"));
			eTOPoolAss.setTOPoolName(res.getString("NAME"));
			eTOPoolAss.setStartTime(TimeZoneUtil.toDate(res.getTimestamp("STARTTIME")));
			eTOPoolAss.setEndTime(TimeZoneUtil.toDate(res.getTimestamp("ENDTIME")));
			eTOPoolAss.setActivityID(res.getID("ACTIVITYID"));
          
			// A dropped row never reaches checkOverlap. A kept row may already have its end
			// clipped to the termination date, so overlaps are judged on the clipped periods.
			Date terminationDate = res.getTimestamp("TERMINATIONDATE");
			if (!checkValidityAndAdjustEndDate(eTOPoolAss, terminationDate)) {
				// terminated, skip
				continue;
			}
			wraList.add(eTOPoolAss);
		}

		// check for overlapped
		if (bCheckOverlap) {
			checkOverlap(wraList);
		}
		return wraList;
	}
	/**
	 * Same query and row mapping as getValidEmpTOPoolAssignmentsByPool, with no pool filter. When
	 * activityIDIsNull is true, only rows without an activity are kept. When it is false, the
	 * activity is not filtered.
	 */
	public List<EmpTOPoolAssignment> getValidEmpTOPoolAssignments(Collection<ID> empIDs,
			Date dtStart, Date dtEnd, boolean bCheckOverlap, boolean activityIDIsNull)
		throws Exception {
		String sql = "SELECT A.ID WORKRESOURCETOPOOLID, A.TOPOOLID, B.NAME, A.WORKRESOURCEID, A.STARTTIME, A.ENDTIME , A.ACTIVITYID, C.ENDTIME TERMINATIONDATE FROM WORKRESOURCETOPOOL A inner join TOPOOL B on A.TOPOOLID = B.ID inner join EMPLOYEEAM C " +
				" on  C.ID=A.WORKRESOURCEID  where ( C.ENDTIME IS NULL" +
						" OR C.ENDTIME >= ? ) " +
						"\t AND\t A.STARTTIME <= ? " +
						" AND  (A.ENDTIME IS NULL" +
						" OR A.ENDTIME > ? ) ";
		JdmoPreparedStatementBuilder builder = new JdmoPreparedStatementBuilder();
		builder.add(sql, dtStart, dtEnd, dtStart);

		if ((empIDs != null) && !empIDs.isEmpty()) {
			builder.add(" and A.WORKRESOURCEID in ? ", empIDs);
		}
		if (activityIDIsNull){
			builder.add(" and A.ACTIVITYID IS NULL ");
		}
		builder.add(" ORDER BY A.STARTTIME ASC ");
		
		JdmoRowset res = JdmoPreparedStatement.createRowset(m_dmo, builder);

		ArrayList<EmpTOPoolAssignment> wraList = new ArrayList<EmpTOPoolAssignment>(2);
		while (res.next()) {
			EmpTOPoolAssignment eTOPoolAss = new EmpTOPoolAssignment();
			eTOPoolAss.setOverlap(false);
			eTOPoolAss.setID(res.getID("WORKRESOURCETOPOOLID"));
			eTOPoolAss.setTOPoolID(res.getID("TOPOOLID"));
			eTOPoolAss.setWorkResourceID(res.getID("WORKRESOURCEID"));
			eTOPoolAss.setTOPoolName(res.getString("NAME"));
			eTOPoolAss.setStartTime(TimeZoneUtil.toDate(res.getTimestamp("STARTTIME")));
			eTOPoolAss.setEndTime(TimeZoneUtil.toDate(res.getTimestamp("ENDTIME")));
			eTOPoolAss.setActivityID(res.getID("ACTIVITYID"));

			Date terminationDate = res.getTimestamp("TERMINATIONDATE");
			if (!checkValidityAndAdjustEndDate(eTOPoolAss, terminationDate)) {
				// terminated, skip
				continue;
			}
			wraList.add(eTOPoolAss);
		}

		// check for overlapped
		if (bCheckOverlap) {
			checkOverlap(wraList);
		}
		return wraList;
	}

	/**
	 * Check the validity of given EmpTOPoolAssignment against the given
	 * termination date, and adjust END date if necessary. An assignment
	 * without a start time is treated as invalid when a termination date exists.
	 * 
	 * @param eTOPoolAss
	 * @param terminationDate
	 * @return true if this employee is still active, otherwise false
	 */
	private boolean checkValidityAndAdjustEndDate(EmpTOPoolAssignment eTOPoolAss, Date terminationDate) {
		if (terminationDate == null) {
			// not terminated, still active
			return true;
		}

		if ((eTOPoolAss.getStartTime() == null) || terminationDate.before(eTOPoolAss.getStartTime())) {
			// terminated before start, no effect
			return false;
		}

		// Example with start day 10 and end day 40: termination on day 25 sets the end to day 25
		// and returns true. Termination on day 50 leaves the end at 40. Termination on day 5 was
		// already rejected above. An open end is always replaced by the termination date.
		if ((eTOPoolAss.getEndTime() == null) || terminationDate.before(eTOPoolAss.getEndTime())) {
			// adjust end time
			eTOPoolAss.setEndTime(terminationDate);
		}

		// still active
		return true;
	}

	/**
	 * Flags every overlapping pair it finds and throws only after the whole scan. For each item,
	 * the inner loop walks back through earlier items and stops at the first one that neither
	 * overlaps it nor is already flagged. Flagged items are stepped over, so a long assignment
	 * behind them is still reached. Example: A spans 1–10, B 2–3, C 5–6. B flags itself and A. C
	 * misses B, but B is flagged, so the loop goes on and finds A.
	 */
	private void checkOverlap(ArrayList arr)
		throws BbmFinderException {
		// assume arr is sorted by START order already
		boolean bHasOverlap = false; 
		ResourceAssignmentAlert alert = null;
		int size = arr.size();
		for (int i = 1; i < size; i++) {
			EmpTOPoolAssignment item_i = (EmpTOPoolAssignment)arr.get(i);
			for (int j = i - 1; j >= 0; j--) {
				EmpTOPoolAssignment item_j = (EmpTOPoolAssignment)arr.get(j);

				if (item_i.overlap(item_j)) {
					item_i.setOverlap(true);
					item_j.setOverlap(true);

					if (!bHasOverlap) {
						// Only the first overlapping pair goes into the alert. Later pairs are
						// flagged but not reported.
						alert = new ResourceAssignmentAlert(item_i.getParentID(),
								item_i.getStartTime(), item_i.getEndTime(), 
								item_j.getStartTime(), item_j.getEndTime(), true);
					}
					bHasOverlap = true;
				} else if (!item_j.isOverlap()) {
					// item_i doesn't overlap with item_j
					// item_i doesn't overlap with previous ones
					break; 
				}
			}
		}

		// The single exception carries the first pair's alert, and every flag has been set before
		// it is raised.
		if (bHasOverlap) {
          BbmTimePeriodOverlapException e = new BbmTimePeriodOverlapException();        
          e.setContent(alert);
          throw e;
		}
	}
	
	/**
	 * Counts assignment rows for the pool with no date filter, so past and future assignments also
	 * count. A null id returns false without querying. Any failure is rethrown wrapped in
	 * BbmFinderException.
	 */
	public boolean hasEmployeeInTOPool(ID toPoolID) throws BbmFinderException {
		if (toPoolID == null) {
			return false;
		}
		try{
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("select count(1) NUMOFEMP from ")
		.append(getFieldInfo().getTableName());
		strSQL.append(" where TOPOOLID = "+toPoolID);		

		JdmoRowset rs = m_dmo.createRowset(new String(strSQL));
		if (!rs.next()) {
			return false;
		}
		int num =  rs.getInt(1);
		return num > 0;
		}catch (Exception e){
			throw new BbmFinderException(e);
		}
	}
	
	/**
	 * Groups the unfiltered list from getValidEmpTOPoolAssignments by work resource id, without an
	 * overlap check. Each list keeps start order. Rows without a work resource are skipped.
	 * Employees with no qualifying rows get no map entry.
	 */
	public Map<ID, List<EmpTOPoolAssignment>> getTOPoolsForEmployees(Collection<ID> empIDs,
			Date dtStart, Date dtEnd)
		throws Exception {
		
		List<EmpTOPoolAssignment>list = this.getValidEmpTOPoolAssignments(empIDs, dtStart,dtEnd,false, false);
		HashMap<ID, List<EmpTOPoolAssignment>> mapResults = new HashMap<ID, List<EmpTOPoolAssignment>>();
		for (EmpTOPoolAssignment assignment : list){
			ID employeeID = assignment.getWorkResourceID();
			if (employeeID == null){
				continue;
			}
			List<EmpTOPoolAssignment> empTOPoolList = mapResults.get(employeeID);
			if (empTOPoolList == null){
				empTOPoolList = new ArrayList<EmpTOPoolAssignment>();
				mapResults.put(employeeID, empTOPoolList);
			}
			empTOPoolList.add(assignment);
		}
		return mapResults;
	}
	/**
	 * Returns the distinct pool ids for the employees in the window. A null or empty empIDs
	 * returns an empty set without querying. A null dtEnd or dtStart drops that bound. The end
	 * bound here is inclusive (>=) and termination dates are not checked, unlike the list finders.
	 */
	public  Set<ID> getTOPoolIDSetForEmployees(Collection<ID> empIDs,Date dtStart, Date dtEnd)
	throws Exception{
		Set<ID> set = new HashSet<ID>(empIDs == null ? 0 : empIDs.size());
		if ((empIDs == null) || empIDs.isEmpty()) {
			return set;
		}
		
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT DISTINCT TOPOOLID  FROM WORKRESOURCETOPOOL A WHERE ");
		strSQL.append(" A.WORKRESOURCEID IN ").append(m_dmo.createInClause(empIDs));
		if (dtEnd != null) {
			strSQL.append(" AND A.STARTTIME <= '").append(JdmoUtil.formatDBString(dtEnd)).append("' ");	
		}
		
		if (dtStart != null) {
			// get all which have no end, or end on or after start
			strSQL.append(" AND  (A.ENDTIME IS NULL" +
			 		        " OR A.ENDTIME >= '")
			      .append(JdmoUtil.formatDBString(dtStart)).append("') ");	
		}
		
		JdmoRowset rs = m_dmo.createRowset(new String(strSQL));
		while (rs.next()) {			
			set.add(rs.getID(1));		
		}
		return set;
		
	}

	/**
	 * Finds the latest end strictly before asOfDate among assignments that have an end. empID must
	 * be non-null. The aggregate yields one row even with no match, holding a null value.
	 */
	public Date getPreviousPoolAssignmentEnd(ID empID, Date asOfDate)
		throws Exception {
		Date prevPoolEnd = null;
		StringBuffer strSQL = new StringBuffer();
	    strSQL.append("SELECT MAX(ENDTIME) FROM WORKRESOURCETOPOOL WHERE WORKRESOURCEID = ");
		strSQL.append(empID.toString());
		strSQL.append(" AND ENDTIME IS NOT NULL AND ENDTIME < '").append(JdmoUtil.formatDBString(asOfDate))
		    .append("' ");	
		JdmoRowset rs = m_dmo.createRowset(new String(strSQL));
		if (rs.next()) {
			prevPoolEnd = TimeZoneUtil.toDate(rs.getTimestamp(1));
		}					        		
		return prevPoolEnd;
	}

	/**
	 * Finds the earliest start strictly after asOfDate, so an assignment starting exactly at
	 * asOfDate is not counted.
	 */
	public Date getNextPoolAssignmentStart(ID empID, Date asOfDate)
		throws Exception {
		Date nextPoolStart = null;
		StringBuffer strSQL = new StringBuffer();
	    strSQL.append("SELECT  MIN(STARTTIME) FROM WORKRESOURCETOPOOL WHERE WORKRESOURCEID = ");
		strSQL.append(empID.toString());
		strSQL.append(" AND STARTTIME > '").append(JdmoUtil.formatDBString(asOfDate))
		    .append("' ");	
		JdmoRowset rs = m_dmo.createRowset(new String(strSQL));
		if (rs.next()) {
			nextPoolStart = TimeZoneUtil.toDate(rs.getTimestamp(1));
		}					        		
		return nextPoolStart;
	}
	
	/**
	 * EmpTOPoolAssignment objects are resolved through getEffectivityAssignments by parent id. Any
	 * other type falls back to the superclass lookup.
	 */
	@Override
	public Collection getEffectiveAtTimeRange(ValueObjectEffectivity newObject,
			Date start, Date end) throws BbmFinderException {
		if (newObject instanceof EmpTOPoolAssignment) {
			return getEffectivityAssignments(newObject.getParentID(), 2,
					start, end);
		}
		return super.getEffectiveAtTimeRange(newObject, start, end);
	}	
	
}
