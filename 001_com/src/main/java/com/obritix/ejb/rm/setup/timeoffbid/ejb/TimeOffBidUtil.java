package com.obritix.ejb.rm.setup.timeoffbid.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Utility functions for TimeOffBid.
 *
 */
public class TimeOffBidUtil {

	private static Category LOGGER = Log.initCategory(TimeOffBidUtil.class.getName());

	/**
	 *  Prevent instantiation 
	 */
	private TimeOffBidUtil(){
		super();
	}

	/**
	 * Get number of days of a TimeOffBid's rule according to the selected period
	 * @param unit 0 for days, otherwise weeks
	 * @param value
	 * @return integer
	 */
	public static int getNumberOfUnits(int unit, int value) {
		// Only unit 0 means days, and any other value is taken as weeks. Example: unit 1 with
		// value 3 gives 21 days.
		if(unit == 0) {
			return value;
		}
		return value * 7;
	}

	/**
	 * Convert minimum units of a TimeOffBid's to minimum days.
	 * @param bid
	 * @return integer
	 */
	public static int getMinimumDaysPerChoice(TimeOffBid bid) {
		return getNumberOfUnits(bid.getMinUnitPerChoice(), bid.getMinValuePerChoice());
	}

	/**
	 * Convert maximum units of a TimeOffBid's to maximum days.
	 * @param bid
	 * @return integer
	 */
	public static int getMaximumsPerChoice(TimeOffBid bid) {
		return getNumberOfUnits(bid.getMaxUnitPerChoice(), bid.getMaxValuePerChoice());
	}

	/**
	 * @param localizer
	 * @param value
	 * @param periodUnit 1 for weeks, otherwise days
	 * @return localized string
	 */
	public static String getPeriodText(Localizer localizer, int value, int periodUnit) {
		String bundleName = "com.obritix.ejb.rm.l10n.RmEjbBundle";
		// getPeriodText treats only 1 as weeks and every other value as days. This is the reverse
		// of the default in getNumberOfUnits, so the two codes must stay in step.
		if(periodUnit == 1) {			
			// The singular bundle key is used only for exactly 1. Zero and negative values use the
			// plural form with the number filled in.
			return (value==1)? localizer.i18n(bundleName, "PERIOD_WEEK"): localizer.i18n(bundleName, "PERIOD_WEEKS", String.valueOf(value));
		} else {
			return (value==1)? localizer.i18n(bundleName, "PERIOD_DAY"): localizer.i18n(bundleName, "PERIOD_DAYS", String.valueOf(value));
		}
	}

	/**
	 * Get "real" choice duration according to the choice time zone with DST transition taken into account.
	 * 
	 * @param choiceStart
	 * @param choiceEnd
	 * @param tz
	 * @return duration in milliseconds
	 */
	public static long getRealChoiceDuration(Date choiceStart, Date choiceEnd, final TimeZone tz) {
		// first get normal duration
		long cStart = choiceStart.getTime();
		long cEnd = choiceEnd.getTime();
		// This is raw elapsed time and is negative when choiceEnd precedes choiceStart. No check
		// is made here.
		long realChoiceDuration = cEnd - cStart;

		// check DST
		DSTTransitionMode dst = DateUtil.getDSTTransitionMode(choiceStart, choiceEnd, tz);
		long hourInMiliSeconds = TimeUnit.HOURS.toMillis(1);
		// A choice that spans a spring-forward transition loses an hour of wall clock, so one hour
		// is added back. Example: a 7-day choice across the change measures 167 hours and becomes
		// 168 hours.
		if (dst == DSTTransitionMode.SPRINGFORWARD) { // duration increases 1 hour
			realChoiceDuration = realChoiceDuration + hourInMiliSeconds;
		} else if (dst == DSTTransitionMode.FALLBACK) { // duration decreases 1 hour
			realChoiceDuration = realChoiceDuration - hourInMiliSeconds;
		}
		return realChoiceDuration;
	}

	/**
	 * @param choiceDuration
	 * @return boolean if duration is of increments of a week
	 */
	public static boolean isIncrementsOfWeek(long choiceDuration) {
		// Week-length check works on elapsed milliseconds, so callers should pass a DST-adjusted
		// duration such as getRealChoiceDuration. Example: 14 days gives 1209600000 / 604800000 =
		// 2.0, which is whole.
		long weekInMiliSeconds = TimeUnit.DAYS.toMillis(7);
		// The float quotient has about seven significant digits, so a duration off a whole week by
		// only a few milliseconds can still round to a whole number and pass.
		float week = (float) choiceDuration/ weekInMiliSeconds;
		if (week == (int)week) {
			return true;
		}
		return false;
	}

	/**
	 * @param activityId
	 * @param employeeId
	 * @param submittedDate
	 * @return Open Time Off Bid
	 * @throws BbmFinderException
	 */
	public static TimeOffBid getOpenTimeOffBidForActivityIdAndEmployeId(ID activityId, ID employeeId, Date submittedDate) throws BbmFinderException {
		TimeOffBidDAO dao = null;
		try {
			dao = new TimeOffBidDAO();
			return dao.getOpenTimeOffBidForActivityIdAndEmployeId(activityId, employeeId, submittedDate);
		} catch(BbmFinderException bffe) {
			throw bffe;
		} catch(Exception e) {
			throw RequestUtil.createBbmFinderExceptionWrapper(e, LOGGER);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
		}
	}

	/**
	 * @param activityId
	 * @param employeeId
	 * @param submittedDate
	 * @return Open Time Off Bid Detail
	 * @throws BbmFinderException
	 */
	public static Pair<TimeOffBid, Pair<Integer, Integer>> getOpenTimeOffBidDetailForActivityIdAndEmployeId(
			ID activityId, ID employeeId, Date submittedDate) throws BbmFinderException {
		TimeOffBidDAO dao = null;
		try {
			dao = new TimeOffBidDAO();
			return dao.getOpenTimeOffBidDetailForActivityIdAndEmployeId(activityId, employeeId, submittedDate);
		} catch(BbmFinderException bffe) {
			throw bffe;
		} catch(Exception e) {
			throw RequestUtil.createBbmFinderExceptionWrapper(e, LOGGER);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
		}
	}

	/**
	 * @param bidId
	 * @param employeeId
	 * @param activityId
	 * @return total minutes of approved bid for an activity assigned to employeeId
	 * @throws BbmFinderException
	 */
	public static long getTotalMinutesBidRequestApprovedPerEmployee(ID bidId, ID employeeId, ID activityId) throws BbmFinderException {
		TimeOffBidDAO dao = null;
		try {
			dao = new TimeOffBidDAO();
			return dao.getTotalMinutesBidRequestApprovedPerEmployee(bidId, employeeId, activityId);
		} catch(BbmFinderException bffe) {
			throw bffe;
		} catch(Exception e) {
			throw RequestUtil.createBbmFinderExceptionWrapper(e, LOGGER);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
		}
	}

	/**
	 * Get the approved time off request choices of an employee during an open bid.
	 * @param bidId
	 * @param employeeId
	 * @param activityIds
	 * @return Collection<TOChoice> choiceColl
	 * @throws BbmFinderException
	 */
	public static Collection<TOChoice> getApprovedTimeOffRequestChoiceDuringOpenBid(ID bidId, ID employeeId, Collection<ID> activityIds) throws BbmFinderException {
		TimeOffBidDAO dao = null;
		// If the lookup throws, this default is never returned. The exception propagates unwrapped
		// after cleanup.
		Collection<TOChoice> result = new ArrayList<>();
		try {
			dao = new TimeOffBidDAO();
			result = dao.getApprovedTimeOffRequestChoiceDuringOpenBid(bidId, employeeId, activityIds);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
		}
		return result;
	}

	/**
	 * @param bidId
	 * @return Collection<ID> activityIds
	 * @throws BbmFinderException
	 */
	public static Collection<ID> getActivityIDsByBidId(final ID bidId) throws BbmFinderException {
		TimeOffBidActivityDAO dao = null;
		Collection<ID> activityIds = new ArrayList<ID>();
		try {
			dao = new TimeOffBidActivityDAO();
			activityIds = dao.getActivityIDsByBidId(bidId);
		} catch(Exception e) {
			throw new BbmFinderException(e);
		} finally {
			if(dao != null) {
				dao.cleanUp();
			}
		}
		return activityIds;
	}

	/**
	 * Return the time zone of an employee at the present time
	 * @param employeeId
	 * @return TimeZone
	 * @throws BbmFinderException
	 */
	public static TimeZone getTimeZoneOfEmployee(final ID employeeId) throws BbmFinderException{
		// The server default zone is returned when the employee has no assignment covering the
		// current moment.
		TimeZone tz = TimeZone.getDefault();

		try {
			Collection<WorkResourceAssignment> wras = CacheUtilBBM.getWorkResourceAssnWithTZForWRID(employeeId);
			if(!wras.isEmpty()) {
				for(WorkResourceAssignment wra: wras) {
					// The first assignment that overlaps now wins. Passing null as the end is
					// assumed to mean an open-ended point check.
					if(TimePeriodUtil.overlap(wra.getStartTime(), wra.getEndTime(), new Date(), null)) {
						return wra.getStartTimeZone();
					}
				}
			}
		} catch(Exception e){
			throw new BbmFinderException(e);
		}
		return tz;
	}
}
