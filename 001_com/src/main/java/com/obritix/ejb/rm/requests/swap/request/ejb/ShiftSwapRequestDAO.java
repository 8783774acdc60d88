/*
 * Reads and deletes shift-swap requests in the database, extending the generic request aggregate
 * DAO with swap-specific SQL. The base class loads objects through the value-object factory, the
 * shared field description and two child DAOs, one for request items and one for withdrawals, all
 * bound to the same m_dmo connection. Lookup methods either build SQL text over the REQUEST,
 * SHIFTSWAPREQUEST, SHIFTSWAPREQUESTITEM and SHIFTSWAPITEM tables or bind timestamps and IDs as
 * positional parameters. They then walk the resulting rowset into IDs, counts, flags or calendar
 * records. Methods that take a detail level set it before querying and restore the previous one in
 * a finally block, so the DAO's own level survives each call.
 */
package com.obritix.ejb.rm.requests.swap.request.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.rm.ShiftSwapCalendarInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestAggregateDAO;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequestFieldInfo;
import com.obritix.ejb.rm.requests.swap.withdraw.ejb.ShiftSwapWithdrawDAO;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;
import com.obritix.ejb.rm.util.RmUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShiftSwapRequestDAO extends RequestAggregateDAO
{
	/**
	 * Shared by every instance; describes the mapped columns the base class uses to load
	 * ShiftSwapRequest objects.
	 */
	private static FieldInfo fieldInfo = new ShiftSwapRequestFieldInfo();
	private static Category log = Log.initCategory(ShiftSwapRequestDAO.class.getName());

	/**
	 * Ends on the employee column with no operator, so callers append " = " and the employee ID.
	 * The join returns a request once for each of its items that belongs to that employee, so a
	 * request can appear more than once.
	 */
	private static final String m_requestIDsForEmpQuery =
		"select SSRI.SHIFTSWAPREQUESTID from SHIFTSWAPREQUESTITEM SSRI, SHIFTSWAPITEM SSI " +
		"where SSRI.SHIFTSWAPITEMID = SSI.ID and SSI.EMPLOYEEID";

	public ShiftSwapRequestDAO(long detailLevel)
	{
		super(detailLevel);
	}

	/**
	 * Factory used by the base class; the new request carries the DAO's current detail level,
	 * which is the temporarily set one while the detail-level methods below run.
	 */
	protected ValueObjectBase createValueObject()
	{
		return new ShiftSwapRequest(getDetailLevel());
	}

	protected FieldInfo getFieldInfo()
	{
		return fieldInfo;
	}

	/**
	 * Child type 0 yields the item DAO and 1 the withdrawal DAO, both sharing this DAO's m_dmo;
	 * any other value, such as 2, throws IllegalArgumentException naming it.
	 */
	protected DAOBase createChildDAO(int childType)
	{
		if (childType == 0)
			return new ShiftSwapRequestItemDAO(m_dmo);
		else if(childType == 1)
			return new ShiftSwapWithdrawDAO(m_dmo);
		else
			throw new IllegalArgumentException("childType = " + childType);
	}

	/**
	 * Loads full request objects for an employee: the ID query runs first, then the base class
	 * fetches the listed IDs at the requested detail level.
	 */
	public Collection getRequestsByEmployee(ID id, long detailLevel) throws Exception
	{
		Collection requests = Collections.emptyList();
		saveAndSetDetailLevel(detailLevel);
		try{

			StringBuffer strQuery = new StringBuffer(512);
			List reqIDsForEmp = DAOUtil.getIDsUsingSQLQuery(getDMO(),
					m_requestIDsForEmpQuery + " = " + id);
			requests = getObjectsByIDs(reqIDsForEmp);
		}
		finally{
			// Runs whether or not the lookup throws, restoring the detail level that was in place
			// before the call.
			resetDetailLevel();
		}

		return requests;
	}

	/**
	 * Returns only request IDs for the employee; the requested detail level also decides whether
	 * expired requests are filtered out.
	 */
	public Collection getRequestIDsByEmployee(ID id, long detailLevel) throws Exception
	{
		saveAndSetDetailLevel(detailLevel);
		try{
			StringBuffer strQuery = new StringBuffer(512);
			strQuery.append(m_requestIDsForEmpQuery).append(" = ").append(id);

			// Bit 0x2000 of the requested level adds an expiry filter against the current time. A
			// level of 0x2001 keeps only requests whose expiration date is now or later, while
			// 0x0001 returns all of them.
			if((detailLevel & 0x2000L) != 0)
				strQuery.append(" AND SSRI.SHIFTSWAPREQUESTID IN (SELECT A.ID FROM REQUEST A WHERE A.EXPIRATIONDATE >= '").append(
						JdmoUtil.formatDBString(new Date())).append("')");

			return DAOUtil.getIDsUsingSQLQuery(m_dmo, strQuery.toString());
		}
		finally{
			resetDetailLevel();
		}
	}

	/**
	 * Matches the REQUESTTYPE value that the queries in this class filter on.
	 */
	@Override
	protected String getRequestType()
	{
		return "shift-swap";
	}


	/**
	 * Deletes requests raised by employees of the organization, or of the branch when isForBranch
	 * is set, whose swap items start inside the range. Both bounds are included because of
	 * BETWEEN. Employee membership is resolved over the same range before the SQL is built.
	 */
	public void deleteRequestsByStartDateRange(ID organizationID,boolean isForBranch, TimeRange range, ID subType) throws Exception
	{
		Collection orgEmpIDs = RequestUtil.getEmployeeIDsInOrganization(organizationID,isForBranch,range.getStartDate(),range.getEndDate());

		StringBuffer sb =  new StringBuffer(128);
		sb.append("SELECT DISTINCT REQ.ID ")
				.append("FROM   REQUEST REQ, ")
				.append("SHIFTSWAPREQUESTITEM SSRITEM, ")
				.append("SHIFTSWAPITEM SSITEM ")
				.append("WHERE  REQ.EMPLOYEEID IN ")
				.append(m_dmo.createInClause(orgEmpIDs))
				.append("AND REQ.ID = SSRITEM.SHIFTSWAPREQUESTID ")
				.append("AND SSITEM.ID = SSRITEM.SHIFTSWAPITEMID ")
			   .append(" AND SSITEM.STARTTIME BETWEEN '")
			   .append(JdmoUtil.formatDBString(range.getStartDate()))
			   .append("' AND '")
			   .append(JdmoUtil.formatDBString(range.getEndDate()))
			   .append('\'');

		if (!StringUtil.isEmpty(sb.toString()))
			deleteObjects(sb.toString());
	}

	/*
	 * This returns the number of swaps (one-way) that belong to the list of employeeIDs passed for the specified timeframe.
	 */
	public Map<ID, Integer> getNumberOfOneWaySwapsForEmployees(Collection<ID> employeeIDs, Date start, Date end) throws Exception
	{
		//if no employees or no timeframe do nothing
		Map<ID,Integer> map = new HashMap<ID, Integer>();
		// A null employee collection or a missing bound gives an empty map and no query runs.
		if(employeeIDs == null || start == null || end == null){
			return map;
		}

		StringBuilder sb = new StringBuilder();
		// Counts approved one-way swap items of type 'shift' per employee over a half-open window.
		// With start S and end E, an item starting exactly at E is left out, while one starting at
		// S is counted. Employees with no such items get no map entry rather than a zero.
		sb.append("SELECT SI.EMPLOYEEID, COUNT(*) AS NUMBEROFSWAPS ")
		.append("FROM REQUEST R ")
		.append("JOIN SHIFTSWAPREQUEST SR ON SR.ID=R.ID ")
		.append("JOIN SHIFTSWAPREQUESTITEM SRI ON SHIFTSWAPREQUESTID=SR.ID ")
		.append("JOIN SHIFTSWAPITEM SI ON SRI.SHIFTSWAPITEMID=SI.ID ")
		.append("WHERE ")
		.append("SR.SWAPTYPE='one-way' AND ")
		.append("R.REQUESTSTATUS='approved' AND ")
		.append("SI.EMPLOYEEID IN ")
		.append(m_dmo.createInClause(employeeIDs))
		.append(" AND SI.STARTTIME >= ? AND SI.STARTTIME < ? AND ")
		//Also making sure we only consider shift type
		.append("SI.SHIFTTYPE='shift'")
		.append(" group by SI.EMPLOYEEID");

		// The two ? placeholders are bound in order: window start, then window end.
		JdmoQuery query = m_dmo.createQuery(sb.toString(), 2);
		query.setParTimestamp(1, new Timestamp(start.getTime()));
		query.setParTimestamp(2, new Timestamp(end.getTime()));
		JdmoRowset rs = m_dmo.createRowset(query,
				1003,
				1007);
		while (rs.next())
		{
			ID empID = rs.getID("EMPLOYEEID");
			Integer count = rs.getInt("NUMBEROFSWAPS");
			// The query groups by employee, so each ID arrives once and put never replaces an
			// earlier count.
			map.put(empID, count);
		}
		//close the ResultSet 
		rs.close();
		return map;

	}
	//Runs the database query RM_VR_MAX_COUNT_SHIFT_SWAPS_FOR_SHIFT and reports whether the employee is within the maximum number of swaps for the shift
	public boolean isBelowNumberOfSwapsForShift(int numberOfSwaps, ID employeeID, Date shiftStart, Date shiftEnd) throws Exception
	{
		// Invalid input, including a limit of zero or less, reports false.
		if(employeeID == null || shiftStart == null || shiftEnd == null || numberOfSwaps <= 0){
			return false;
		}
		boolean ret = false;

		// The query is named rather than written out; its parameters are bound as limit, employee,
		// shift start and shift end.
		JdmoQuery query = m_dmo.createQuery("RM_VR_MAX_COUNT_SHIFT_SWAPS_FOR_SHIFT", 3);
		query.setParInt(1, numberOfSwaps);
		query.setParID(2, employeeID);
		query.setParTimestamp(3,new Timestamp(shiftStart.getTime()));
		query.setParTimestamp(4,new Timestamp(shiftEnd.getTime()));

		JdmoRowset res = m_dmo.createRowset(query,
				1003,
				1007);

		// Only the last row read decides the result: WITHINMAX of 1 gives true, any other value
		// false, and an empty result leaves false.
		while(res.next())
		{
			int withinMax = res.getInt("WITHINMAX");
			ret = withinMax == 1 ? true: false;
		}

		return ret;
	}

	//Returns the employees on the other side of approved swaps that took a partial part of the given employee's shift
	public Collection<ID> getEmployeeIDsOfPartialSwapsPerShift(ID shiftID, ID employeeID, Date shiftStartTime, Date shiftEndTime) throws BbmFinderException
	{
		JdmoRowset rs = null;
		int result = 0;
		Collection<ID> employeeIDs = new ArrayList<ID>();
		try {
			// The four UNION branches cover each pairing of item order and counterpart shift type.
			// The given employee's partial item for this shift sits at order 0 or 1 and must lie
			// within the shift times. The counterpart item sits at the other order and is either
			// of type 'shift' or not. Each branch also requires the requesting employee to belong
			// to an organization at shift start, with a missing end time replaced by a fixed
			// default so open memberships match. UNION and DISTINCT leave each counterpart
			// employee once.
			String sqlString = "SELECT DISTINCT A.EMPLOYEEID AS EMPLOYEEID FROM " +
					"(SELECT SSI.EMPLOYEEID " +
					"FROM REQUEST REQ, SHIFTSWAPREQUESTITEM SSRI, SHIFTSWAPITEM SSI, WORKRESOURCEORGANIZATION WKRO " +
					"WHERE REQ.ID = SSRI.SHIFTSWAPREQUESTID AND SSRI.SHIFTSWAPITEMID = SSI.ID AND SSRI.ITEMORDER = 1 AND " +
					"REQ.REQUESTTYPE = 'shift-swap' AND REQ.REQUESTSTATUS = 'approved' AND SSI.SHIFTTYPE != 'shift' AND " +
					"REQ.EMPLOYEEID = WKRO.WORKRESOURCEID AND (WKRO.STARTTIME <= ? AND Isnull(WKRO.ENDTIME,'20700101') >= ?) AND " +
			        "EXISTS (SELECT 1 FROM SHIFTSWAPREQUESTITEM SSRI2 JOIN SHIFTSWAPITEM SSI2 " +
			        "ON SSRI2.SHIFTSWAPITEMID = SSI2.ID " +
			        "WHERE SSRI2.SHIFTSWAPREQUESTID = SSRI.SHIFTSWAPREQUESTID AND SSRI2.ITEMORDER = 0 AND SSI2.ISPARTIAL = 1 AND SSI2.SHIFTID = ? " +
			        "AND SSI2.SHIFTTYPE = 'shift' AND SSI2.EMPLOYEEID = ? AND (SSI2.STARTTIME >= ? AND SSI2.ENDTIME <= ?)) " +
			        "UNION " +
			        "SELECT SSI.EMPLOYEEID " +
					"FROM REQUEST REQ, SHIFTSWAPREQUESTITEM SSRI, SHIFTSWAPITEM SSI, WORKRESOURCEORGANIZATION WKRO " +
					"WHERE REQ.ID = SSRI.SHIFTSWAPREQUESTID AND SSRI.SHIFTSWAPITEMID = SSI.ID AND SSRI.ITEMORDER = 0 AND REQ.REQUESTTYPE = 'shift-swap' AND " +
					"REQ.REQUESTSTATUS = 'approved' AND SSI.SHIFTTYPE != 'shift' AND " +
					"REQ.EMPLOYEEID = WKRO.WORKRESOURCEID AND (WKRO.STARTTIME <= ? AND Isnull(WKRO.ENDTIME,'20700101') >= ?) AND " +
			        "EXISTS (SELECT 1 FROM SHIFTSWAPREQUESTITEM SSRI2 JOIN SHIFTSWAPITEM SSI2 " +
			        "ON SSRI2.SHIFTSWAPITEMID = SSI2.ID " +
			        "WHERE SSRI2.SHIFTSWAPREQUESTID = SSRI.SHIFTSWAPREQUESTID AND SSRI2.ITEMORDER = 1 AND SSI2.ISPARTIAL = 1 AND SSI2.SHIFTID = ? AND " +
			        "SSI2.SHIFTTYPE = 'shift' AND SSI2.EMPLOYEEID = ? AND (SSI2.STARTTIME >= ? AND SSI2.ENDTIME <= ?)) " +
			        "UNION " +
			        "SELECT SSI.EMPLOYEEID " +
					"FROM REQUEST REQ, SHIFTSWAPREQUESTITEM SSRI, SHIFTSWAPITEM SSI, WORKRESOURCEORGANIZATION WKRO " +
					"WHERE REQ.ID = SSRI.SHIFTSWAPREQUESTID AND SSRI.SHIFTSWAPITEMID = SSI.ID AND SSRI.ITEMORDER = 0 AND REQ.REQUESTTYPE = 'shift-swap' AND " +
					"REQ.REQUESTSTATUS = 'approved' AND SSI.SHIFTTYPE = 'shift' AND " +
					"REQ.EMPLOYEEID = WKRO.WORKRESOURCEID AND (WKRO.STARTTIME <= ? AND Isnull(WKRO.ENDTIME,'20700101') >= ?) AND " +
			        "EXISTS (SELECT 1 FROM SHIFTSWAPREQUESTITEM SSRI2 JOIN SHIFTSWAPITEM SSI2 " +
			        "ON SSRI2.SHIFTSWAPITEMID = SSI2.ID " +
			        "WHERE SSRI2.SHIFTSWAPREQUESTID = SSRI.SHIFTSWAPREQUESTID AND SSRI2.ITEMORDER = 1 AND SSI2.ISPARTIAL = 1 AND SSI2.SHIFTID = ? " +
			        "AND SSI2.SHIFTTYPE = 'shift' AND SSI2.EMPLOYEEID = ? AND (SSI2.STARTTIME >= ? AND SSI2.ENDTIME <= ?)) " +
			        "UNION " +
			        "SELECT SSI.EMPLOYEEID " +
					"FROM REQUEST REQ, SHIFTSWAPREQUESTITEM SSRI, SHIFTSWAPITEM SSI, WORKRESOURCEORGANIZATION WKRO " +
					"WHERE REQ.ID = SSRI.SHIFTSWAPREQUESTID AND SSRI.SHIFTSWAPITEMID = SSI.ID AND SSRI.ITEMORDER = 1 AND " +
					"REQ.REQUESTTYPE = 'shift-swap' AND REQ.REQUESTSTATUS = 'approved' AND SSI.SHIFTTYPE = 'shift' AND " +
					"REQ.EMPLOYEEID = WKRO.WORKRESOURCEID AND (WKRO.STARTTIME <= ? AND Isnull(WKRO.ENDTIME,'20700101') >= ?) AND " +
			        "EXISTS (SELECT 1 FROM SHIFTSWAPREQUESTITEM SSRI2 JOIN SHIFTSWAPITEM SSI2 " +
			        "ON SSRI2.SHIFTSWAPITEMID = SSI2.ID " +
			        "WHERE SSRI2.SHIFTSWAPREQUESTID = SSRI.SHIFTSWAPREQUESTID AND SSRI2.ITEMORDER = 0 AND SSI2.ISPARTIAL = 1 AND SSI2.SHIFTID = ? " +
			        "AND SSI2.SHIFTTYPE = 'shift' AND SSI2.EMPLOYEEID = ? AND (SSI2.STARTTIME >= ? AND SSI2.ENDTIME <= ?))) A";

			// Every branch takes six parameters in the same order: shift start twice for the
			// membership window, shift ID, employee ID, then shift start and end bounding the
			// partial item. The four groups below repeat this pattern for the branches in
			// sequence.
			JdmoQuery query = m_dmo.createQuery(sqlString, 2);
			query.setParTimestamp(1, TimeZoneUtil.toTimestamp(shiftStartTime));
			query.setParTimestamp(2, TimeZoneUtil.toTimestamp(shiftStartTime));
			query.setParID(3, shiftID);
			query.setParID(4, employeeID);
			query.setParTimestamp(5, TimeZoneUtil.toTimestamp(shiftStartTime));
			query.setParTimestamp(6, TimeZoneUtil.toTimestamp(shiftEndTime));
			
			query.setParTimestamp(7, TimeZoneUtil.toTimestamp(shiftStartTime));
			query.setParTimestamp(8, TimeZoneUtil.toTimestamp(shiftStartTime));
			query.setParID(9, shiftID);
			query.setParID(10, employeeID);
			query.setParTimestamp(11, TimeZoneUtil.toTimestamp(shiftStartTime));
			query.setParTimestamp(12, TimeZoneUtil.toTimestamp(shiftEndTime));
			
			query.setParTimestamp(13, TimeZoneUtil.toTimestamp(shiftStartTime));
			query.setParTimestamp(14, TimeZoneUtil.toTimestamp(shiftStartTime));
			query.setParID(15, shiftID);
			query.setParID(16, employeeID);
			query.setParTimestamp(17, TimeZoneUtil.toTimestamp(shiftStartTime));
			query.setParTimestamp(18, TimeZoneUtil.toTimestamp(shiftEndTime));
			
			query.setParTimestamp(19, TimeZoneUtil.toTimestamp(shiftStartTime));
			query.setParTimestamp(20, TimeZoneUtil.toTimestamp(shiftStartTime));
			query.setParID(21, shiftID);
			query.setParID(22, employeeID);
			query.setParTimestamp(23, TimeZoneUtil.toTimestamp(shiftStartTime));
			query.setParTimestamp(24, TimeZoneUtil.toTimestamp(shiftEndTime));

			rs = m_dmo.createRowset(query,
					1003,
					1007);

			while (rs != null && rs.next())
			{
				// The employee column is read as an int and wrapped back into an ID.
				result = rs.getInt("EMPLOYEEID");
				employeeIDs.add(new ID(result));
			}
			return employeeIDs;
		}
		catch(JdmoException e) {
			// Database errors are rethrown wrapped in BbmFinderException, the exception the method
			// declares.
			throw new BbmFinderException(e);
		}
	} 
	//Check if employee received an approved shift swap within the given period
	public boolean employeeReceivedShiftSwapApproved(ID employeeId, Date startDate, Date endDate) throws BbmFinderException
	{
		JdmoRowset rs = null;
	    boolean result = false;
		try {
			// The dates and employee ID are formatted into the SQL text rather than bound. A
			// matching item must lie wholly inside the start and end dates and overlap the
			// employee's organization membership, where an open-ended membership gets a fixed
			// default end.
			String sqlString = String.format("SELECT 1 from SHIFTSWAPITEM SI " +
					"Inner Join SHIFTSWAPREQUESTITEM SSI on SSI.SHIFTSWAPITEMID = SI.ID " +
					"Inner join SHIFTSWAPREQUEST SR ON  SSI.SHIFTSWAPREQUESTID = SR.ID " +
					"Inner join request R on R.ID=SR.ID " +
					"Inner join WORKRESOURCEORGANIZATION WR ON SI.EMPLOYEEID  = WR.WORKRESOURCEID " +
					"WHERE R.REQUESTTYPE='shift-swap' and R.REQUESTSTATUS='approved' and (WR.STARTTIME<SI.ENDTIME AND Isnull(WR.ENDTIME,'20700101')>SI.STARTTIME) " +
					"and '%s'<=SI.STARTTIME AND SI.ENDTIME<='%s' and SI.EMPLOYEEID=%d"

			,JdmoUtil.formatDBString(startDate),JdmoUtil.formatDBString(endDate), employeeId.toInt());
		
			rs = m_dmo.createRowset(sqlString);
			
			// One row is enough to answer true; the rowset is not read further.
			if (rs != null && rs.next())
			{
				result = true;
			}
			
		    return result;
		}
		catch(JdmoException  e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Pairs swap items of the listed employees with the other party's item in the same approved or
	 * tentative request.
	 */
	public List<ShiftSwapCalendarInfo> getListApprovedShiftSwapCalendarInfo(Date startDateTimeGMT, Date endDateTimeGMT, List<ID> employeeIds) throws BbmFinderException
	{	
		// A null or empty employee list returns early, so the IN list is never built empty.
		if(employeeIds == null || employeeIds.isEmpty()) {
			return Collections.emptyList();
		}

		List<ShiftSwapCalendarInfo> list = new ArrayList<ShiftSwapCalendarInfo>();
		
		try {
			// SwappedShift holds every item of approved or tentative swap requests.
			// SwappedShiftsInInterval keeps items that overlap the window and started less than
			// seven days before the window start. With window start S, an item that began eight
			// days before S and still runs at S is dropped. A is that in-window item and B is the
			// other employee's item in the same request, where B's employee is one of those
			// listed.
			String sql = "\t;with SwappedShift as ( \tselect R.ID as RequestID, ssi.EmployeeID,  ssi.StartTime, ssi.EndTime , ssi.SHIFTTYPE, ssr.SWAPTYPE \tfrom SHIFTSWAPITEM ssi \tinner join SHIFTSWAPREQUESTITEM ssri on ssi.ID = ssri.SHIFTSWAPITEMID  \tinner join SHIFTSWAPREQUEST ssr on ssri.SHIFTSWAPREQUESTID = ssr.ID  \tinner join Request R on ssr.ID = R.ID \twhere R.RequestType = 'shift-swap'  AND R.REQUESTSTATUS in ('approved' ,'tentative') \t), \tSwappedShiftsInInterval as ( \t\tselect RequestID, EmployeeID, StartTime,EndTime, SwapType, ShiftType  \t\tfrom SwappedShift \t\twhere StartTime <= ?  AND EndTime >= ?  and StartTime > ? \t)  \tselect B.EmployeeID, A.StartTime, A.EndTime, A.SwapType, A.SHIFTTYPE, A.EMPLOYEEID, B.STARTTIME, B.ENDTIME, B.SHIFTTYPE \tfrom SwappedShiftsInInterval A \tinner join  SwappedShift   B  \ton A.RequestID = B.RequestID and A.EmployeeID <> B.EmployeeID \twhere B.EmployeeID in  ? ";
		
			//watch out the sql command contains ? for 4 times so pass correct parameters!!!
			
			Date startDateTimeWeekBefore = DateUtil.addDays(startDateTimeGMT, -7);
			
			// Arguments fill the placeholders in order: window end for StartTime <=, window start
			// for EndTime >=, the seven-days-earlier bound for StartTime >, then the employee list
			// for the IN clause.
			JdmoRowset rs = JdmoPreparedStatement.createRowset(m_dmo, sql, 
				endDateTimeGMT,
				startDateTimeGMT,
				startDateTimeWeekBefore,			
				employeeIds);

				while(rs.next()){
					
					ShiftSwapCalendarInfo info = new ShiftSwapCalendarInfo();
					
					// Columns 1 and 7 to 9 come from B, the listed employee's own item. Columns 2
					// to 6 describe A, the other party's in-window item, whose employee becomes
					// the original employee ID.
					info.setEmployeeID(rs.getID(1));
					
					Date dateStart = TimeZoneUtil.toDate(rs.getTimestamp(2));
					Date dateEnd = TimeZoneUtil.toDate(rs.getTimestamp(3));
					
					info.setStartOfSwapItem(dateStart); 
					info.setEndOfSwapItem(dateEnd);
					info.setShiftSwapType(rs.getString(4));
					info.setShiftType(rs.getString(5));
					
					info.setOriginalEmployeeID(rs.getID(6));
					
					Date dateOriginalStart = TimeZoneUtil.toDate(rs.getTimestamp(7));
					Date dateOriginalEnd = TimeZoneUtil.toDate(rs.getTimestamp(8));
					
					info.setStartOriginalItem(dateOriginalStart);
					info.setEndOriginalSwapItem(dateOriginalEnd);
					info.setOriginalShiftType(rs.getString(9));
					
					list.add(info);
				}
			}
			catch(JdmoException e) {
				throw new BbmFinderException(e);
			}
			// The whole result list is dumped only when debug logging is enabled, so the dump
			// string is not built otherwise.
			if(log.isDebugEnabled()) {
				log.debug(RmUtil.dumpCollection(list));
			}
			return list;
	}
}
