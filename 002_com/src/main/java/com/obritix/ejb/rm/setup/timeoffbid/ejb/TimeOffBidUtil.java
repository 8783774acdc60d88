/*
 * Static helpers for time-off bids. They turn per-choice limits into days, build localized period
 * text, measure choice durations corrected for daylight saving, and test for whole weeks. Bid data
 * is read through DAOs that each call creates and cleans up in a finally block. Activity IDs per
 * bid are cached in a thread-local map when ThreadLocalCache is enabled. An employee's time zone
 * is taken from the work resource assignment that overlaps the current moment.
 */
package com.obritix.ejb.rm.setup.timeoffbid.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.rm.DSTTransitionMode;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.ThreadLocalCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Util class for time off bid
 * 
 */
public class TimeOffBidUtil
{
	/**
	 * Passed to RequestUtil so that wrapped lookup failures are logged under this class.
	 */
	private static Category LOGGER = Log.initCategory(TimeOffBidUtil.class.getName());
	
	/**
	 * Private, so the class cannot be instantiated and is used only through its static methods.
	 */
	private TimeOffBidUtil()
	{
		
	}
	
	/**
	 * Converts a value to days; unit 0 means days, any other unit means weeks
	 */
	public static int getNumberOfUnits(int unit, int value)
	{
		if (unit == 0)
		{
			return value;
		}
		else
		{
			// Example: unit 1 with value 2 gives 14 days.
			return value * 7;
		}
	}
	
	public static int getMinimumDaysPerChoice(TimeOffBid bid)
	{
		// Combines the bid's minimum unit and value into a day count, e.g. weeks and 3 give 21.
		return getNumberOfUnits(bid.getMinUnitPerChoice(), bid.getMinValuePerChoice());
	}

	public static int getMaximumsPerChoice(TimeOffBid bid)
	{
		return getNumberOfUnits(bid.getMaxUnitPerChoice(), bid.getMaxValuePerChoice());
	}
	
	public static String getPeriodText(Localizer localizer, int value, int periodUnit)
	{
		String bundleName = "com.obritix.ejb.rm.l10n.RmEjbBundle";
		
		// Only unit 1 selects week text; unit 0 and every other value get day text.
		if (periodUnit == 1)
		{
			// A value of exactly 1 uses the singular key with no argument; any other value uses
			// the plural key with the value as its text argument.
			return value == 1 ? localizer.i18n(bundleName, "PERIOD_WEEK") : localizer.i18n(bundleName, "PERIOD_WEEKS",
			    String.valueOf(value));
		}
		else
		{
			return value == 1 ? localizer.i18n(bundleName, "PERIOD_DAY") : localizer.i18n(bundleName, "PERIOD_DAYS",
			    String.valueOf(value));
		}
	}
	
	/**
	 * Gets the duration of a choice, adjusted by one hour when the choice spans a DST transition:
	 * - Spring forward: the duration is increased by one hour
	 * - Fall back: the duration is reduced by one hour
	 * 
	 * @param choiceStart
	 * @param choiceEnd
	 * @param tz
	 * @return the adjusted duration in milliseconds
	 */
	public static long getRealChoiceDuration(Date choiceStart, Date choiceEnd, TimeZone tz)
	{
		long cStart = choiceStart.getTime();
		long cEnd = choiceEnd.getTime();
		
		long realChoiceDuration = cEnd - cStart;
		
		// DateUtil decides which transition, if any, falls between start and end in the given
		// zone.
		DSTTransitionMode dst = DateUtil.getDSTTransitionMode(choiceStart, choiceEnd, tz);
		long hourInMiliSeconds = TimeUnit.HOURS.toMillis(1);
		
		// Example: a seven-day choice from local midnight to midnight across spring-forward spans
		// 167 elapsed hours, and adding one hour gives 168, a whole week for isIncrementsOfWeek.
		if (dst == DSTTransitionMode.SPRINGFORWARD)
		{
			realChoiceDuration = realChoiceDuration + hourInMiliSeconds;
		}
		else if (dst == DSTTransitionMode.FALLBACK)
		{
			realChoiceDuration = realChoiceDuration - hourInMiliSeconds;
		}
		
		return realChoiceDuration;
	}
	
	/**
	 * Gets the total duration of the given choices
	 * 
	 * @param choices
	 * @param tz
	 * @return
	 */
	public static long getDurationChoices(Collection<TOChoice> choices, TimeZone tz)
	{
		// An empty collection gives 0.
		long result = 0;
		for (TOChoice choice : choices)
		{
			result += getRealChoiceDuration(choice.getStartDate(), choice.getEndDate(), tz);
		}
		return result;
	}
	
	public static boolean isIncrementsOfWeek(long choiceDuration)
	{
		long weekInMiliSeconds = TimeUnit.DAYS.toMillis(7);
		// Float division then a truncation test. Example: 14 days gives 2.0 and true, 10 days
		// gives about 1.43 and false, and 0 gives true.
		float week = (float) choiceDuration / weekInMiliSeconds;
		if (week == (int) week)
		{
			return true;
		}
		return false;
	}
	
	public static Pair<TimeOffBid, Pair<Integer, Integer>> getOpenTimeOffBidDetailForActivityIdAndEmployeId(
	        ID activityId, ID employeeId, Date submittedDate) throws BbmFinderException
	{
		// Starts as null so that finally cleans up only if the constructor succeeded.
		TimeOffBidDAO dao = null;
		try
		{
			dao = new TimeOffBidDAO();
			
			return dao.getOpenTimeOffBidDetailForActivityIdAndEmployeId(activityId, employeeId, submittedDate);
		}
		catch (BbmFinderException ex)
		{
			// Rethrown as is so it is not wrapped twice; any other exception is wrapped through
			// RequestUtil with this class's logger.
			throw ex;
		}
		catch (Exception e)
		{
			throw RequestUtil.createBbmFinderExceptionWrapper(e, LOGGER);
		}
		finally
		{
			if (dao != null)
			{
				dao.cleanUp();
			}
		}
	}
	
	public static long getTotalMinutesBidRequestApprovedPerEmployee(ID bidId, ID employeeId, ID activityId)
	        throws BbmFinderException
	{
		// Same create, delegate and clean-up pattern as the open-bid lookup above.
		TimeOffBidDAO dao = null;
		try
		{
			dao = new TimeOffBidDAO();
			return dao.getTotalMinutesBidRequestApprovedPerEmployee(bidId, employeeId, activityId);
		}
		catch (BbmFinderException ex)
		{
			throw ex;
		}
		catch (Exception e)
		{
			throw RequestUtil.createBbmFinderExceptionWrapper(e, LOGGER);
		}
		finally
		{
			if (dao != null)
			{
				dao.cleanUp();
			}
		}
	}
	
	public static Collection<TOChoice> getApprovedTimeOffRequestChoiceDuringOpenBid(ID bidId, ID employeeId,
	        Collection<ID> activityIds) throws BbmFinderException
	{
		TimeOffBidDAO dao = null;
		Collection<TOChoice> result = new ArrayList<TOChoice>();
		// There is no catch block, so any exception from the DAO propagates unchanged after
		// cleanUp.
		try
		{
			dao = new TimeOffBidDAO();
			result = dao.getApprovedTimeOffRequestChoiceDuringOpenBid(bidId, employeeId, activityIds);
		}
		finally
		{
			if (dao != null)
			{
				dao.cleanUp();
			}
		}
		return result;
	}
	
	/**
	 * Retrieves the activity ids that assigned to given time off bid
	 * @param bidId
	 * @return
	 * @throws BbmFinderException
	 */
	public static Collection<ID> getActivityIDsByBidId(ID bidId) throws BbmFinderException
	{
		if (!ThreadLocalCache.isEnabled())
		{
			return getActivityIDsByBidIdFromDb(bidId);
		}
        // One map per thread under this key, mapping bid ID to its activity IDs and shared by
        // every call on that thread.
        Map<ID, Collection<ID>> cache = ThreadLocalCache.<ID, Collection<ID>> getMap("TimeOffBidutil.getActivityIDsByBidId");
        if (cache.containsKey(bidId))
        {
        	// Returns a copy, so callers that change the result do not alter the cached
        	// collection.
        	return new ArrayList<ID>(cache.get(bidId));
        }
        else 
        {
        	Collection<ID> result = getActivityIDsByBidIdFromDb(bidId);
        	// The DAO result itself is cached, and the copy returned below keeps callers from
        	// modifying it.
        	cache.put(bidId, result);
        	return new ArrayList<ID>(result);
        }
	}
	
	public static Collection<ID> getActivityIDsByBidIdFromDb(ID bidId) throws BbmFinderException
	{
		TimeOffBidActivityDAO dao = null;
		Collection<ID> activityIds = new ArrayList<ID>();
		try
		{
			dao = new TimeOffBidActivityDAO();
			activityIds = dao.getActivityIDsByBidId(bidId);
		}
		catch (Exception e)
		{
			// Every failure, a BbmFinderException included, is wrapped in a new
			// BbmFinderException.
			throw new BbmFinderException(e);
		}
		finally
		{
			if (dao != null)
			{
				dao.cleanUp();
			}
		}
		return activityIds;
	}

	/**
	 * get time zone of a given WR
	 * @param employeeId
	 * @return
	 * @throws BbmFinderException
	 */
	public static TimeZone getTimeZoneOfEmployee(ID employeeId) throws BbmFinderException
	{
		// The JVM default zone is returned when the employee has no assignments or none of them
		// overlaps the current time.
		TimeZone tz = TimeZone.getDefault();
		
		try
		{
			Collection<WorkResourceAssignment> wras = CacheUtilBBM.getWorkResourceAssnWithTZForWRID(employeeId);
			if (!wras.isEmpty())
			{
				for (WorkResourceAssignment wra : wras)
				{
					// Passes the current instant with a null end. The first overlapping assignment
					// in iteration order wins, and its start time zone is used.
					if (TimePeriodUtil.overlap(wra.getStartTime(), wra.getEndTime(), new Date(), null))
					{
						tz = wra.getStartTimeZone();
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new BbmFinderException(e);
		}
		
		return tz;
	}
	
	/**
	 * Finds the range of the first TOChoice that overlaps the given range
	 * @param givenRange	given range
	 * @param choices	the TOChoice collection
	 * @param isForMultiMode	whether this method is used by multi-activity mode
	 * @return the range of the overlapping choice, or null if none overlaps
	 */
	public static TimeRange getChoiceRangeOverlapWithGivenRange(TimeRange givenRange, Collection<TOChoice> choices, boolean isForMultiMode)
	{
		TimeRange resultRange = null;
		boolean isOverlapped = false;
		for (Iterator<TOChoice> it = choices.iterator(); it.hasNext(); )
		{
			TOChoice considerChoice = it.next();
			
			TimeRange considerChoiceRange = new TimeRange(considerChoice.getStartDate(), considerChoice.getEndDate());
			// Containment is checked both ways, and the second direction counts only in
			// multi-activity mode.
			boolean isCover = considerChoiceRange.isInside(givenRange);
			boolean isInside = givenRange.isInside(considerChoiceRange);
			// Compares strictly, so the choice start must lie inside the given range. Example: a
			// given range of 10 to 20 and a choice of 15 to 25 match here, while a choice of 20 to
			// 25 touches only at the endpoint and does not match either strict test.
			boolean toChoiceOverlapStart = givenRange.getStartDate().before(considerChoice.getStartDate()) && considerChoice.getStartDate().before(givenRange.getEndDate());
			boolean toChoiceOverlapEnd = givenRange.getStartDate().before(considerChoice.getEndDate()) && considerChoice.getEndDate().before(givenRange.getEndDate());
			
			isOverlapped = (isCover || toChoiceOverlapStart || toChoiceOverlapEnd || (isForMultiMode && isInside));
			if (isOverlapped)
			{
				resultRange = considerChoiceRange;
				// Stops at the first match, so the earliest overlapping choice in iteration order
				// is returned.
				break;
			}
		}
		// Null when choices is empty or nothing overlaps.
		return resultRange;
	}
}
