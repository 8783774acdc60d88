/*
 * Generic base for DAOs of schedule events assigned to work resources, building WHERE fragments
 * over the subclass's table under the alias A. The fragments feed the inherited getObjects for
 * reads, or a subquery handed to DAOUtil for deletes. The time-range rule keeps events that
 * overlap the range: start plus duration after the range start, and start before the range end.
 * Shift tables additionally require a start after one day before the range start. Grouped reads
 * split results per work resource through ScheduleDAOUtil, then filter by EMPLOYEEAM end times
 * when any requested employee ends on or before the range end.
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
import com.obritix.ejb.bbm.vo.ValueObjectNode;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

abstract class EventAssignmentDAO<T extends ValueObjectNode & Event> extends DAONode<T>
    implements ScheduleEventRetrieval<T> {


    public EventAssignmentDAO() {
        super();
    }

    public EventAssignmentDAO(Jdmo dmo) {
        super(dmo);
    }

    protected String getTableName() {
        // Each subclass's getFieldInfo decides the table, and the same name later selects the
        // extra shift bound.
        return getFieldInfo().getTableName();
    }

    protected StringBuffer getWhereClauseForGetEventsQueryByTimeRange(
            Date dtStart, Date dtEnd) throws JdmoException {
        // The result ends with "' AND " and needs a further condition appended, so it is not a
        // complete clause on its own. Example: an event at 09:00 lasting 60 minutes and a range of
        // 09:30 to 12:00 match, since 10:00 > 09:30 and 09:00 < 12:00. An event ending exactly at
        // the range start is excluded because the comparison is strict.
        StringBuffer strSQL = new StringBuffer(100);

        strSQL.append(m_dmo.dateAddMinutes("A.DURATION", "A.STARTTIME"));
        strSQL.append(" > '" + JdmoUtil.formatDBString(dtStart));
        strSQL.append("' AND ");
        
        String tableName = getTableName().toUpperCase();
        // The name is upper-cased first, so the table name's case does not matter here.
        if (tableName.equals("SHIFTASSIGNMENTPUB") ||
            tableName.equals("SHIFTASSIGNMENT")) {
            // shifts must also start later than one day before the range start
            Calendar aCalendar = new GregorianCalendar(
                    TimeZone.getTimeZone("GMT"));
            aCalendar.setTime(dtStart);
            // subtract 1 day
            aCalendar.add(Calendar.DATE, -1);
            Date oneDayBack = aCalendar.getTime();
            strSQL.append(" A.STARTTIME > '" + JdmoUtil.formatDBString(oneDayBack));
            strSQL.append("' AND ");
        }
        
        // A null dtEnd leaves the range open-ended with no upper bound on start time.
        if (dtEnd != null) {
            strSQL.append(" A.STARTTIME < '" + JdmoUtil.formatDBString(dtEnd));
            strSQL.append("' AND ");
        }
        return strSQL;
    }

    protected StringBuffer getWhereClauseForGetEventsQuery(
            Collection<ID> workResourceIDs,
            Date dtStart, Date dtEnd) throws JdmoException {
        // Appends the work resource IN list to the overlap fragment, which ends with AND, to form
        // a complete condition.
        StringBuffer strSQL = getWhereClauseForGetEventsQueryByTimeRange(
                dtStart, dtEnd);
        strSQL.append(" A.WORKRESOURCEID IN ");
        strSQL.append(m_dmo.createInClause(workResourceIDs));
        return strSQL;        
    }
    
    protected StringBuffer getWhereClauseForGetEventsQueryByStartTime(
            Collection<ID> workResourceIDs,
            Date dtStart, Date dtEnd) throws JdmoException {
        // Unlike the overlap rule, this keeps only events whose start lies within the range,
        // inclusive at both ends. An event that began before dtStart but runs into the range is
        // left out, and shift tables get no extra bound.
        StringBuffer strSQL = new StringBuffer(200);

        strSQL.append("A.STARTTIME");
        strSQL.append(" >= '" + JdmoUtil.formatDBString(dtStart));
        strSQL.append("' AND ");
        if (dtEnd != null) {
            strSQL.append(" A.STARTTIME <= '" 
                + JdmoUtil.formatDBString(dtEnd));
            strSQL.append("' AND ");
        }
        strSQL.append(" A.WORKRESOURCEID IN ");
        strSQL.append(m_dmo.createInClause(workResourceIDs));
        return strSQL;        
    }
    
    protected StringBuffer getWhereClauseForGetEventsInPublishedPeriodsQuery(
            Collection<ID> workResourceIDs, Date dtStart, Date dtEnd) 
            throws JdmoException {
        StringBuffer strSQL = getWhereClauseForGetEventsQuery(
            workResourceIDs, dtStart, dtEnd);
        // Adds a further requirement that the event overlap a PUBLISHINGPERIOD row of the same
        // work resource. Both comparisons are strict, so an event that only touches a period
        // boundary does not count.
        strSQL.append(" AND EXISTS ");
        strSQL.append(" (SELECT 1 ");
        strSQL.append(" FROM PUBLISHINGPERIOD B ");
        strSQL.append(" WHERE A.WORKRESOURCEID = B.WORKRESOURCEID AND ");
        strSQL.append(" A.STARTTIME < B.ENDTIME AND ");
        strSQL.append(m_dmo.dateAddMinutes("A.DURATION", "A.STARTTIME"));
        strSQL.append(" > B.STARTTIME) ");

        return strSQL;
    }
    
    /**
     * Returns the events of the work resources in the time range, grouped by
     * work resource and filtered by the employees' termination dates.
     * 
     * @param workResourceIDs
     * @param dtStart
     * @param dtEnd
     * @return Collection of Collection of T
     * @throws BbmFinderException
     */
    @Override
    public Collection<Collection<T>> getEventsForWorkResources(
        Collection<ID> workResourceIDs, Date dtStart, Date dtEnd) 
        throws BbmFinderException {
        try {
            // The string passed on is the WHERE fragment, not a full query.
            StringBuffer strSQL = getWhereClauseForGetEventsQuery(
                    workResourceIDs, dtStart, dtEnd);
            
            return groupNFilterEvents(workResourceIDs, dtStart, dtEnd, 
                    strSQL.toString());
        }
        catch(JdmoException e) {
            throw new BbmFinderException(e);
        }
    }
    
    /**
     * Get all the events including those from terminated employees.
     * 
     * @param workResourceIDs
     * @param dtStart
     * @param dtEnd
     * @return Collection of T
     * @throws BbmFinderException
     */
    public Collection<T> exportStaffingProfiles(
        Collection<ID> workResourceIDs, Date dtStart, Date dtEnd) 
        throws BbmFinderException {
        try {
            StringBuffer strSQL = getWhereClauseForGetEventsQuery(
                    workResourceIDs, dtStart, dtEnd);
            
            // Returns a flat collection with no grouping by work resource and no termination
            // filtering, so events of ended employees are kept.
            return getObjects(strSQL.toString());
        }
        catch(JdmoException e) {
            throw new BbmFinderException(e);
        }
    }

    public Collection<Collection<T>> 
        getEventsForWorkResourcesInPublishedPeriodsOnly(
        Collection<ID> workResourceIDs, Date dtStart, Date dtEnd) 
        throws BbmFinderException {
        
        try {
            // Same flow as getEventsForWorkResources, limited to events overlapping a publishing
            // period.
            StringBuffer strSQL = 
                getWhereClauseForGetEventsInPublishedPeriodsQuery(
                        workResourceIDs, dtStart, dtEnd);
            
            return groupNFilterEvents(workResourceIDs, dtStart, dtEnd, 
                    strSQL.toString());
        }
        catch(JdmoException e) {
            throw new BbmFinderException(e);
        }
    }
    
    protected Collection<Collection<T>> groupNFilterEvents(
            Collection<ID> workResourceIDs, Date dtStart, Date dtEnd, 
            String strSQL) throws BbmFinderException {
        // Grouping happens first, using the requested ID list, and termination data is then
        // fetched for the same list and range.
        Collection<Collection<T>> events = 
            ScheduleDAOUtil.groupEventsByWorkResources(
                    getObjects(strSQL), workResourceIDs);

        Map<ID, Date> terminatedEmpList = 
            getTerminatedEmployees(workResourceIDs, dtStart, dtEnd);
        
        // The filter is applied only when at least one employee was found, otherwise the grouped
        // collections are returned as they are.
        if (terminatedEmpList != null && !terminatedEmpList.isEmpty()) {
            return ScheduleDAOUtil.filterShiftsByEmpEndDate(
                    events, workResourceIDs, terminatedEmpList);
        }
        
        return events;
    }
    
    /**
     * Deletes events based on where clause. The where clause refers to the
     * events table by the alias A.
     */
    protected void deleteEventsGivenWhereClause(String whereClause) 
        throws BbmRemoveException {
        try {
            // The caller's clause refers to alias A, so it is wrapped in a subquery of IDs from
            // the table under that alias, and DAOUtil deletes by that subquery.
            StringBuffer strSQL = new StringBuffer(200);
            strSQL.append("SELECT ID FROM ");
            strSQL.append(getTableName());
            strSQL.append(" A ");
            strSQL.append("WHERE ");
            strSQL.append(whereClause);

            DAOUtil.deleteObjects(m_dmo, getTableName(), strSQL.toString());                
        }
        catch(JdmoException e) {
            throw new BbmRemoveException(e);
        }
    }

    public void deleteEventsForWorkResources(Collection<ID> workResourceIDs, 
            Date startTime, Date endTime) throws BbmRemoveException {
        try {
            // Uses the same overlap rule as the reads, so rows that only partly overlap the range
            // are deleted whole, and shift tables also get the one-day lower bound.
            StringBuffer where = 
                getWhereClauseForGetEventsQuery(workResourceIDs, startTime, 
                        endTime);

            deleteEventsGivenWhereClause(where.toString());
        }
        catch(JdmoException e) {
            throw new BbmRemoveException(e);
        }
    }
    
    /**
     * Return the employees with WorkResourceIDs whose end time is not after the end of the time range
     * @param workResourceIDs
     * @return The Map of terminated employees, Key=WorkResouce ID, value=employee's termination date
     * @throws BbmFinderException
     */
    protected Map<ID, Date> getTerminatedEmployees(
        Collection<ID> workResourceIDs, Date startTime, Date endTime)
        throws BbmFinderException {
        try {
            StringBuffer sqlQuery = new StringBuffer(128);
            sqlQuery.append("SELECT ID, ENDTIME FROM EMPLOYEEAM ");
            sqlQuery.append(" WHERE  ");
            // Without endTime, the map receives every requested employee's ID and end time
            // regardless of when that end time falls.
            if (endTime != null) {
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
            // Column 1 becomes the key and column 2 the value; a repeated ID would overwrite the
            // earlier entry.
            while(rs.next()) {
                id = rs.getID(1);
                empEndTime = rs.getTimestamp(2);
                workResources.put(id, empEndTime);
            }
            return workResources;
        }
        catch(JdmoException e) {
            throw new BbmFinderException(e);
        }
        catch(Exception e) {
            throw new BbmFinderException(e);
        }

    }
}
