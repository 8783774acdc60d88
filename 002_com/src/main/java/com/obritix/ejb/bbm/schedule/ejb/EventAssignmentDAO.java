/*
 * Builds SQL where-clause fragments over the event table, aliased A, and uses them to read, group
 * and delete the events of work resources in a time range. The time-range builder yields
 * conditions that each end in AND, so callers append the work-resource IN clause last to complete
 * the fragment. The published-periods variant then adds an EXISTS test. Reads pass the fragment to
 * getObjects, group the events by work resource and drop events past an employee's end date taken
 * from EMPLOYEEAM, while deletes wrap the same fragment in a SELECT ID subquery.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.dao.DAONode;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Subclasses supply the field info whose table name every query here uses, and the inherited m_dmo
 * builds the date arithmetic and IN lists.
 */
abstract class EventAssignmentDAO<T extends ValueObjectBase & Event>
extends DAONode<T> implements ScheduleEventRetrieval<T>
{

    public EventAssignmentDAO() {
	super();
    }

    public EventAssignmentDAO(Jdmo dmo) {
	super(dmo);
    }
    protected String getTableName() {
	return getFieldInfo().getTableName();
    }

    /**
     * Matches events that end after dtStart and, when dtEnd is given, start before dtEnd, where an
     * event's end is STARTTIME plus DURATION minutes. If dtStart is null the buffer stays empty
     * and dtEnd is ignored. For example, an event starting 60 minutes before dtStart with DURATION
     * 90 ends 30 minutes after dtStart and matches.
     */
    protected StringBuffer getWhereClauseForGetEventsQueryByTimeRange(
	Date dtStart, Date dtEnd) throws JdmoException
    {
        StringBuffer strSQL = new StringBuffer(100);
        if (null != dtStart) {
            strSQL.append(m_dmo.dateAddMinutes("A.DURATION", "A.STARTTIME"));
            strSQL.append(" > '" + JdmoUtil.formatDBString(dtStart));
            strSQL.append("' AND ");

            // For the two shift-assignment tables an extra bound, STARTTIME later than dtStart
            // minus one day, is added, so an event that began more than a day before dtStart is
            // excluded even if it is still running.
            String tableName = this.getTableName().toUpperCase();
            if (tableName.equals("SHIFTASSIGNMENTPUB") ||
                tableName.equals("SHIFTASSIGNMENT"))
            {
                // The day is subtracted on a GMT calendar, so it is always exactly 24 hours with
                // no local daylight-saving shift.
                Calendar aCalendar = new GregorianCalendar
                                (TimeZone.getTimeZone("GMT"));
                aCalendar.setTime(dtStart);
                aCalendar.add(Calendar.DATE, -1);
                Date oneDayBack = aCalendar.getTime();

                strSQL.append(" A.STARTTIME > '" + JdmoUtil.formatDBString
                                (oneDayBack));
                strSQL.append("' AND ");
            }
            if (null != dtEnd) {
                strSQL.append(" A.STARTTIME < '" + JdmoUtil.formatDBString
                                (dtEnd));
                strSQL.append("' AND ");
            }
        }
	
	return strSQL;
    }
    
    protected StringBuffer getWhereClauseForGetEventsQuery(
	Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
	throws JdmoException
    {
	StringBuffer strSQL = getWhereClauseForGetEventsQueryByTimeRange
                        (dtStart, dtEnd);
	// This completes the trailing AND left by the time-range builder; when dtStart is null it
	// becomes the whole clause.
	strSQL.append(" A.WORKRESOURCEID IN ");
        strSQL.append(m_dmo.createInClause(workResourceIDs));
	
    	return strSQL;
    }
    
    /**
     * Returns the where clause for all the events that start at or after
     * dtStart and, if dtEnd is given, at or before dtEnd.
     * <p>
     * If dtEnd is null then no upper time range is used 
     *  
     * @param workResourceIDs
     * @param dtStart cannot be null
     * @param dtEnd can be null
     * @throws JdmoException
     */
    protected StringBuffer getWhereClauseForGetEventsQueryByStartTime(
	Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
	throws JdmoException
    {
        // Unlike the overlap test above, this matches on start time alone, inclusive at both ends,
        // and dtStart is formatted without a null check.
        StringBuffer strSQL = new StringBuffer(200);
	strSQL.append("A.STARTTIME");
        strSQL.append(" >= '" + JdmoUtil.formatDBString(dtStart));
        strSQL.append("' AND ");
        if (null != dtEnd) {
            strSQL.append(" A.STARTTIME <= '" + JdmoUtil.formatDBString(dtEnd));
            strSQL.append("' AND ");
        }
        strSQL.append(" A.WORKRESOURCEID IN ");
        strSQL.append(m_dmo.createInClause(workResourceIDs));
    	return strSQL;
    }

    
    /**
     * Keeps only events that overlap a publishing period of the same work resource: the event
     * starts before the period ends and ends after the period starts, so a period that only
     * touches the event at one instant does not count.
     */
    protected StringBuffer getWhereClauseForGetEventsInPublishedPeriodsQuery(
	Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
	throws JdmoException
    {
	StringBuffer strSQL = getWhereClauseForGetEventsQuery(workResourceIDs, dtStart, dtEnd);
	strSQL.append(" AND EXISTS ");
	strSQL.append(" (SELECT 1 "); //select * or 1 doesn't matter as cursor will not return this value.
	strSQL.append(" FROM PUBLISHINGPERIOD B ");
	strSQL.append(" WHERE A.WORKRESOURCEID = B.WORKRESOURCEID AND ");
	strSQL.append(" A.STARTTIME < B.ENDTIME AND ");
	strSQL.append(m_dmo.dateAddMinutes("A.DURATION", "A.STARTTIME"));
	strSQL.append(" > B.STARTTIME) ");
	
	return strSQL;
    }
    
    @Override
    public Collection<Collection<T>> getEventsForWorkResources(
	Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
	throws BbmFinderException
    {
	try {
	    StringBuffer strSQL = getWhereClauseForGetEventsQuery(workResourceIDs, dtStart, dtEnd);  
        	 
	    return groupNFilterEvents(workResourceIDs, dtStart, dtEnd, strSQL.toString());
	}
	catch (JdmoException e) {
	    throw new BbmFinderException(e);
	}
    }
    

    /**
     * Gets all the events of the given work resources in the time range,
     * without grouping or filtering them.
     */
    public Collection<T> exportStaffingProfiles(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd) throws BbmFinderException {
        try {
            StringBuffer strSQL = getWhereClauseForGetEventsQuery(workResourceIDs, dtStart, dtEnd);

            return getObjects(strSQL.toString());
        }
        catch (JdmoException e) {
            throw new BbmFinderException(e);
        }
    }
    
    public Collection<Collection<T>> getEventsForWorkResourcesInPublishedPeriodsOnly(
	Collection<ID> workResourceIDs, Date dtStart, Date dtEnd)
	throws BbmFinderException
    {
	try {
	    StringBuffer strSQL = getWhereClauseForGetEventsInPublishedPeriodsQuery(
					workResourceIDs, dtStart, dtEnd);

	    return groupNFilterEvents(workResourceIDs, dtStart, dtEnd, strSQL.toString());
	}
	catch (JdmoException e) {
	    throw new BbmFinderException(e);
	}
    }
    
    
    /**
     * Groups the query results per requested work resource, then filters them by the end dates of
     * employees whose ENDTIME falls at or before dtEnd; when no such employee exists the grouping
     * is returned unfiltered.
     */
    protected Collection<Collection<T>> groupNFilterEvents(
	Collection<ID> workResourceIDs, Date dtStart, Date dtEnd,
	String strSQL)
    	throws BbmFinderException
	{
	Collection<Collection<T>> events = ScheduleDAOUtil.groupEventsByWorkResources(getObjects(strSQL), workResourceIDs);
	Map<ID, Date> terminatedEmpList = getTerminatedEmployees(workResourceIDs, dtStart, dtEnd);
	if(terminatedEmpList != null && !terminatedEmpList.isEmpty()) {
	    return ScheduleDAOUtil.filterShiftsByEmpEndDate(events, workResourceIDs, terminatedEmpList);
	}
	return events;
	}	

    /**
     * The fragment refers to alias A, so it is wrapped as SELECT ID FROM table A WHERE fragment,
     * and DAOUtil.deleteObjects receives this ID query rather than a list of IDs.
     */
    protected void deleteEventsGivenWhereClause(String whereClause)
	throws BbmRemoveException
    {
	try {
	    StringBuffer strSQL = new StringBuffer(200);
	    strSQL.append("SELECT ID FROM ");
	    strSQL.append(getTableName());
	    strSQL.append(" A ");
	    strSQL.append("WHERE ");
	    strSQL.append(whereClause);
    	    
	    DAOUtil.deleteObjects(m_dmo, getTableName(), strSQL.toString());
	}
	catch (JdmoException e) {
	    throw new BbmRemoveException(e);
	}
    }
    
    public void deleteEventsForWorkResources(Collection<ID> workResourceIDs, Date startTime, Date endTime)
	throws BbmRemoveException
    {	
	try {
	    StringBuffer where = getWhereClauseForGetEventsQuery(workResourceIDs, startTime, endTime);
	    deleteEventsGivenWhereClause(where.toString());
	}
	catch (JdmoException e) {
	    throw new BbmRemoveException(e);
	}
    }  
    
    /**
     * Returns a map from employee ID to ENDTIME for the given resources. With endTime null no date
     * bound is added, so every listed resource found in EMPLOYEEAM is returned whatever its end
     * time.
     */
    protected Map<ID, Date> getTerminatedEmployees(Collection<ID> workResourceIDs, Date startTime, Date endTime) 
    	throws BbmFinderException
    	{
	try {
	    StringBuffer sqlQuery = new StringBuffer(128);
	    sqlQuery.append("SELECT ID, ENDTIME FROM EMPLOYEEAM ");
	    sqlQuery.append(" WHERE  ");
	    if(endTime != null) {
		sqlQuery.append(" EMPLOYEEAM.ENDTIME ");
		sqlQuery.append(" <= '" + JdmoUtil.formatDBString(endTime));
		sqlQuery.append("' AND ");
	    }
	    sqlQuery.append(" EMPLOYEEAM.ID IN ");	    
	    sqlQuery.append(m_dmo.createInClause(workResourceIDs));
	    
	    Map<ID, Date> workResources = new HashMap<ID, Date>();
	    ID id = null;
	    Date empEndTime = null;    
	    JdmoRowset rs = m_dmo.createRowset(sqlQuery.toString());
	    // A repeated ID overwrites the earlier entry, and IDs not found in EMPLOYEEAM get no key.
	    while(rs.next()) {
		id = rs.getID(1);
		empEndTime = rs.getTimestamp(2);
		workResources.put(id, empEndTime);
		
	    }
	    return workResources;
	}
	catch (JdmoException e) {
	    throw new BbmFinderException(e);
	}
	catch (Exception e) {
	    throw new BbmFinderException(e);
	}
    	}
}
