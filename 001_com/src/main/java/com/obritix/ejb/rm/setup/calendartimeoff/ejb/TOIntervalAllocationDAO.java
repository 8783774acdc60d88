package com.obritix.ejb.rm.setup.calendartimeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocation;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocationFieldInfo;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalApprovedAndPending;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.TimeOffIntervalComparator;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * DAO for time off interval allocations of a pool. Rows are read and written through DAOBase using
 * the field info below.
 */
public class TOIntervalAllocationDAO extends DAOBase<TOIntervalAllocation>
{

    private static final FieldInfo FIELD_INFO = new TOIntervalAllocationFieldInfo();

    public TOIntervalAllocationDAO(Jdmo dmo)
    {
        super(dmo);
    }

    @Override
    protected FieldInfo getFieldInfo()
    {
        return FIELD_INFO;
    }

    @Override
    protected TOIntervalAllocation createValueObject()
    {
        return new TOIntervalAllocation();
    }

    /**
     * Returns the pool's intervals that overlap the window from startDate to endDate. With a null
     * startDate the query never runs and the result is an empty list. The pool ID is formatted
     * with %d from toInt(), so timeOffPoolID must not be null when startDate is set.
     */
    protected Collection<TOIntervalAllocation> find(ID timeOffPoolID, Date startDate, Date endDate) throws BbmFinderException
    {
        Collection<TOIntervalAllocation> result = new ArrayList<TOIntervalAllocation>();

        if (startDate != null)
        {

            /*
             * Must grab intervals that start before but end during, so the
             * earliest start is one day before the start date.
             */
            Date minimumStart = new Date(startDate.getTime()
                                               - TimeUnit.DAYS.toMillis(1));

            // All bounds are strict. A row starting exactly at minimumStart or at endDate, or
            // ending exactly at startDate, is not returned. For a start of day 10 00:00 the
            // earliest start accepted is just after day 9 00:00.
            String where = String.format(" A.TOPOOLID = %d and A.STARTTIME > '%s' and "
                                         + " A.STARTTIME < '%s' and A.ENDTIME > '%s' ",
                                         timeOffPoolID.toInt(),
                                         JdmoUtil.formatDBString(minimumStart),
                                         // earliest start.
                                         JdmoUtil.formatDBString(endDate),
                                         // latest start.
                                         JdmoUtil.formatDBString(startDate));// earlies
                                                                             // end.

            result = this.getObjects(where);
        }
        return result;
    }

    /**
     * when we save the interval, if the the old timeoff interval with the same
     * start time and end time, just need to update the interval. no need to
     * delete the old one and create a new one.
     * 
     * @param oldIntervals
     * @param newIntervals
     * @return
     */
    private Collection<TOIntervalAllocation> getTimeOffIntervalShouldBeUpdated(Collection<TOIntervalAllocation> oldIntervals,
                                                                               Collection<TOIntervalAllocation> newIntervals)
    {
        Collection<TOIntervalAllocation> updateList = new HashSet<>();
        Collection<TOIntervalAllocation> oldList = new HashSet<>();

        for (TOIntervalAllocation oldInterval : oldIntervals)
        {
            long oldStart = oldInterval.getStartTime().getTime();
            long oldEnd = oldInterval.getEndTime().getTime();

            for (TOIntervalAllocation newInterval : newIntervals)
            {
                long newStart = newInterval.getStartTime().getTime();
                long newEnd = newInterval.getEndTime().getTime();

                /**
                 * newInterval with same startTime and endTime with oldInterval,
                 * but allocatedHours may not be the same. we just need to
                 * updated the oldInterval with the new allocatedHours.
                 */
                if ((oldStart == newStart) && (oldEnd == newEnd))
                {

                    // The new one has old one's ID, it will
                    // be updated to old ID interval row
                    newInterval.setID(oldInterval.getID());
                    // Results are held in a HashSet. If several old rows match one new interval,
                    // the new interval ends up with the ID of the last old row matched.
                    updateList.add(newInterval);
                    oldList.add(oldInterval);
                }
            }
        }

        /**
         * after getTimeOffIntervalShouldBeUpdated, oldIntervals need the intervals
    	 * which should be deleted.
         */
        oldIntervals.removeAll(oldList);
        return updateList;
    }

    /**
     * get the intervals of oldIntervals which need to be deleted because they
     * are all overlaped with the new Intervals.
     * 
     * @param oldIntervals
     * @param newIntervals
     * @return
     */
    private Collection<TOIntervalAllocation> getOverlapedIntervals(Collection<TOIntervalAllocation> oldIntervals,
                                                                   Collection<TOIntervalAllocation> newIntervals)
    {
        Collection<TOIntervalAllocation> removeList = new HashSet<>();

        for (TOIntervalAllocation oldInterval : oldIntervals)
        {
            long oldStart = oldInterval.getStartTime().getTime();
            long oldEnd = oldInterval.getEndTime().getTime();

            for (TOIntervalAllocation newInterval : newIntervals)
            {
                long newStart = newInterval.getStartTime().getTime();
                long newEnd = newInterval.getEndTime().getTime();

                /**
                 * when to delete the old intervals: 
                 * a) the old intervals inside the new intervals;
                 * b) the old intervals overlap border with new intervals.
                 * c) the old intervals cover the new intervals.
                 */
                boolean oldInsideNew = ((newStart < oldEnd) && (oldEnd < newEnd))
                                       || ((newStart < oldStart) && (oldStart < newEnd));
                boolean oldOverlappedAprt = oldEnd == newEnd || oldStart == newStart;
                boolean oldCoverNew = (oldStart < newStart && newEnd < oldEnd);

                if (oldInsideNew || oldOverlappedAprt || oldCoverNew)
                {
                    removeList.add(oldInterval);
                }
            }
        }

        return removeList;
    }

    /**
     * Checks the intervals of the list against the intervals following them
     * and returns those which share the start time with a longer later
     * interval or end inside a later interval.
     * 
     * @param intervalList
     * @return
     */
	public Collection<TOIntervalAllocation> getOverlapedIntervals(List<TOIntervalAllocation> intervalList)
    {

        Set<TOIntervalAllocation> overlapedSet = new HashSet<>();

        if (!intervalList.isEmpty())
        {
            // A list of size one skips this loop, so the result is empty.
            for (int i = 0; i < intervalList.size() - 1; i++)
            {
                TOIntervalAllocation intervali = intervalList.get(i);
                long iStartTime = intervali.getStartTime().getTime();
                long iEndTime = intervali.getEndTime().getTime();

                for (int j = i + 1; j < intervalList.size(); j++)
                {
                    TOIntervalAllocation intervalj = intervalList.get(j);
                    long jStartTime = intervalj.getStartTime().getTime();
                    long jEndTime = intervalj.getEndTime().getTime();

                    boolean sameStartTime = (jStartTime == iStartTime) && (iEndTime < jEndTime);
                    boolean intervaliInsideIntervalj = ((iStartTime < jStartTime) && (iEndTime < jEndTime) && (iEndTime > jStartTime));

                    if (sameStartTime || intervaliInsideIntervalj)
                    {
                        overlapedSet.add(intervali);
                    }
                }
            }

        }

        return overlapedSet;
    }

    /**
     * Saves the time off intervals of a pool, day by day. New intervals with
     * the same start and end time as existing ones update the existing rows,
     * existing intervals overlapped by new ones are deleted, and the remaining
     * new intervals are created.
     * 
     * @param pTOPoolID
     *            - Pool in which to put the TOIntervalAllocations.
     * @param hTimeOffIntervals
     *            - Intervals to put into the pool, keyed by day.
     * @param tz
     *            - Time zone used to resolve the days.
     * @return counts of created, updated and deleted intervals.
     * @throws BbmFinderException
     * @throws BbmUpdateException
     * @throws BbmRemoveException 
     * @throws JdmoException 
     */
    public int[] saveTimeOffIntervals(ID pTOPoolID, Map<LocalDate,List<TOIntervalAllocation>> hTimeOffIntervals, TimeZone tz)
            throws BbmFinderException, BbmCreateException, MultiUserException, BbmUpdateException,  BbmRemoveException, JdmoException
    {
        /**
         * The return result is an primitive int array, the result is used for
         * audit reference. result[0] : the created size; result[1]: the updated
         * size; result[2]: the deleted size.
         */
        int[] result = new int[3];
        Collection<TOIntervalAllocation> updateList = new HashSet<>();
        Collection<TOIntervalAllocation> createList = new HashSet<>();
        int deletedSize = 0;

        for (Iterator<LocalDate> itr = hTimeOffIntervals.keySet().iterator(); itr.hasNext();)
        {
            LocalDate shortDate = itr.next();

            List<TOIntervalAllocation> newTimeOffIntervals = hTimeOffIntervals.get(shortDate);
            // The sort is required before getOverlapedIntervals(List), which only looks forward.
            // It reorders the caller's lists in place.
            Collections.sort(newTimeOffIntervals, new TimeOffIntervalComparator(0));

            LocalDate endShortDate;
            try
            {
                // A ParseException from building the end of day is rethrown as a
                // BbmUpdateException.
                endShortDate = getEndLocaleDate(shortDate);
            }
            catch (ParseException e)
            {
                throw new BbmUpdateException(e);
            }

            Date startDate = shortDate.getTime(tz, true);
            // The end of day is built in GMT as 23:59:59, then resolved in tz with the same flag
            // as the start date.
            Date endDate = endShortDate.getTime(tz, true);

            /**
             * find out the existed intervals in the one day.
             */
            Collection<TOIntervalAllocation> oldTimeOffIntervals = find(pTOPoolID, startDate, endDate);

            /**
             * the old intervals is empty, which means day of the year is no
             * intervals so all the new intervals need to be added. but need
             * remove the overlaped intervals.
             */
            if (oldTimeOffIntervals.isEmpty())
            {
                // Overlaps are only resolved among the new intervals themselves, and only for days
                // that have no existing rows.
                Collection<TOIntervalAllocation> overlappedIntervals = getOverlapedIntervals(newTimeOffIntervals);

                createList.addAll(newTimeOffIntervals);
                createList.removeAll(overlappedIntervals);
            }
            else
            {
                /**
                 * when the old intervals is not empty, which means day of the
                 * year has old intervals, so need to check which one need to
                 * update, which one need to create new TIntervalAllocation, and
                 * which need to delete.
                 */

                Collection<TOIntervalAllocation> updatedIntervals = getTimeOffIntervalShouldBeUpdated(oldTimeOffIntervals,
                                                                                                      newTimeOffIntervals);
                updateList.addAll(updatedIntervals);

                // This relies on the HashSet holding the same instances as the list, so
                // equals/hashCode must match these objects.
                newTimeOffIntervals.removeAll(updatedIntervals);

                /**
                 * newTimeOffIntervals doesn't contain the intervals which need
                 * to be updated. so it should contain the intervals which need
                 * to be created.
                 */
                if (!newTimeOffIntervals.isEmpty())
                {
                    // oldTimeOffIntervals now holds only the unmatched old rows, because
                    // getTimeOffIntervalShouldBeUpdated removed the matched ones.
                    Collection<TOIntervalAllocation> overlappedIntervals = getOverlapedIntervals(oldTimeOffIntervals,
                                                                                                 newTimeOffIntervals);
                    if (!overlappedIntervals.isEmpty())
                    {
                        deletedSize += overlappedIntervals.size();
                        this.deleteTimeOffInterval(overlappedIntervals);
                    }

                }// after this, the timeOff has no overlap.

                // On this path, overlaps among the new intervals themselves are not filtered out.
                createList.addAll(newTimeOffIntervals);
            }

        }

        // The counts come from HashSets, so duplicates of the same instance are counted once.
        result[0] = createList.size();
        result[1] = updateList.size();
        result[2] = deletedSize;

        if (!createList.isEmpty())
        {
            this.createObjects(createList);
        }

        if (!updateList.isEmpty())
        {
            this.updateObjects(updateList);
        }

        return result;
    }

    /**
     * Returns 23:59:59 on the same calendar day, read in GMT. A null input returns null.
     */
    private LocalDate getEndLocaleDate(LocalDate shortDate) throws ParseException
    {
        LocalDate localDate = null;

        if (shortDate != null)
        {
            Calendar cal = shortDate.getCalendar(TimeZoneUtil.GMT_TIMEZONE);
            localDate = new LocalDate(cal.get(Calendar.YEAR), cal
                    .get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        }

        return localDate;
    }

    /**
     * Delete the timeOffIntervals in the collection.
     * 
     * @param timeOffIntervals
     * @throws BbmRemoveException 
     * @throws JdmoException 
     */
    public void deleteTimeOffInterval(Collection<TOIntervalAllocation> timeOffIntervals)
            throws  BbmRemoveException, JdmoException
    {

        Collection<ID> ids = new ArrayList<>();

        for (Iterator<TOIntervalAllocation> it = timeOffIntervals.iterator(); it.hasNext();)
        {
            TOIntervalAllocation timeoffInterval = it.next();
            ids.add(timeoffInterval.getID());
        }
        
        this.deleteObjects(ids);
    }
    
    /**
     * Null employeeID or toPoolID is bound as SQL NULL. The current time is bound as the fifth
     * parameter. startTime and endTime must not be null.
     */
    public List<TOIntervalApprovedAndPending> getApprovedAndPendingByInterval(ID employeeID, ID toPoolID, Date startTime, Date endTime) throws JdmoException
    {
        return getApprovedAndPendingByInterval(employeeID, toPoolID, startTime, endTime, null, false);
    }

    /**
     * As getApprovedAndPendingByInterval(employeeID, toPoolID, startTime, endTime), for the time
     * off of one activity: the activity is bound as the sixth parameter (SQL NULL for all
     * activities).
     */
    public List<TOIntervalApprovedAndPending> getApprovedAndPendingByInterval(ID employeeID, ID toPoolID, Date startTime, Date endTime, ID activityID) throws JdmoException
    {
        return getApprovedAndPendingByInterval(employeeID, toPoolID, startTime, endTime, activityID, true);
    }

    private List<TOIntervalApprovedAndPending> getApprovedAndPendingByInterval(ID employeeID, ID toPoolID, Date startTime, Date endTime,
                                                                              ID activityID, boolean bindActivity) throws JdmoException
    {
        JdmoQuery jdmoQuery = m_dmo.createQuery("RM_ApprovedPendingAllocated_DateRange", JdmoQuery.TYPE_PROCEDURE_ROWS);
        if (employeeID == null)
        {
			jdmoQuery.setParNull(1, Types.INTEGER); // Null employee.
		}
        else
        {
			jdmoQuery.setParID(1, employeeID);
		}
        
        if (toPoolID == null)
        {
			jdmoQuery.setParNull(2, Types.INTEGER); // Null pool.
		}
        else
        {
			jdmoQuery.setParID(2, toPoolID);
		}

        jdmoQuery.setParTimestamp(3, new Timestamp(startTime.getTime()));
        jdmoQuery.setParTimestamp(4, new Timestamp(endTime.getTime()));
        jdmoQuery.setParTimestamp(5, TimeZoneUtil.toTimestamp(new Date()));
        if (bindActivity)
        {
            if (activityID != null)
                jdmoQuery.setParID(6, activityID);
            else
                jdmoQuery.setParNull(6, Types.INTEGER); // All activities.
        }

        JdmoRowset res = m_dmo.createRowset(jdmoQuery,
                                            ResultSet.TYPE_FORWARD_ONLY,
                                            ResultSet.CONCUR_READ_ONLY);
        
        List<TOIntervalApprovedAndPending> result = new ArrayList<TOIntervalApprovedAndPending>();
        while (res.next())
        {
            TOIntervalApprovedAndPending item = new TOIntervalApprovedAndPending();
            item.setID(res.getID("TOIntervalAllocationID"));
            item.setTOPoolID(res.getID("TOPOOLID"));
            item.setStartTime(TimeZoneUtil.toDate(res.getTimestamp("StartTime")));
            item.setEndTime(TimeZoneUtil.toDate(res.getTimestamp("EndTime")));
            // The value is stored in minutes and converted to hours here.
            item.setAllocatedHours(DateUtil.getHoursFromMinutes(res.getFloat("AllocatedMinutes")));
            item.setApprovedMinutes(res.getInt("ApprovedMinutesAll"));
            item.setPendingMinutes(res.getInt("PendingMinutesAll"));
            item.setApprovedMinutesForEmployee(res.getInt("ApprovedMinutesEmployee"));
            item.setPendingMinutesForEmployee(res.getInt("PendingMinutesEmployee"));
            result.add(item);
        }
        
        return result;
    }
    
    /**
     * A null organizationID is bound as SQL NULL. The current time is bound as the fourth
     * parameter.
     */
    public List<TOIntervalApprovedAndPending> getApprovedAndPendingByIntervalForOrg(ID organizationID, Date startTime, Date endTime) throws JdmoException
    {
        JdmoQuery jdmoQuery = m_dmo.createQuery("RM_PendingApproved_Organization_DateRange", JdmoQuery.TYPE_PROCEDURE_ROWS);
        if (organizationID == null)
        {
			jdmoQuery.setParNull(1, Types.INTEGER); // Null organization.
		}
        else
        {
			jdmoQuery.setParID(1, organizationID);
		}

        jdmoQuery.setParTimestamp(2, new Timestamp(startTime.getTime()));
        jdmoQuery.setParTimestamp(3, new Timestamp(endTime.getTime()));
        jdmoQuery.setParTimestamp(4, TimeZoneUtil.toTimestamp(new Date()));

        JdmoRowset res = m_dmo.createRowset(jdmoQuery,
                                            ResultSet.TYPE_FORWARD_ONLY,
                                            ResultSet.CONCUR_READ_ONLY);
        
        List<TOIntervalApprovedAndPending> result = new ArrayList<TOIntervalApprovedAndPending>();
        
        while (res.next())
        {
            TOIntervalApprovedAndPending item = new TOIntervalApprovedAndPending();
            item.setStartTime(TimeZoneUtil.toDate(res.getTimestamp("STARTTIME")));
            item.setEndTime(TimeZoneUtil.toDate(res.getTimestamp("ENDTIME")));
            item.setApprovedMinutes(res.getInt("ApprovedMinutes"));
            item.setPendingMinutes(res.getInt("PendingMinutes"));
            result.add(item);
        }
        
        return result;
    }
}
