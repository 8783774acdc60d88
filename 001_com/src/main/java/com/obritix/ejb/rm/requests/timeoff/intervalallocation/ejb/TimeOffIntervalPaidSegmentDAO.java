/*
 * Stores, validates and queries paid-segment rows of time-off choices, on top of the generic
 * DAOBase persistence, which this class feeds with shared field metadata and a factory for empty
 * segments. Creates and updates first pass verifyTimeOffIntervalPaidSegmentValid, so an invalid
 * segment throws RmException before anything is written. Deletes work by segment ID or, in one
 * statement, by a set of choice IDs. Lookups return segments of one choice or segments crossing a
 * time range, both ordered by start time. getAffectedRequestChoices runs its own join over
 * requests and choices to find choice IDs touched by a maintenance window.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.model.TimeOffIntervalPaidSegment;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.model.TimeOffIntervalPaidSegmentFieldInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
  * Part of interval-based allocations 
  * 
  * DAO for TimeOffIntervalPaidSegments
*/
public class TimeOffIntervalPaidSegmentDAO
    extends DAOBase<TimeOffIntervalPaidSegment>
{
    /**
     * Shared by every instance; DAOBase reads it through getFieldInfo to map segment fields to
     * columns.
     */
    private static FieldInfo    fieldInfo = new TimeOffIntervalPaidSegmentFieldInfo();
    private static final Category LOG = Log.initCategory(TimeOffIntervalPaidSegment.class.getName());

    public TimeOffIntervalPaidSegmentDAO()
    {
        super();
    }
    
    /**
     * Hands a caller-supplied Jdmo to the base class so this DAO's statements run on it.
     */
    public TimeOffIntervalPaidSegmentDAO(Jdmo dmo)
    {
        super(dmo);
    }
    
    @Override
    protected FieldInfo getFieldInfo()
    {
        return fieldInfo;
    }
    
    @Override
    protected Category getCategory() 
    {
        return LOG;
    }

    /**
     * Supplies a fresh, empty segment to the generic base-class operations.
     */
    @Override
    protected TimeOffIntervalPaidSegment createValueObject()
    {
        return new TimeOffIntervalPaidSegment();
    }
    
    public TimeOffIntervalPaidSegment findById(ID id) throws BbmFinderException
    {
        return getObjectByID(id);
    }
    
    /**
     * Returns the ID that createObject assigns; validation runs first so a segment with bad times
     * or no choice ID is never inserted.
     */
    public ID createTimeOffIntervalPaidSegment (TimeOffIntervalPaidSegment segment)
        throws RmException, BbmCreateException
    {
        verifyTimeOffIntervalPaidSegmentValid(segment);

        return createObject(segment);
    }
    
    /**
     * Same validation as on create, so an update cannot store an inverted range or drop the choice
     * ID.
     */
    public void updateTimeOffIntervalPaidSegment (TimeOffIntervalPaidSegment segment)
        throws RmException, MultiUserException, BbmUpdateException
    {
        verifyTimeOffIntervalPaidSegmentValid(segment);

        updateObject(segment);
    }

    public void deleteTimeOffIntervalPaidSegment (ID timeOffIntervalPaidSegmentId)
        throws BbmRemoveException
    {
        deleteObject(timeOffIntervalPaidSegmentId);
    }
    
    public void deleteTimeOffIntervalPaidSegmentsForTimeOffChoice(ID timeoffChoiceId)
            throws BbmRemoveException
    {
        //delegate to the collection variant
        deleteTimeOffIntervalsForTimeOffChoices(Collections.singleton(timeoffChoiceId));
    }
    
    /**
     * Removes every segment whose choice ID is in the collection with a single statement whose IN
     * list comes from m_dmo.createInClause; database errors surface as BbmRemoveException.
     */
    public void deleteTimeOffIntervalsForTimeOffChoices(Collection<ID> timeOffChoiceIDs)
            throws BbmRemoveException
    {
        try
        {
            String sql = "delete TIMEOFFINTERVALPAIDSEGMENT WHERE TIMEOFFCHOICEID in %s ";

            sql = String.format(sql, m_dmo.createInClause(timeOffChoiceIDs) );
            m_dmo.executeCommand(sql);
        }
        catch (JdmoException exc)
        {
            throw new BbmRemoveException(exc);
        }
    }
    
    /**
     * Builds only the condition part, for example "<choice column> = 42 ORDER BY <start column>"
     * for choice 42, and getObjects runs it. Column names come from the field metadata, so they
     * follow the table definition. A null ID throws NullPointerException at toString.
     */
    public List<TimeOffIntervalPaidSegment> findTimeOffIntervalPaidSegmentsForTimeOffChoice(ID timeoffChoiceId) throws BbmFinderException
    {
        StringBuilder strSQL = new StringBuilder(200);
        strSQL.append(TimeOffIntervalPaidSegmentFieldInfo.getColumnName(TimeOffIntervalPaidSegmentFieldInfo.TIMEOFFINTERVALPAIDSEGMENT_I_TIMEOFFCHOICEID));
        strSQL.append(" = ");
        strSQL.append(timeoffChoiceId.toString());
        strSQL.append(" ORDER BY ");
        strSQL.append(TimeOffIntervalPaidSegmentFieldInfo.getColumnName(TimeOffIntervalPaidSegmentFieldInfo.TIMEOFFINTERVALPAIDSEGMENT_D_STARTTIME)).append(
                " ");

        return (List<TimeOffIntervalPaidSegment>)getObjects(strSQL.toString());
    }
    
    /**
     * Uses the non-overlap form of the range clause: a segment matches when it starts at or before
     * the range end and ends strictly after the range start. For a 9:00-10:00 range, 8:00-9:00 is
     * excluded while 10:00-11:00 is included. With a null range no condition is added and only the
     * ORDER BY remains.
     */
    public List<TimeOffIntervalPaidSegment> findTimeOffIntervalPaidSegmentsIntersectTimeRange(TimeRange timeRange) throws BbmFinderException
    {
        StringBuilder where = new StringBuilder(256);

        appendDateRangeClause(where, timeRange, "", false);
        where.append(" ORDER BY ");
        where.append(TimeOffIntervalPaidSegmentFieldInfo.getColumnName(TimeOffIntervalPaidSegmentFieldInfo.TIMEOFFINTERVALPAIDSEGMENT_D_STARTTIME)).append(
                " ");
        
        return (List<TimeOffIntervalPaidSegment>)getObjects(where.toString());
    }

    
    /**
     * A zero-length segment (end equal to start) passes. The time check runs first, so a segment
     * that has both bad times and no choice ID reports INVALID_TIME_RANGE.
     */
    protected void verifyTimeOffIntervalPaidSegmentValid(TimeOffIntervalPaidSegment segment) throws RmException
    {
        Date start = segment.getStartTime();
        Date end = segment.getEndTime();
        if(start == null || end == null || end.before(start))
        {
            throw RequestUtil.createRmException("INVALID_TIME_RANGE", start, end, LOG);
        }
        
        if(segment.getTOChoiceID() == null)
        {
            throw RequestUtil.createRmException("TIMEOFFINTERVALALLOCATIONSEGMENT_TOCHOICE_INVALID", LOG);            
        }
    }
    
    /**
     * Appends nothing at all when dateRange is null, appendStr included, so callers can join it
     * after an existing clause by passing " AND ". With overlap true the end test becomes >=, so a
     * segment ending exactly at the range start also matches.
     */
    private void appendDateRangeClause(StringBuilder buf, TimeRange dateRange,
            String appendStr, boolean overlap)
    {
        // Add date range clause
        if (dateRange != null)
        {
            if (appendStr != null)
                buf.append(appendStr);

            buf.append(" STARTTIME <= '").append(JdmoUtil.formatDBString(dateRange.getEndDate())).append("' AND ");
            buf.append(" ENDTIME >");
            if (overlap)
                buf.append("=");
            buf.append(" '").append(JdmoUtil.formatDBString(dateRange.getStartDate())).append("' ");
        }
    }
    
    /**
     * Given a list of employees who were affected during maintenance, and the affected time range,
     * look for all timeOffChoices that either : 
     * (a)   are pending&waitlist, reference a period matching the maintenance range, and end in the future
     * (b)   overlap the maintenance range: started before maintenance ended and ended after maintenance started
     *     
     * @throws BbmFinderException 
     */
    public List<ID> getAffectedRequestChoices( Collection<ID> affectedEmployees, Date maintenanceStart, Date maintenanceEnd ) throws BbmFinderException
    {
        // Returns at once for no employees, so no query runs with an empty IN list.
        if( affectedEmployees == null || affectedEmployees.isEmpty() )
        {
            return Collections.emptyList();
        }
        try
        {
            String sql = "select TRC.ID "
                    + "from TIMEOFFREQUESTCHOICE TRC " +
                          "inner join REQUEST R on TRC.TIMEOFFREQUESTID = R.ID " +
                          "left join SP on SP.SID = TRC.REFERENCESPID " +
                    "where R.EMPLOYEEID in %s " +
                            " and  ( " +
                            "(SP.FROMDATE = '%s' and SP.TODATE = '%s' and R.REQUESTSTATUS in ('pending','waitlist') and TRC.ENDTIME > '%s') " +
                            "OR " +
                            "( TRC.STARTTIME < '%s' and TRC.ENDTIME > '%s' )" +
                            " )";
            
            // The placeholders are filled in order IN list, start, end, now, end, start. Branch
            // (a) therefore matches a period equal to the window and an end after the current
            // server time. Branch (b) matches choices with start < maintenance end and end >
            // maintenance start.
            String sqlStart = JdmoUtil.formatDBString(maintenanceStart);
            String sqlEnd = JdmoUtil.formatDBString(maintenanceEnd);
            String sqlNow = JdmoUtil.formatDBString( new Date() ); 
            sql = String.format(sql, m_dmo.createInClause(affectedEmployees), sqlStart, sqlEnd, sqlNow, sqlEnd, sqlStart );
            // The left join on SP keeps choices that reference no period, so they can still match
            // branch (b).
            JdmoRowset res = m_dmo.createRowset(sql);
            List<ID> result = new ArrayList<ID>();
            
            while( res.next() )
            {
                result.add( res.getID("ID") ); 
            }
            
            return result;
        }
        catch( JdmoException jdmoExc)
        {
            // Query errors surface as BbmFinderException, the same as the base-class finders.
            throw new BbmFinderException(jdmoExc);
        }
    }
}
