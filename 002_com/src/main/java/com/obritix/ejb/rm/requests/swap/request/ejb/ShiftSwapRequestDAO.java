/*
 * Stores, loads and queries shift swap requests, building on the generic request handling of
 * RequestAggregateDAO. The base class builds objects through createValueObject, getFieldInfo and
 * createChildDAO, where child type 0 gives the request items and 1 the withdraw records. The
 * remaining methods run their own SQL through m_dmo over the REQUEST, SHIFTSWAPREQUEST,
 * SHIFTSWAPREQUESTITEM and SHIFTSWAPITEM tables, joining WORKRESOURCEORGANIZATION where
 * organization membership matters. The two employee lookups switch the detail level with
 * saveAndSetDetailLevel and restore it in a finally block, so every call with its own detail level
 * leaves the DAO's level as it was.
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

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data access object for shift swap requests.
 */
public class ShiftSwapRequestDAO extends RequestAggregateDAO {
    /**
     * Shared by all instances and handed to the base class by getFieldInfo, so field metadata is
     * built once per class load.
     */
    static private FieldInfo fieldInfo = new ShiftSwapRequestFieldInfo();
    static private Category log = Log.initCategory(ShiftSwapRequestDAO.class.getName());
    /**
     * The text ends with "SSI.EMPLOYEEID", so callers must append " = " and the ID. There is no
     * DISTINCT, so a request with two items of the same employee returns its ID twice.
     */
    private static final String m_requestIDsForEmpQuery = "select SSRI.SHIFTSWAPREQUESTID from SHIFTSWAPREQUESTITEM SSRI, SHIFTSWAPITEM SSI where SSRI.SHIFTSWAPITEMID = SSI.ID and SSI.EMPLOYEEID";
    
    /**
     * The detail level given here is the default that saveAndSetDetailLevel temporarily overrides
     * and resetDetailLevel brings back.
     */
    public ShiftSwapRequestDAO( long detailLevel ) {
    	super( detailLevel );
    }
    
    @Override
    protected ValueObjectBase createValueObject() {
        // Uses the current detail level, which is the temporary one while a lookup such as
        // getRequestsByEmployee is running.
        return new ShiftSwapRequest( getDetailLevel() );
    }
    
    @Override
    protected FieldInfo getFieldInfo() {
        return fieldInfo;
    }
    
    /**
     * The base class asks for children by index. Both child DAOs share this DAO's m_dmo, so they
     * work on the same data access object. Any index other than 0 or 1 throws
     * IllegalArgumentException.
     */
    protected DAOBase createChildDAO( int childType ) {
    	if ( childType == 0 ) {
    		return new ShiftSwapRequestItemDAO( m_dmo );
    	} else if (childType == 1) {
    		return new ShiftSwapWithdrawDAO( m_dmo );
    	} else {
    		throw new IllegalArgumentException( "childType = " + childType );
    	}
    }
    
    @Override
    public Collection getRequestsByEmployee( ID employeeID, long detailLevel ) throws Exception {
    	// Starts as an immutable empty list, but the value actually returned comes from
    	// getObjectsByIDs inside the try block.
    	Collection requests = Collections.emptyList();
    	// The detail level must be set before getObjectsByIDs runs, because that call builds its
    	// objects through createValueObject at this level. The finally block restores the previous
    	// level even when the query throws.
    	saveAndSetDetailLevel( detailLevel );
    	try {
			StringBuffer query = new StringBuffer( 512 );

    	    // First collects the request IDs in which the employee owns a swap item, then loads
    	    // the full requests for those IDs in a second step.
    	    List reqIDsForEmp = DAOUtil.getIDsUsingSQLQuery( getDMO(), m_requestIDsForEmpQuery + " = " + employeeID ); 
			requests = getObjectsByIDs( reqIDsForEmp );
			return requests;
		} finally {
			resetDetailLevel();
		}
    }
    

    @Override
    public Collection getRequestIDsByEmployee(ID empID, long detailLevel) throws Exception {
        // Only IDs are returned here, but the level is still set and reset so the bit test below
        // and any base class behaviour see the requested level.
        saveAndSetDetailLevel(detailLevel);
        try {
            StringBuffer strQuery = new StringBuffer(512);
            strQuery.append(m_requestIDsForEmpQuery).append(" = ").append(empID);
            // When bit 0x2000 of the requested detail level is set, requests are limited to those
            // that have not yet expired.
            if ( ( detailLevel & 0x2000L ) != 0 ) {
              // Compares EXPIRATIONDATE with the current time formatted for the database. A
              // request expiring exactly now is still kept because of the ">=".
              strQuery.append(" AND SSRI.SHIFTSWAPREQUESTID IN (SELECT A.ID FROM REQUEST A WHERE A.EXPIRATIONDATE >= '").append(JdmoUtil.formatDBString(new Date())).append("')");
            }
            return DAOUtil.getIDsUsingSQLQuery(m_dmo, strQuery.toString());
        } 
        finally {
            resetDetailLevel();
        }
    }
    
    @Override
    protected String getRequestType() {
    	return "shift-swap";
    }

	/**
	 * Deletes the shift swap requests of the organization's employees whose swap items start within the given range.
	 */
	public void deleteRequestsByStartDateRange(ID organizationID, boolean isForBranch, TimeRange range, ID subType) throws Exception {

        // The employees are resolved for the same start and end as the deletion range, and
        // isForBranch is passed through unchanged.
        Collection orgEmpIDs = RequestUtil.getEmployeeIDsInOrganization( organizationID, isForBranch, range.getStartDate(), range.getEndDate() );
		
        StringBuffer sb = new StringBuffer(128);
        // The employee filter applies to the requester (REQ.EMPLOYEEID), while the time filter may
        // match any item of the request. A request is therefore deleted when any of its items,
        // including the other employee's item, starts inside the range. BETWEEN includes both ends
        // of the range.
        sb.append("SELECT DISTINCT REQ.ID ")
	    	.append("FROM   REQUEST REQ, ")
	    	.append("SHIFTSWAPREQUESTITEM SSRITEM, ")
	    	.append("SHIFTSWAPITEM SSITEM ")
	    	.append("WHERE  REQ.EMPLOYEEID IN ")
	    	.append(m_dmo.createInClause(orgEmpIDs))
	    	.append("AND REQ.ID = SSRITEM.SHIFTSWAPREQUESTID ")
	    	.append("AND SSITEM.ID = SSRITEM.SHIFTSWAPITEMID ")
	    	.append(" AND SSITEM.STARTTIME BETWEEN '")
	        .append(JdmoUtil.formatDBString(range.getStartDate())).append("' AND '")
	        .append(JdmoUtil.formatDBString(range.getEndDate()))
	        .append('\'');

        // The built string always contains the SELECT text, so deleteObjects runs on every call
        // with the query that selects the IDs to delete.
        if (!StringUtil.isEmpty(sb.toString())) {
        	deleteObjects(sb.toString());
        }

    }
    
    /**
     * Calculates the number of one-way swaps for employees in a time interval.
     * 
     * @param employeeIDs the employee IDs for which the number of one way swaps should be calculated.
     * @param start the start time of the interval.
     * @param end the end time of the interval.
     * @return a map, the keys are the employee IDs and their values the number of one way swaps.
     * @throws Exception
     */
    public Map<ID,Integer> getNumberOfOneWaySwapsForEmployees( Collection<ID> employeeIDs, Date start, Date end) throws Exception {
        // Employees without matching swaps get no entry at all rather than a 0 count, so callers
        // must treat a missing key as zero.
        Map<ID,Integer> map = new HashMap<ID,Integer>();
        // If the employee collection, start or end is null, the method returns the empty map
        // without touching the database.
        if ( employeeIDs == null || start == null || end == null) {
            return map;
        }
        StringBuilder sb = new StringBuilder();
        // Counts swap items, not requests: one item per approved one-way request whose type is
        // 'shift' and whose start time lies in the half-open interval [start, end). A shift
        // starting exactly at end is not counted.
        sb.append("SELECT SI.EMPLOYEEID, COUNT(*) AS NUMBEROFSWAPS ")
        .append("FROM REQUEST R ")
        .append("JOIN SHIFTSWAPREQUEST SR ")
        .append("ON SR.ID=R.ID ")
        .append("JOIN SHIFTSWAPREQUESTITEM SRI ")
        .append("ON SHIFTSWAPREQUESTID=SR.ID ")
        .append("JOIN SHIFTSWAPITEM SI ")
        .append("ON SRI.SHIFTSWAPITEMID=SI.ID ")
        .append("WHERE ")
        .append("SR.SWAPTYPE='one-way' AND ")
        .append("R.REQUESTSTATUS='approved' AND ")
        .append("SI.EMPLOYEEID IN ").append(m_dmo.createInClause(employeeIDs))
        .append(" AND SI.STARTTIME >= ? AND ")
        .append("SI.STARTTIME < ? AND ")
        .append("SI.SHIFTTYPE='shift'")
        .append(" group by ")
        .append("SI.EMPLOYEEID");
        
        // The two "?" placeholders are the interval bounds, bound in text order: 1 is start and 2
        // is end.
        JdmoQuery query = m_dmo.createQuery(sb.toString(), JdmoQuery.TYPE_PREPARED);
        query.setParTimestamp(1,new Timestamp(start.getTime()));
        query.setParTimestamp(2,new Timestamp(end.getTime()));
        JdmoRowset rs = m_dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        
        // The GROUP BY yields at most one row per employee, so each put writes a fresh key. For
        // example, three qualifying items of employee 7 give the row (7, 3) and the entry 7 -> 3.
        while (rs.next()) {
            ID empID = rs.getID("EMPLOYEEID");
            Integer count = rs.getInt("NUMBEROFSWAPS");
            map.put(empID, count);
        }
        
        rs.close();
        return map;
    }


    /**
     * Collects the start times of approved one-way swap items of employees in a time interval.
     * 
     * @param employeeIDs the employee IDs for which the swap items should be collected.
     * @param start the start time of the interval.
     * @param end the end time of the interval.
     * @return two maps keyed by employee ID: the first holds the start times of swapped shifts,
     *         the second those of swapped time-offs.
     * @throws Exception
     */
    public Collection<Map<ID,Collection<Timestamp>>> getNormalizedNumberOfOneWaySwapsForEmployees( Collection<ID> employeeIDs, Date start, Date end) throws Exception {
        // Holds the shift start times and is added to the result first. map2 holds the time-off
        // start times and is added second, so callers rely on index 0 being shifts and index 1
        // time-offs.
        Map<ID,Collection<Timestamp>> map = new HashMap<ID,Collection<Timestamp>>();
        Map<ID,Collection<Timestamp>> map2 = new HashMap<ID,Collection<Timestamp>>();
        List<Map<ID,Collection<Timestamp>>> mapList = new ArrayList<Map<ID,Collection<Timestamp>>>();
        
        // Null input returns a list with no maps at all instead of two empty maps, so callers must
        // check the size before indexing.
        if ( employeeIDs == null || start == null || end == null) {
            return mapList;
        }
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        // Grouping by employee and start time turns several items with the same start into one
        // row, so each start time appears at most once per employee in the result.
        sb.append("SELECT SI.EMPLOYEEID, SI.STARTTIME ")
        .append("FROM REQUEST R ")
        .append("JOIN SHIFTSWAPREQUEST SR ")
        .append("ON SR.ID=R.ID ")
        .append("JOIN SHIFTSWAPREQUESTITEM SRI ")
        .append("ON SHIFTSWAPREQUESTID=SR.ID ")
        .append("JOIN SHIFTSWAPITEM SI ")
        .append("ON SRI.SHIFTSWAPITEMID=SI.ID ")
        .append("WHERE ")
        .append("SR.SWAPTYPE='one-way' AND ")
        .append("R.REQUESTSTATUS='approved' AND ")
        .append("SI.EMPLOYEEID IN ").append(m_dmo.createInClause(employeeIDs))
        .append(" AND SI.STARTTIME >= ? AND ")
        .append("SI.STARTTIME < ? AND ")
        .append("SI.SHIFTTYPE='shift'")
        .append(" group by ")
        .append("SI.EMPLOYEEID")
        .append(", ") .append("SI.STARTTIME");
        
        JdmoQuery query = m_dmo.createQuery(sb.toString(), JdmoQuery.TYPE_PREPARED);
        query.setParTimestamp(1,new Timestamp(start.getTime()));
        query.setParTimestamp(2,new Timestamp(end.getTime()));
        JdmoRowset rs = m_dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        // The rowset is fully read into map before it is closed, and only then does the second
        // query run.
        mapList.add(createEmployeeTimeStampMap(rs, map));
        rs.close();
        
        // Same query as above except that SHIFTTYPE is 'time-off'. Both queries bind the same two
        // interval parameters.
        sb2.append("SELECT SI.EMPLOYEEID, SI.STARTTIME ")
        .append("FROM REQUEST R ")
        .append("JOIN SHIFTSWAPREQUEST SR ")
        .append("ON SR.ID=R.ID ")
        .append("JOIN SHIFTSWAPREQUESTITEM SRI ")
        .append("ON SHIFTSWAPREQUESTID=SR.ID ")
        .append("JOIN SHIFTSWAPITEM SI ")
        .append("ON SRI.SHIFTSWAPITEMID=SI.ID ")
        .append("WHERE ")
        .append("SR.SWAPTYPE='one-way' AND ")
        .append("R.REQUESTSTATUS='approved' AND ")
        .append("SI.EMPLOYEEID IN ").append(m_dmo.createInClause(employeeIDs))
        .append(" AND SI.STARTTIME >= ? AND ")
        .append("SI.STARTTIME < ? AND ")
        .append("SI.SHIFTTYPE='time-off'")
        .append(" group by ")
        .append("SI.EMPLOYEEID")
        .append(", ") .append("SI.STARTTIME");
        
        JdmoQuery query2 = m_dmo.createQuery(sb2.toString(), JdmoQuery.TYPE_PREPARED);
        query2.setParTimestamp(1,new Timestamp(start.getTime()));
        query2.setParTimestamp(2,new Timestamp(end.getTime()));
        JdmoRowset rs2 = m_dmo.createRowset(query2, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        mapList.add(createEmployeeTimeStampMap(rs2, map2));
        rs2.close();
        return mapList;
    }
    
    /**
     * Groups rows by employee, keeping start times in the order the rows arrive. For example, the
     * rows (5, t1), (5, t2), (7, t3) give {5: [t1, t2], 7: [t3]}. The given map is filled in place
     * and also returned.
     */
    private Map<ID,Collection<Timestamp>> createEmployeeTimeStampMap(JdmoRowset rs, Map<ID,Collection<Timestamp>> map) throws Exception {
        Collection timeStamps = null;
        while (rs.next()) {
            ID empID = rs.getID("EMPLOYEEID");
            Timestamp startTime = rs.getTimestamp("STARTTIME");
            // A list is created only when an employee first appears. Later rows of that employee
            // append to the same list.
            timeStamps = map.get(empID);
            if (timeStamps == null) {
            	timeStamps = new ArrayList<Timestamp>();
                map.put(empID, timeStamps);
            }
            timeStamps.add(startTime);
        }
        
        return map;
    }
    
    /**
     * Checks whether the employee's shift swaps within a shift's time interval stay below the given maximum.
     * @param numberOfSwaps the maximal number of allowed swaps
     * @param employeeID the employee to check
     * @param shiftStart start of the shift
     * @param shiftEnd end of the shift
     * @return true if the new shift swap does not exceed the threshold.
     * @throws Exception
     */
    public boolean isBelowNumberOfSwapsForShift(int numberOfSwaps, ID employeeID, Date shiftStart, Date shiftEnd) throws Exception {
    	// Returns false when any argument is null or the allowed maximum is zero or negative, so
    	// such input is never treated as "below the limit".
    	if(employeeID == null || shiftStart == null || shiftEnd == null || numberOfSwaps <= 0) {
    		return false;
    	}
    	
    	boolean ret = false;
		// The check runs in a stored procedure. Its four parameters are the maximum, the employee
		// and the shift's start and end, in that order.
		JdmoQuery query = m_dmo.createQuery( "RM_VR_MAX_COUNT_SHIFT_SWAPS_FOR_SHIFT", JdmoQuery.TYPE_PROCEDURE_ROWS );
		query.setParInt( 1, numberOfSwaps);
		query.setParID( 2, employeeID );
		query.setParTimestamp( 3, new Timestamp( shiftStart.getTime() ) );
		query.setParTimestamp( 4, new Timestamp( shiftEnd.getTime() ) );

		JdmoRowset res = m_dmo.createRowset( query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY );
		
		// Each row overwrites the result, so only the last row's WITHINMAX counts. With no rows
		// the method returns false. Only the value 1 means true.
		while (res.next()) {
			int withinMax = res.getInt("WITHINMAX");
        	ret = (withinMax == 1);
		}
		return ret;
    }
    
	/**
	 * Finds the counterpart employees of approved shift-swap requests in which the given
	 * employee's partial 'shift' item for this shift lies inside [shiftStartTime, shiftEndTime].
	 * The four UNION branches cover the employee's item at item order 0 or 1, each paired with a
	 * counterpart item of the opposite order whose type is or is not 'shift'. The requester must
	 * belong to an organization whose membership covers shiftStartTime.
	 */
	public Collection<ID> getEmployeeIDsOfPartialSwapsPerShift(ID shiftID, ID employeeID, Date shiftStartTime, Date shiftEndTime) throws BbmFinderException
	{
		JdmoRowset rs = null;
		int result = 0;
		Collection<ID> employeeIDs = new ArrayList<ID>();
		try {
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

			// Each branch takes six parameters in the same order: the membership check twice with
			// the shift start, then the shift ID, the employee, and the interval start and end.
			// For example, branch three starts at index 13.
			JdmoQuery query = m_dmo.createQuery(sqlString, JdmoQuery.TYPE_PREPARED);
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
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);

			try {
			// The null test on rs is part of the loop condition, so a null rowset simply yields an
			// empty collection.
			while (rs != null && rs.next())
			{
				// Employee IDs are read as int and wrapped in new ID objects. UNION and the outer
				// DISTINCT already make every returned ID unique.
				result = rs.getInt("EMPLOYEEID");
				employeeIDs.add(new ID(result));
			}
			} finally {
				if (rs != null) {
					rs.close();
				}
			}
			return employeeIDs;
		}
		catch(JdmoException e) {
			// Only JdmoException is converted into the finder exception. Other runtime exceptions
			// pass through unchanged.
			throw new BbmFinderException(e);
		}
	}

    /**
     * Returns the IDs of the employees on the other side of approved shift swaps in which the given
     * employee partially swapped a shift lying within the given shift interval.
     */
    public Collection<ID> getEmployeeIDsOfPartialSwapsPerShift(ID employeeID, Date shiftStartTime, Date shiftEndTime)  
    throws BbmFinderException 
    { 
        // Same four-branch query as the overload above, but without the SHIFTID condition, so any
        // partial shift item of the employee inside the interval qualifies.
        JdmoRowset rs = null; 
        int result=0; 
        Collection<ID> employeeIDs=new ArrayList<ID>(); 
        try { 
        	 String sqlString = 
             	 "SELECT DISTINCT A.EMPLOYEEID AS EMPLOYEEID " +
             	 "FROM (" +
             		"SELECT SSI.EMPLOYEEID FROM REQUEST REQ, SHIFTSWAPREQUESTITEM SSRI, SHIFTSWAPITEM SSI, WORKRESOURCEORGANIZATION WKRO " +
             		"WHERE REQ.ID = SSRI.SHIFTSWAPREQUESTID AND SSRI.SHIFTSWAPITEMID = SSI.ID " +
             			"AND SSRI.ITEMORDER = 1 AND REQ.REQUESTTYPE = 'shift-swap' AND REQ.REQUESTSTATUS = 'approved' " +
             			"AND SSI.SHIFTTYPE != 'shift' AND REQ.EMPLOYEEID = WKRO.WORKRESOURCEID " +
             			"AND (WKRO.STARTTIME <= ? AND Isnull(WKRO.ENDTIME,'20700101') >= ?) " +
             			"AND EXISTS (" +
             				"SELECT 1 FROM SHIFTSWAPREQUESTITEM SSRI2 JOIN SHIFTSWAPITEM SSI2 ON SSRI2.SHIFTSWAPITEMID = SSI2.ID " +
             				"WHERE SSRI2.SHIFTSWAPREQUESTID = SSRI.SHIFTSWAPREQUESTID AND SSRI2.ITEMORDER = 0 AND SSI2.ISPARTIAL = 1 " +
                 				"AND SSI2.SHIFTTYPE = 'shift' AND SSI2.EMPLOYEEID = ? AND (SSI2.STARTTIME >= ? AND SSI2.ENDTIME <= ?)" +
             		 ") " +
             	 "UNION " +
             	 "SELECT SSI.EMPLOYEEID FROM REQUEST REQ, SHIFTSWAPREQUESTITEM SSRI, SHIFTSWAPITEM SSI, WORKRESOURCEORGANIZATION WKRO " +
             		 "WHERE REQ.ID = SSRI.SHIFTSWAPREQUESTID AND SSRI.SHIFTSWAPITEMID = SSI.ID " +
             			"AND SSRI.ITEMORDER = 0 AND REQ.REQUESTTYPE = 'shift-swap' AND REQ.REQUESTSTATUS = 'approved' " +
             			"AND SSI.SHIFTTYPE != 'shift' AND REQ.EMPLOYEEID = WKRO.WORKRESOURCEID " +
             			"AND (WKRO.STARTTIME <= ? AND Isnull(WKRO.ENDTIME,'20700101') >= ?) " +
             			"AND EXISTS (" +
             				"SELECT 1 FROM SHIFTSWAPREQUESTITEM SSRI2 JOIN SHIFTSWAPITEM SSI2 ON SSRI2.SHIFTSWAPITEMID = SSI2.ID " +
             				"WHERE SSRI2.SHIFTSWAPREQUESTID = SSRI.SHIFTSWAPREQUESTID AND SSRI2.ITEMORDER = 1 AND SSI2.ISPARTIAL = 1 " +
                 				"AND SSI2.SHIFTTYPE = 'shift' AND SSI2.EMPLOYEEID = ? AND (SSI2.STARTTIME >= ? AND SSI2.ENDTIME <= ?)" +
             			 ") " +
             	 "UNION " +
             	 "SELECT SSI.EMPLOYEEID FROM REQUEST REQ, SHIFTSWAPREQUESTITEM SSRI, SHIFTSWAPITEM SSI, WORKRESOURCEORGANIZATION WKRO " +
             		"WHERE REQ.ID = SSRI.SHIFTSWAPREQUESTID AND SSRI.SHIFTSWAPITEMID = SSI.ID " +
             			"AND SSRI.ITEMORDER = 0 AND REQ.REQUESTTYPE = 'shift-swap' AND REQ.REQUESTSTATUS = 'approved' " +
             			"AND SSI.SHIFTTYPE = 'shift' AND REQ.EMPLOYEEID = WKRO.WORKRESOURCEID " +
             			"AND (WKRO.STARTTIME <= ? AND Isnull(WKRO.ENDTIME,'20700101') >= ?) " +
             			"AND EXISTS (" +
             				"SELECT 1 FROM SHIFTSWAPREQUESTITEM SSRI2 JOIN SHIFTSWAPITEM SSI2 ON SSRI2.SHIFTSWAPITEMID = SSI2.ID " +
             				"WHERE SSRI2.SHIFTSWAPREQUESTID = SSRI.SHIFTSWAPREQUESTID AND SSRI2.ITEMORDER = 1 AND SSI2.ISPARTIAL = 1 " +
                 				"AND SSI2.SHIFTTYPE = 'shift' AND SSI2.EMPLOYEEID = ? AND (SSI2.STARTTIME >= ? AND SSI2.ENDTIME <= ?)" +
             				") " +
             	 "UNION " +
             	 "SELECT SSI.EMPLOYEEID FROM REQUEST REQ, SHIFTSWAPREQUESTITEM SSRI, SHIFTSWAPITEM SSI, WORKRESOURCEORGANIZATION WKRO " +
             		"WHERE REQ.ID = SSRI.SHIFTSWAPREQUESTID AND SSRI.SHIFTSWAPITEMID = SSI.ID " +
             			"AND SSRI.ITEMORDER = 1 AND REQ.REQUESTTYPE = 'shift-swap' AND REQ.REQUESTSTATUS = 'approved' " +
             			"AND SSI.SHIFTTYPE = 'shift' AND REQ.EMPLOYEEID = WKRO.WORKRESOURCEID " +
             			"AND (WKRO.STARTTIME <= ? AND Isnull(WKRO.ENDTIME,'20700101') >= ?) " +
             			"AND EXISTS (" +
             				"SELECT 1 FROM SHIFTSWAPREQUESTITEM SSRI2 JOIN SHIFTSWAPITEM SSI2 ON SSRI2.SHIFTSWAPITEMID = SSI2.ID " +
             				"WHERE SSRI2.SHIFTSWAPREQUESTID = SSRI.SHIFTSWAPREQUESTID AND SSRI2.ITEMORDER = 0 AND SSI2.ISPARTIAL = 1 " +
                 				"AND SSI2.SHIFTTYPE = 'shift' AND SSI2.EMPLOYEEID = ? AND (SSI2.STARTTIME >= ? AND SSI2.ENDTIME <= ?)" +
             				")" +
             	") A"; 
            // With the shift ID removed, each branch takes five parameters: the shift start twice,
            // the employee, and the interval start and end. The indexes run 1-5, 6-10, 11-15 and
            // 16-20.
            JdmoQuery query = m_dmo.createQuery(sqlString, JdmoQuery.TYPE_PREPARED);
            query.setParTimestamp(1, TimeZoneUtil.toTimestamp(shiftStartTime));
            query.setParTimestamp(2, TimeZoneUtil.toTimestamp(shiftStartTime));
            query.setParID(3, employeeID);
            query.setParTimestamp(4, TimeZoneUtil.toTimestamp(shiftStartTime));
            query.setParTimestamp(5, TimeZoneUtil.toTimestamp(shiftEndTime));

            query.setParTimestamp(6, TimeZoneUtil.toTimestamp(shiftStartTime));
            query.setParTimestamp(7, TimeZoneUtil.toTimestamp(shiftStartTime));
            query.setParID(8, employeeID);
            query.setParTimestamp(9, TimeZoneUtil.toTimestamp(shiftStartTime));
            query.setParTimestamp(10, TimeZoneUtil.toTimestamp(shiftEndTime));
            
            query.setParTimestamp(11, TimeZoneUtil.toTimestamp(shiftStartTime));
            query.setParTimestamp(12, TimeZoneUtil.toTimestamp(shiftStartTime));
            query.setParID(13, employeeID);
            query.setParTimestamp(14, TimeZoneUtil.toTimestamp(shiftStartTime));
            query.setParTimestamp(15, TimeZoneUtil.toTimestamp(shiftEndTime));
            
            query.setParTimestamp(16, TimeZoneUtil.toTimestamp(shiftStartTime));
            query.setParTimestamp(17, TimeZoneUtil.toTimestamp(shiftStartTime));
            query.setParID(18, employeeID);
            query.setParTimestamp(19, TimeZoneUtil.toTimestamp(shiftStartTime));
            query.setParTimestamp(20, TimeZoneUtil.toTimestamp(shiftEndTime));
            
            rs = m_dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY); 
            // The rowset is closed in finally only when one was created. A null rowset leaves the
            // collection empty.
            if (rs != null) { 
                try {
                while(rs.next()) { 
                    result = rs.getInt("EMPLOYEEID");
                    employeeIDs.add(new ID(result));
                } 
                } finally {
                    rs.close();
                }
            } 
        } 
        catch (JdmoException jdmo){ 
            throw new BbmFinderException(jdmo); 
        } 
        
        return employeeIDs; 
    }
    /**
     * Determines if there is an approved shift-swap item of the employee that lies
     * within [startDate, endDate] while the employee belongs to an organization.
     * @param employeeId the employee to check
     * @param startDate start of the interval
     * @param endDate end of the interval
     * @return true if such a swap item exists
     * @throws BbmFinderException
     */
    public boolean employeeReceivedShiftSwapApproved( ID employeeId,  Date startDate, Date endDate) throws BbmFinderException {
    	
    	// The result stays false unless the query returns at least one row.
    	JdmoRowset rs = null;
    	boolean result = false;
        try{
	        // The item must lie completely inside [startDate, endDate], with both ends inclusive.
	        // Its time must also overlap a membership of the same employee, where a missing
	        // membership end is replaced by a fixed far date. The dates and the integer employee
	        // ID are formatted directly into the SQL text, so no parameters are bound.
	        String sqlString = String.format(	  		
	        		"SELECT 1 from SHIFTSWAPITEM SI " 
	        		+ "Inner Join SHIFTSWAPREQUESTITEM SSI on SSI.SHIFTSWAPITEMID = SI.ID " 
	        		+ "Inner join SHIFTSWAPREQUEST SR ON  SSI.SHIFTSWAPREQUESTID = SR.ID "
	        		+ "Inner join request R on R.ID=SR.ID "
	        		+ "Inner join WORKRESOURCEORGANIZATION WR ON SI.EMPLOYEEID  = WR.WORKRESOURCEID "
	        		+ "WHERE R.REQUESTTYPE='shift-swap' and R.REQUESTSTATUS='approved' " 
	        		+ "and (WR.STARTTIME<SI.ENDTIME AND Isnull(WR.ENDTIME,'20700101')>SI.STARTTIME) "
	        		+ "and '%s'<=SI.STARTTIME AND SI.ENDTIME<='%s' "
	        		+ "and SI.EMPLOYEEID=%d",
	        		JdmoUtil.formatDBString(startDate),
	        		JdmoUtil.formatDBString(endDate),
	        		employeeId.toInt());
    	
        // Builds the rowset straight from the finished SQL string, unlike the prepared queries
        // used elsewhere in this class.
        rs = m_dmo.createRowset(sqlString);
            if(rs != null) {
                try {
                // Only the existence of a first row matters, so the remaining rows are never read.
                if(rs.next()) {
                	result = true;
                } 
                } finally {
                    rs.close();
                }
            } 
        } 
        catch (JdmoException jdmo){ 
            throw new BbmFinderException(jdmo); 
        } 
        
        return result; 
    }
    
	/**
	 * Collects from "approved" or "tentative" shift swaps items which is between employeeIds and in dates interval [startDateTimeGMT, endDateTimeGMT].
	 * For every employees, existed swap items in interval returns duplicate swap item pairs: every swaps hold two items "from" and "to", and it returns both of them.
	 * @param startDateTimeGMT
	 * @param endDateTimeGMT
	 * @param employeeIds
	 * @return
	 * @throws BbmFinderException
	 */
	public List<ShiftSwapCalendarInfo>
		getListApprovedShiftSwapCalendarInfo( Date startDateTimeGMT,  Date endDateTimeGMT,  List<ID> employeeIds ) throws BbmFinderException {
   	
		// A null or empty employee list returns an immutable empty list without running the query.
		if(employeeIds == null || employeeIds.isEmpty())
		{
			return Collections.emptyList();
    	}
	
    	// Swap items starting up to one week before startDateTimeGMT are included as well.

		List<ShiftSwapCalendarInfo> list = new ArrayList<>();
		try
		{
			// SwappedShift holds every item of approved or tentative shift-swap requests.
			// SwappedShiftsInInterval keeps the items that overlap [start, end] and start later
			// than one week before start. Each such item A is joined to every item B of the same
			// request owned by a different employee who is in the list, so each swap produces one
			// row per direction.
			String sql = ";with SwappedShift as ( "
			+ "select R.ID as RequestID, R.REQUESTSTATUS as RequestStatus, ssi.EmployeeID, ssi.StartTime, ssi.EndTime, ssi.SHIFTTYPE, ssi.ISPARTIAL, ssr.SWAPTYPE, ssi.HASHCODE "
			+ "from SHIFTSWAPITEM ssi "
			+ "inner join SHIFTSWAPREQUESTITEM ssri on ssi.ID = ssri.SHIFTSWAPITEMID "
			+ "inner join SHIFTSWAPREQUEST ssr on ssri.SHIFTSWAPREQUESTID = ssr.ID "
			+ "inner join Request R on ssr.ID = R.ID "
			+ "where R.RequestType = 'shift-swap' "
			+ "AND R.REQUESTSTATUS in ('approved' ,'tentative') "
			+ "), "
			+ "SwappedShiftsInInterval as ( "
			+ "\tselect RequestID, EmployeeID, StartTime,EndTime, SwapType, ShiftType, ISPARTIAL, HASHCODE "
			+ "\tfrom SwappedShift "
			+ "\twhere StartTime <= ? AND EndTime >= ? and StartTime > ? "
			+ ") "
			+ "select B.EmployeeID, A.StartTime, A.EndTime, A.SwapType, A.SHIFTTYPE, A.ISPARTIAL, "
			+ "A.EMPLOYEEID, B.STARTTIME, B.ENDTIME, B.SHIFTTYPE, A.HASHCODE, B.HASHCODE, RequestStatus, B.ISPARTIAL "
			+ "from SwappedShiftsInInterval A "
			+ "inner join SwappedShift B on A.RequestID = B.RequestID and A.EmployeeID <> B.EmployeeID "
			+ "where B.EmployeeID in ? ";

		// The placeholders are bound in text order: interval end, interval start, the week-before
		// bound, then the employee list for "in ?". For example, a start on day 10 gives a lower
		// bound of day 3, and an item starting on day 3 itself is excluded by the ">".
		Date startDateTimeWeekBefore = DateUtil.addDays( startDateTimeGMT, -7 );
    	JdmoRowset rs = JdmoPreparedStatement.createRowset( m_dmo, sql,
				endDateTimeGMT, startDateTimeGMT, startDateTimeWeekBefore,
				employeeIds );

    	try {
    	// Columns are read by position, so the mapping below must match the order of the select
    	// list. The employee is B from column 1, while the swap item times come from A.
    	while(rs.next())
    	{
    		ShiftSwapCalendarInfo info = new ShiftSwapCalendarInfo();
    		
    		info.setEmployeeID(rs.getID(1));
    		
    		// TimeZoneUtil.toDate converts the database timestamps of A's item. This is the item
    		// the list employee receives.
    		Date dateStart = TimeZoneUtil.toDate(rs.getTimestamp(2)); 
    		Date dateEnd = TimeZoneUtil.toDate(rs.getTimestamp(3));
    		info.setStartOfSwapItem(dateStart);
    		info.setEndOfSwapItem(dateEnd);
    		
    		info.setShiftSwapType(rs.getString(4));
       		info.setShiftType(rs.getString(5));
       		info.setIsPartial(rs.getBoolean(6));

       		// The original side is A: A's employee, B's start and end times from columns 8 and 9,
       		// and B's shift type from column 10.
       		info.setOriginalEmployeeID(rs.getID(7));
    		
    		Date dateOriginalStart = TimeZoneUtil.toDate(rs.getTimestamp(8)); 
    		Date dateOriginalEnd = TimeZoneUtil.toDate(rs.getTimestamp(9));
    		info.setStartOriginalItem(dateOriginalStart);
    		info.setEndOriginalSwapItem(dateOriginalEnd);
    		
    		info.setOriginalShiftType(rs.getString(10));
    		 
    		// Column 11 is A's hash code and column 12 is B's. Likewise column 6 is A's partial
    		// flag and column 14 is B's.
    		info.setShiftHash(rs.getInt(11));
    		info.setOriginalShiftHash(rs.getInt(12));
    		
    		info.setRequestStatus(rs.getString(13));
    		info.setOriginalIsPartial(rs.getBoolean(14));
    		
    		list.add(info);
    		
    	}
    	
    	} finally {
    		// The rowset is closed even when reading a row throws. A JdmoException from either the
    		// read or the close is then wrapped below.
    		rs.close();
    	}
		} catch (JdmoException e) {
			throw new BbmFinderException(e);
		}
    	
	  	// The collection is dumped only when debug logging is enabled, so the dump string is not
	  	// built otherwise.
	  	if(log.isDebugEnabled())
	  	{
	  		log.debug( RmUtil.dumpCollection(list));
	  	}
    	
    	return list;
	}

}
