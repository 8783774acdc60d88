/*
 * Reads and writes the time off interval allocations of a time off pool, and reports approved and
 * pending minutes per interval. saveTimeOffIntervals drives the write path one local day at a
 * time. For each day it loads the stored intervals with find, then
 * getTimeOffIntervalShouldBeUpdated pairs exact matches for update, and getOverlapedIntervals
 * picks out stored rows to delete or new rows to leave out. Deletes run inside the per-day loop,
 * while creates and updates are collected and written together once all days are done. The two
 * approved-and-pending readers run named queries and map each row onto a
 * TOIntervalApprovedAndPending.
 */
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
    Data access object for the time off interval allocations of a time off pool.
    @pattern Database Access Object
**/
public class TOIntervalAllocationDAO extends DAOBase<TOIntervalAllocation> {
	/**
	 * Shared, stateless column metadata handed to the DAOBase machinery through getFieldInfo.
	 */
	private static final FieldInfo FIELD_INFO = new TOIntervalAllocationFieldInfo();
	/**
	    Creates the DAO on the given data access object.
	**/
	public TOIntervalAllocationDAO(Jdmo dmo) {
		super(dmo);
	}

	@Override
	protected FieldInfo getFieldInfo() {
		return FIELD_INFO;
	}

	@Override
	protected TOIntervalAllocation createValueObject() {
		return new TOIntervalAllocation();
	}

	/**
	 * Return all the timeoff intervals of the pool that overlap the period from the start date to the end date
	 * @param timeOffPoolID
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws BbmFinderException
	 */
	protected Collection<TOIntervalAllocation> find(ID timeOffPoolID, Date startDate, Date endDate) throws BbmFinderException {
		Collection<TOIntervalAllocation> result = new ArrayList<TOIntervalAllocation>();
		// A null start date yields an empty collection without touching the database.
		if (startDate != null) {
			Date minimumStart = new Date(startDate.getTime() - TimeUnit.DAYS.toMillis(1)); // substract one day to get
																							// time period that is
																							// longer than 24 hours
			// StartTime > sDate - 1 day means overlapping case 2
			// StartTime < eDate means overlapping case 3 and 4
			// EndTime > sDate means overlapping case 1 and 2
			String where = String.format(" A.TOPOOLID = %d and A.STARTTIME > '%s' and  A.STARTTIME < '%s' and A.ENDTIME > '%s' ", timeOffPoolID.toInt(), JdmoUtil.formatDBString(minimumStart),
					JdmoUtil.formatDBString(endDate), JdmoUtil.formatDBString(startDate));
			// The pool, start and end filters are ANDed. An interval starting at 22:00 the evening
			// before the day and ending at 02:00 on the day is returned. One that started more
			// than a day before the day's start is not.
			result = getObjects(where);
		}
		return result;
	}

	/**
	 * Check if we need to update the range rather than blindly delete before insert
	 * @param oldIntervals
	 * @param newIntervals
	 * @return
	 */
	private Collection<TOIntervalAllocation> getTimeOffIntervalShouldBeUpdated(Collection<TOIntervalAllocation> oldIntervals, Collection<TOIntervalAllocation> newIntervals) {
		// Holds the new intervals that take over an existing row; a new interval joins only when
		// its start and end equal those of an old row.
		Collection<TOIntervalAllocation> updateList = new HashSet<TOIntervalAllocation>();

		Collection<TOIntervalAllocation> oldList = new HashSet<TOIntervalAllocation>();
		for (TOIntervalAllocation oldInterval : oldIntervals) {
			long oldStart = oldInterval.getStartTime().getTime();
			long oldEnd = oldInterval.getEndTime().getTime();
			for (TOIntervalAllocation newInterval : newIntervals) {
				long newStart = newInterval.getStartTime().getTime();
				long newEnd = newInterval.getEndTime().getTime();
				if (oldStart == newStart && oldEnd == newEnd) // safe to be exact number comparison
				{
					// Copying the stored ID onto the new value object makes the later
					// updateObjects call rewrite the existing row instead of inserting a
					// duplicate.
					newInterval.setID(oldInterval.getID());
					updateList.add(newInterval);
					oldList.add(oldInterval); // modify updated so that it is not included in  getOverlapedIntervals
				}
			}
		}
		// Mutates the caller's collection, so matched old rows are no longer candidates for
		// deletion in the overlap pass that follows.
		oldIntervals.removeAll(oldList);
		return updateList;

	}
	
	/**
	 * Collects each old interval that clashes with at least one new interval. For example, old
	 * 08:00-10:00 against new 09:00-11:00 is collected, because its end lies strictly inside the
	 * new range. Old 08:00-09:00 against the same new range only touches it and is kept.
	 */
	private Collection<TOIntervalAllocation> getOverlapedIntervals(Collection<TOIntervalAllocation> oldIntervals, Collection<TOIntervalAllocation> newIntervals) {
        Collection<TOIntervalAllocation> removeList = new HashSet<TOIntervalAllocation>();
        for(TOIntervalAllocation oldInterval : oldIntervals)
        {
            long oldStart = oldInterval.getStartTime().getTime();
            long oldEnd = oldInterval.getEndTime().getTime();
            for (TOIntervalAllocation newInterval : newIntervals) {
                long newStart = newInterval.getStartTime().getTime();
                long newEnd = newInterval.getEndTime().getTime();
                // True when either endpoint of the old interval lies strictly between the new
                // interval's start and end.
                boolean oldInsideNew = newStart < oldEnd && oldEnd < newEnd || newStart < oldStart && oldStart < newEnd;
                boolean oldOverlappedAprt = (oldEnd == newEnd || oldStart == newStart);
                // Old interval strictly encloses the new one on both sides.
                boolean oldCoverNew = oldStart < newStart && newEnd < oldEnd;
                if (oldInsideNew || oldOverlappedAprt || oldCoverNew) {
                    removeList.add(oldInterval);
                }
            }
        }
        return removeList;

    }
	/**
	 * Returns the timeoff intervals that are overlapped with other intervals in the given collection,
	 * so that they can be left out when the intervals are created.
	 * @param intervalList intervals sorted by start time
	 * @return
	 */
	public Collection<TOIntervalAllocation> getOverlapedIntervals(List<TOIntervalAllocation> intervalList) {
        // A set, so an interval flagged against several later intervals is returned once.
        Set<TOIntervalAllocation> overlapedSet = new HashSet<TOIntervalAllocation>();
        if(!intervalList.isEmpty())
        {
            // Compares each pair once (i before j); lists of zero or one element produce an empty
            // result.
            for(int i=0; i <intervalList.size()-1; i++)
            {
                TOIntervalAllocation intervali = intervalList.get(i);
                long iStartTime = intervali.getStartTime().getTime();
                long iEndTime = intervali.getEndTime().getTime();

                for(int j=i+1; j < intervalList.size(); j++)
                {
                    TOIntervalAllocation intervalj = intervalList.get(j);
                    long jStartTime = intervalj.getStartTime().getTime();
                    long jEndTime = intervalj.getEndTime().getTime();
                    // With equal starts, the earlier-listed interval is flagged only when it ends
                    // first, e.g. 09:00-10:00 is dropped in favour of 09:00-12:00.
                    boolean sameStartTime = jStartTime == iStartTime && iEndTime<jEndTime;
                    // the list is sorted by start time, so interval j never starts before interval i
                    boolean intervaliInsideIntervalj = iStartTime < jStartTime && iEndTime < jEndTime && iEndTime > jStartTime;

                    // Only interval i is ever flagged. An interval that fully contains a later
                    // one, such as 09:00-14:00 before 10:00-12:00, meets neither condition and is
                    // kept.
                    if(sameStartTime || intervaliInsideIntervalj)
                    {
                        overlapedSet.add(intervali);
                    }
                }
            }
        }
        return overlapedSet;
    }
  
	 /**
     * Upsert the new time off intervals of a timeoff pool.
     * Only the parts that differ between old and new data are deleted and inserted.
     *
     * @param pTOPoolID          -
     * @param hTimeOffIntervals -
     * @param tz                -
     * @return the numbers of created, updated and deleted intervals
     */
    public int[] saveTimeOffIntervals(ID pTOPoolID,Map<LocalDate,List<TOIntervalAllocation>> hTimeOffIntervals, TimeZone tz) throws BbmFinderException, BbmCreateException, MultiUserException, BbmUpdateException, BbmRemoveException, JdmoException {
        // Index 0 counts intervals to create, index 1 intervals to update, and index 2 rows
        // deleted.
        int[] result = new int[3];

        Collection<TOIntervalAllocation> updateList = new HashSet<TOIntervalAllocation>();
        Collection<TOIntervalAllocation> createList = new HashSet<TOIntervalAllocation>();
        // Deletions are written inside the loop below, so this running count is the only record of
        // them.
        int deletedSize = 0;
        Iterator<LocalDate> itr = hTimeOffIntervals.keySet().iterator();

        while (itr.hasNext()) {
            LocalDate shortDate = itr.next();
           	List<TOIntervalAllocation> newTimeOffIntervals = hTimeOffIntervals.get(shortDate);
           	// Sorting is required because getOverlapedIntervals(List) assumes interval j never
           	// starts before interval i.
           	Collections.sort(newTimeOffIntervals, new TimeOffIntervalComparator(0));
           	LocalDate endShortDate;
			try {
				// The end bound is 23:59:59 on the same date.
				endShortDate = getEndLocaleDate(shortDate);
			} catch (ParseException e) {
				throw new BbmUpdateException(e);
			}
           	
           	// Both day bounds are resolved in the supplied time zone before querying, so the
           	// stored rows are matched against that zone's local day.
           	Date startDate = shortDate.getTime(tz, true);
            Date endDate = endShortDate.getTime(tz, true);
            Collection<TOIntervalAllocation> oldTimeOffIntervals = find(pTOPoolID, startDate, endDate);
            

            // old timeoff intervals is empty -> this is create case
            if (oldTimeOffIntervals.isEmpty()) {
                // No stored rows for this day: new intervals that overlap a later new interval are
                // left out, and the rest are queued for creation.
                Collection<TOIntervalAllocation> overlappedIntervals = getOverlapedIntervals(newTimeOffIntervals);
                createList.addAll(newTimeOffIntervals);
                createList.removeAll(overlappedIntervals);
                continue;
            }

            //Update intervals which has the same start and end times
            Collection<TOIntervalAllocation> updatedIntervals = getTimeOffIntervalShouldBeUpdated(oldTimeOffIntervals, newTimeOffIntervals);
            // Exact start/end matches become updates; their old rows were already dropped from
            // oldTimeOffIntervals by the call above.
            updateList.addAll(updatedIntervals);
            
            //Check again overlap in old intervals
            newTimeOffIntervals.removeAll(updatedIntervals);
            
            // The overlap check runs only when some new intervals still need inserting.
            if(!newTimeOffIntervals.isEmpty()){
            	//Remove timeoff intervals that have same start or end time or overlap on with at least 1 new intervals
                Collection<TOIntervalAllocation> overlappedIntervals = getOverlapedIntervals(oldTimeOffIntervals,newTimeOffIntervals);
                if (!overlappedIntervals.isEmpty()) {
                    deletedSize += overlappedIntervals.size();
                    // Deletes are issued immediately, per day, before any create or update is
                    // written.
                    deleteTimeOffInterval(overlappedIntervals);
                }
            }
           
            // Whatever new intervals remain after removing exact matches are queued for insertion.
            createList.addAll(newTimeOffIntervals);
        }

        // The counts are taken from the set sizes before the writes run.
        result[0] = createList.size();
        result[1] = updateList.size();
        result[2] = deletedSize;

        // Creates and updates are batched across all days and written only after every deletion
        // has been issued.
        if (!createList.isEmpty()) {
            createObjects(createList);
        }

        if (!updateList.isEmpty()) {
            updateObjects(updateList);
        }

        return result;
    }
    
    private LocalDate getEndLocaleDate(LocalDate shortDate) throws ParseException {
		LocalDate localDate = null;
		// A null date returns null.
		if (shortDate != null) {
			// Year, month and day are read in GMT and then rebuilt with the time 23:59:59.
			Calendar cal = shortDate.getCalendar(TimeZoneUtil.GMT_TIMEZONE);
			localDate = new LocalDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		}
		return localDate;
	}  

	public void deleteTimeOffInterval(Collection<TOIntervalAllocation> timeOffIntervals) throws BbmRemoveException, JdmoException {
		// Gathers the IDs so that all rows are removed in a single deleteObjects call.
		Collection<ID> ids = new ArrayList<ID>();
		Iterator<TOIntervalAllocation> it = timeOffIntervals.iterator();
		while (it.hasNext()) {
			TOIntervalAllocation timeoffInterval = it.next();
			ids.add(timeoffInterval.getID());
		}

		deleteObjects(ids);

	}
	
	/**
	 * startTime and endTime must be non-null, since both are dereferenced to build timestamps; the
	 * three IDs are optional filters.
	 */
	public List<TOIntervalApprovedAndPending> getApprovedAndPendingByInterval(ID employeeID,
            ID toPoolID,
            Date startTime,
            Date endTime,
            ID activityID) throws JdmoException{

        JdmoQuery jdmoQuery = m_dmo.createQuery("RM_ApprovedPendingAllocated_DateRange", 3);
        // A null ID is bound as an SQL NULL integer rather than skipped, so parameter positions 1
        // to 3 stay fixed.
        if(employeeID == null) {
            jdmoQuery.setParNull(1, Types.INTEGER);
        } else {
            jdmoQuery.setParID(1, employeeID);
        }

        if(activityID == null) {
            jdmoQuery.setParNull(2, Types.INTEGER);
        }
        else
        {
            jdmoQuery.setParID(2, activityID);
        }

        if(toPoolID == null) {
            jdmoQuery.setParNull(3, Types.INTEGER);
        }
        else
            jdmoQuery.setParID(3, toPoolID);

        jdmoQuery.setParTimestamp(4, new Timestamp(startTime.getTime()) );
        jdmoQuery.setParTimestamp(5, new Timestamp(endTime.getTime()) );
        // The sixth parameter is the current moment, converted by TimeZoneUtil.
        jdmoQuery.setParTimestamp(6, TimeZoneUtil.toTimestamp(new Date()));
        JdmoRowset res = m_dmo.createRowset( jdmoQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

        List<TOIntervalApprovedAndPending> result = new ArrayList<TOIntervalApprovedAndPending>();
        while (res.next()){
            TOIntervalApprovedAndPending item = new TOIntervalApprovedAndPending();
            item.setID(res.getID("TOIntervalAllocationID"));
            item.setTOPoolID(res.getID("TOPOOLID"));
            item.setStartTime(TimeZoneUtil.toDate(res.getTimestamp("StartTime")));
            item.setEndTime(TimeZoneUtil.toDate(res.getTimestamp("EndTime")));
            // Allocated time is returned as hours via DateUtil, while the approved and pending
            // values stay in minutes, both for all employees and for the given employee.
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
	 * Same pattern as getApprovedAndPendingByInterval, filtered by organization. The result items
	 * carry only start, end, approved and pending minutes, with no interval or pool ID.
	 */
	public List<TOIntervalApprovedAndPending> getApprovedAndPendingByIntervalForOrg(ID organizationID,
																					Date startTime,
																					Date endTime) throws JdmoException{

		JdmoQuery jdmoQuery = m_dmo.createQuery("RM_PendingApproved_Organization_DateRange", 3);

		if(organizationID == null) {
			jdmoQuery.setParNull(1, Types.INTEGER);
		} else {
			jdmoQuery.setParID(1, organizationID);
		}

		jdmoQuery.setParTimestamp(2, new Timestamp(startTime.getTime()) );
		jdmoQuery.setParTimestamp(3, new Timestamp(endTime.getTime()) );
		// The fourth parameter is the current moment, converted by TimeZoneUtil.
		jdmoQuery.setParTimestamp(4, TimeZoneUtil.toTimestamp(new Date()));
		JdmoRowset res = m_dmo.createRowset( jdmoQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

		List<TOIntervalApprovedAndPending> result = new ArrayList<TOIntervalApprovedAndPending>();
		while (res.next()){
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
