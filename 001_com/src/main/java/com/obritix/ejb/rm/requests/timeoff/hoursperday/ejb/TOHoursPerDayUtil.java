package com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.timeoffcalculator.DailyHoursBuckets;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.timeoffcalculator.TimeOffLengthCalculator;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.calbeno.ejb.wfm.IDailyHoursBuckets;
import com.calbeno.ejb.wfm.ITimeOffHoursPerDayUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class TOHoursPerDayUtil implements ITimeOffHoursPerDayUtil {
	/**
	 * Initialize the category for Debug info
	 */
	private static Category m_cat = Log
			.initCategory(TOHoursPerDayUtil.class.getName());

	/**
	 * Converts the TOChoice of a request to a TOHoursPerDay. The existing
	 * TOHoursPerDay of the choice is reused when present.
	 * 
	 * @param toRequest
	 * @param toChoice
	 * @param empID
	 * @return TOHoursPerDay the value object of TOHoursPerDay
	 * @throws BbmUpdateException
	 *             if the request is of the "dont-debit" type
	 */
	public static TOHoursPerDay convertTOChoiceToHoursPerDay(
			TORequest toRequest, TOChoice toChoice, ID empID)
			throws BbmUpdateException {

		// A "dont-debit" request has no hours per day, so conversion is refused.
		if (toRequest.getTimeOffDebitType().equals("dont-debit"))
			throw new BbmUpdateException(
					"com.obritix.ejb.rm.l10n.RmEjbLogBundle",
					"INVALID_REQUEST_TYPE",
					new Object[] { toRequest.getTimeOffDebitType() });

		TOHoursPerDay hoursPerDay = null;

		// A null choice still yields a new hours per day, filled only from the request and
		// employee.
		hoursPerDay = (toChoice == null ? null : toChoice.getHoursPerDay());

		// If the hoursPerDay didn't exist previously, create a new one
		if (hoursPerDay == null) {
			hoursPerDay = new TOHoursPerDay();

			// also go back and set the newly created hoursPerDay on the
			// toChoice object.
			if (toChoice != null)
				toChoice.setHoursPerDay(hoursPerDay);
		}

		if (toChoice != null) {
			hoursPerDay.setTOChoiceID(toChoice.getID());
			hoursPerDay.setTimeOffChoiceRank(toChoice.getRank());
			hoursPerDay.setStartTime(toChoice.getStartDate());
			hoursPerDay.setEndTime(toChoice.getEndDate());
		}

		hoursPerDay.setEmployeeID(empID);

		hoursPerDay.setActivityID(toRequest.getTimeOffType());

		// The object is marked for recalculation since its hours have not been calculated from the
		// choice yet.
		hoursPerDay.setIsDirty(true);
		hoursPerDay.setTimeOffRule(toRequest.getTimeOffRule());
		hoursPerDay.setExpiryDate(toRequest.getExpirationDate());
		hoursPerDay.setDirtyTime(new java.util.Date());
		hoursPerDay.setStatus(toRequest.getRequestStatus());

		return hoursPerDay;
	}

	/**
	 * Converts each TimeOffEvent of the collection to a TOHoursPerDay.
	 * 
	 * @param toEventCol
	 * @param empID
	 * @return Collection of TOHoursPerDay
	 */
	public static Collection convertTOEventCollectionToHoursPerDay(
			Collection toEventCol, ID empID) {
		Collection hoursPerDays = new ArrayList();
		for (Iterator it = toEventCol.iterator(); it.hasNext();) {
			TimeOffEvent event = (TimeOffEvent) it.next();
			// Each event gets a new hours per day, because null is passed as the target.
			hoursPerDays.add(convertTOEventToHoursPerDay(null, event, empID));
		}
		return hoursPerDays;
	}

	/**
	 * Copies the TimeOffEvent data into the given TOHoursPerDay, creating a
	 * new one when none is given.
	 * 
	 * @param hoursPerDay
	 * @param toEvent
	 * @param empID
	 * @return TOHoursPerDay with status approved
	 */
	public static TOHoursPerDay convertTOEventToHoursPerDay(
			TOHoursPerDay hoursPerDay, TimeOffEvent toEvent, ID empID) {
		if (hoursPerDay == null) {
			hoursPerDay = new TOHoursPerDay();
		}
		hoursPerDay.setEmployeeID(empID);
		if (toEvent != null) {
			hoursPerDay.setTOEventID(toEvent.getID());
			hoursPerDay.setActivityID(toEvent.getActivityID());
			hoursPerDay.setStartTime(toEvent.getStartTime());
			hoursPerDay.setEndTime(toEvent.getEndTime());
			hoursPerDay.setTimeOffRule(toEvent.getTimeOffRule());
			// Total and original minutes both start from the event's minutes that count towards
			// rules.
			hoursPerDay.setTotalMinutes(toEvent.getCountsMinutesTowardsRules());
			hoursPerDay.setOriginalMinutes(toEvent.getCountsMinutesTowardsRules());
		}
		hoursPerDay.setIsDirty(true);
		hoursPerDay.setDirtyTime(new Date());
		// Hours per day made from an event are always approved.
		hoursPerDay
				.setStatus("approved");
		return hoursPerDay;
	}

	/**
	 * Builds the "periodFlag:values" string, writing consecutive equal
	 * values as "count|value".
	 */
	public static String convertDailyBucketsToHoursPerDayString(
			DailyHoursBuckets buckets) {
		// Example: period flag 1 and buckets 8, 8, 8, 0 give "1:3|8,0"; buckets 7.5, 7.5, 4 give
		// "1:2|7.5,4".
		StringBuffer hoursPerDayStr = new StringBuffer();
		hoursPerDayStr.append(buckets.getPeriodFlag()).append(':');

		// -999 is only a starting value; at i == 0 nothing is appended, so it is replaced by the
		// first bucket before it is ever written.
		double preValue = -999;
		int repeatvalueCounter = 0;
		boolean addComma = false;

		for (int i = 0; i < buckets.getSize(); i++) {
			double hrsPerdayDouble = buckets.getBucketHours(i);

			// A run of equal values ends when the value changes; the finished run is written and
			// counting starts again at the new value.
			if (preValue != hrsPerdayDouble) {
				// The first bucket starts the first run and has nothing before it to write.
				if (i != 0) {
					appendValue(addComma, repeatvalueCounter, preValue,
							hoursPerDayStr);
					// Every run after the first needs a leading comma.
					addComma = true;
				}
				preValue = hrsPerdayDouble;
				repeatvalueCounter = 0;
			}
			repeatvalueCounter++;

		}

		// The last run is still open when the loop ends, so it is written here.
		appendValue(addComma, repeatvalueCounter, preValue, hoursPerDayStr);
		return hoursPerDayStr.toString();

	}

	/**
	 * Writes one run as "count|value", or just "value" when the count is 1.
	 */
	public static void appendValue(boolean addComma, int repeatvalueCounter,
			double preValue, StringBuffer hoursPerDayStr) {
		if (addComma)
			hoursPerDayStr.append(',');

		if (repeatvalueCounter > 1)
			hoursPerDayStr.append(repeatvalueCounter).append('|');

		BigDecimal bd;
		// A whole number is written without decimals, so 8.0 is written as "8".
		int hrsPerdayInt = (int) (preValue);

		// Other values are rounded half up to two places, so 7.333 is written as 7.33 and 7.125 as
		// 7.13.
		if (hrsPerdayInt != preValue) {
			// BigDecimal(double) takes the exact binary value of the double before the rounding is
			// applied.
			bd = new BigDecimal(preValue);
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			hoursPerDayStr.append(bd.doubleValue());
		} else {
			hoursPerDayStr.append(hrsPerdayInt);
		}
	}

	/**
	 * The method is used to update required details from Time off even to time
	 * off hours per day
	 * 
	 * @param hoursPerDayToBeUpdated
	 *            Value object of hoursPerDayToBeUpdated
	 * @param hoursPerDayNewData
	 *            Value object of hoursPerDayNewData
	 * @return TOHoursPerDay Value object of updated data
	 * 
	 */
	public static TOHoursPerDay updateTOEventToHoursPerDay(
			TOHoursPerDay hoursPerDayToBeUpdated,
			TOHoursPerDay hoursPerDayNewData) {
		// Copies every field except the ID of the target, so the target keeps its identity.
		hoursPerDayToBeUpdated
				.setTOEventID(hoursPerDayNewData.getTOEventID());
		hoursPerDayToBeUpdated
				.setTOChoiceID(hoursPerDayNewData.getTOChoiceID());
		hoursPerDayToBeUpdated
				.setTimeOffChoiceRank(hoursPerDayNewData.getTimeOffChoiceRank());
		hoursPerDayToBeUpdated
				.setEmployeeID(hoursPerDayNewData.getEmployeeID());
		hoursPerDayToBeUpdated
				.setActivityID(hoursPerDayNewData.getActivityID());
		hoursPerDayToBeUpdated.setStartTime(hoursPerDayNewData.getStartTime());
		hoursPerDayToBeUpdated.setEndTime(hoursPerDayNewData.getEndTime());
		hoursPerDayToBeUpdated.setTimeOffRule(hoursPerDayNewData
				.getTimeOffRule());
		hoursPerDayToBeUpdated
				.setHoursPerDay(hoursPerDayNewData.getHoursPerDay());
		hoursPerDayToBeUpdated.setTotalMinutes(hoursPerDayNewData
				.getTotalMinutes());
		hoursPerDayToBeUpdated.setOriginalMinutes(hoursPerDayNewData
				.getOriginalMinutes());
		hoursPerDayToBeUpdated.setOriginalHoursPerDay(hoursPerDayNewData
				.getOriginalHoursPerDay());
		hoursPerDayToBeUpdated.setIsDirty(hoursPerDayNewData.getIsDirty());
		hoursPerDayToBeUpdated.setDirtyTime(hoursPerDayNewData.getDirtyTime());
		hoursPerDayToBeUpdated.setStatus(hoursPerDayNewData.getStatus());
		hoursPerDayToBeUpdated.setExpiryDate(hoursPerDayNewData
				.getExpiryDate());
		hoursPerDayToBeUpdated.setTotalMinutesFromDefault(hoursPerDayNewData.getTotalMinutesFromDefaulted());
		hoursPerDayToBeUpdated.setTotalMinutesFromScheduled(hoursPerDayNewData.getTotalMinutesFromScheduled());
		return hoursPerDayToBeUpdated;
	}

	/**
	 * Gets the Organization of the employee at the start time of the given
	 * hours per day.
	 * 
	 * @param hoursPerDay
	 *            the hours per day holding employee and start time
	 * @return Organization which is associated with the employee at that time
	 * @throws IllegalArgumentException
	 *             if the organization cannot be found
	 */
	public static Organization getOrganization(TOHoursPerDay hoursPerDay) {
		ID orgId;
		Organization org = null;
		try {
			// The organization is looked up for the employee at the start time only; start and end
			// of the period are both the start time.
			orgId = ValidationUtil.getOrgIDForEmployeeDuringPeriod(
					hoursPerDay.getEmployeeID(), hoursPerDay.getStartTime(),
					hoursPerDay.getStartTime());
			org = CacheUtilBBM.getOrganizationByID(orgId);
			// Reading the name makes a null organization fail inside the try, so it is reported
			// through the same IllegalArgumentException.
			org.getName();
		} catch (Exception e) {
			throw new IllegalArgumentException("Invalid Org details for:"
					+ hoursPerDay);
		}
		return org;
	}

	/**
	 * Converts the hours per day string (e.g. "0:3,2|8,0", where "2|8" means
	 * two days of 8 hours) to DailyHoursBuckets, only filling the days within
	 * the given date range.
	 */

	public static DailyHoursBuckets getDailyHoursBucketsForDateRange(
			Organization org, TOHoursPerDay hoursPerDay, Date startDate,
			Date endDate) {

		if (org == null) {
			org = getOrganization(hoursPerDay);
		}
		int orgDayOffset = org.getDayBoundaryOffset();
		TimeZone orgTimeZone = org.getTimeZone();

		Date end = hoursPerDay.getEndTime();
		Date curDay = hoursPerDay.getStartTime();
		// The requested range must lie inside the hours per day period, and both ends must be
		// given.
		if (startDate == null || endDate == null || startDate.before(curDay)
				|| endDate.after(end)) {
			throw new IllegalArgumentException("hoursPerDay ID="
					+ hoursPerDay.getID() + " : TO Event start date:" + curDay
					+ " after  given date : " + startDate
					+ " or given end Date: " + endDate
					+ " for Calc  after  hoursPerDay.getEndTime " + end);
		}

		TimeRange range = new TimeRange(startDate, endDate);
		DailyHoursBuckets dayBuckets = new DailyHoursBuckets(orgDayOffset,
				orgTimeZone, range);
		// widen the range to whole org days so the last day is completely
		// added to the buckets
		startDate = dayBuckets.getDHBRangeStartAsOrgDayStart();
		// After widening, startDate and endDate are org day boundaries and are used as the window
		// for adding values.
		endDate = dayBuckets.getDHBRangeEndAsOrgDayEnd();

		// With no hours string the buckets are returned empty, still covering the requested range.
		if (hoursPerDay.getHoursPerDay() == null)
			return dayBuckets;

		/*
		 * Get total minutes defaulted and scheduled.
		 */
		int minutesDefaulted = hoursPerDay.getTotalMinutesFromDefaulted();
		int minutesScheduled = hoursPerDay.getTotalMinutesFromScheduled();
		dayBuckets.setTotalMinutesFromDefault(minutesDefaulted);
		dayBuckets.setTotalMinutesFromSchedule(minutesScheduled);
		StringTokenizer st = new StringTokenizer(hoursPerDay.getHoursPerDay(),
				":");
		// An empty string yields no tokens, so empty buckets are returned.
		if (!st.hasMoreElements()) {
			return dayBuckets;
		}

		// The part before ':' is the period flag and the part after it holds the daily values.
		dayBuckets.setPeriodFlag(new Integer(st.nextElement().toString()));
		String hrsPerDayStr = st.nextElement().toString();

		st = new StringTokenizer(hrsPerDayStr, ",");
		while (st.hasMoreElements()) {
			String hours = (String) st.nextElement();

			// A token "3|10" stands for 3 consecutive days of 10 hours each.
			if (hours.indexOf("|") != -1) {// convert 3|10 e.g 3 days with 10
											// hours per day
				StringTokenizer st1 = new StringTokenizer(hours, "|");

				int count = Integer.parseInt(st1.nextToken());
				float value = Float.parseFloat(st1.nextToken());
				// Each counted day advances curDay by one org day, including days outside the
				// window, so the values stay aligned with their dates.
				for (int ix = 0; ix < count; ix++) {

					// Values are counted from the start time of the hours per day, not from
					// startDate.
					curDay = _addToBucketAndMoveForwardOneDay(org, dayBuckets,
							curDay, startDate, endDate, value);
				}
			} else {
				// A token without '|' covers exactly one day.
				curDay = _addToBucketAndMoveForwardOneDay(org, dayBuckets,
						curDay, startDate, endDate, Float.parseFloat(hours));
			}

		}

		return dayBuckets;

	}

	/**
	 * Adds the hours for curDay when it lies in the window and returns the next day in the org
	 * time zone.
	 */
	private static Date _addToBucketAndMoveForwardOneDay(Organization org,
			DailyHoursBuckets dayBuckets, Date curDay, Date startDate,
			Date endDate, float hours) {
		// The window is inclusive at both ends.
		if (!(curDay.before(startDate) || curDay.after(endDate))) {
			dayBuckets.addToBucket(curDay, hours);
		}
		// The day is always advanced, whether or not the value was added.
		return TOCalcUtil.getDateForwardOneDay(curDay, org.getTimeZone());
	}

	/**
	 * Converts the hours per day string for the given period to
	 * DailyHoursBuckets.
	 */

	public IDailyHoursBuckets getDailyHoursBuckets(Organization org,
			Date start, Date end, String hours) {
		// Builds a temporary hours per day so the static conversion can be used through the
		// interface method.
		TOHoursPerDay toHrsPerDay = new TOHoursPerDay();
		toHrsPerDay.setStartTime(start);
		toHrsPerDay.setEndTime(end);
		toHrsPerDay.setHoursPerDay(hours);

		return getDailyHoursBuckets(org, toHrsPerDay);
	}

	public static DailyHoursBuckets getDailyHoursBuckets(Organization org,
			TOHoursPerDay hoursPerDay) {
		return getDailyHoursBucketsForDateRange(org, hoursPerDay,
				hoursPerDay.getStartTime(), hoursPerDay.getEndTime());
	}

	/**
	 * Calculates daily lengths for the choice, stores them as the hours string and minute totals,
	 * and attaches the result to the choice.
	 */
	public static TOHoursPerDay calcMinutesForToChoice(TORequest tor,
			TimeOffLengthCalculator toCalc, TOChoice choice) throws Exception {
		DailyHoursBuckets dailyBuckets = toCalc.calculateDailyLengths(
				choice.getStartDate(), choice.getEndDate(),
				tor.getTimeOffType());
		TOHoursPerDay hoursPerDay = convertTOChoiceToHoursPerDay(tor, choice,
				tor.getEmployeeID());
		hoursPerDay
				.setHoursPerDay(convertDailyBucketsToHoursPerDayString(dailyBuckets));
		hoursPerDay.setTotalMinutes(dailyBuckets.getTotalMinutes());
		hoursPerDay.setTotalMinutesFromDefault(dailyBuckets.getTotalMinutesFromDefault());
		hoursPerDay.setTotalMinutesFromScheduled(dailyBuckets.getTotalMinutesFromSchedule());
		// Original minutes start equal to the calculated total.
		hoursPerDay.setOriginalMinutes(dailyBuckets.getTotalMinutes());
		// The values were just calculated, so the object is no longer marked as needing
		// recalculation.
		hoursPerDay.setIsDirty(false);
		hoursPerDay.setDirtyTime(new java.util.Date());
		choice.setHoursPerDay(hoursPerDay);
		return hoursPerDay;
	}

	/**
	 * <p>
	 * Method to re-calculate hoursPerDay
	 * </p>
	 * 
	 * @param hrsPerDay
	 *            the TOHoursPerDay object
	 * @param toCalc
	 *            the TimeOffLengthCalculator object
	 * @param hoursPerDayChange
	 *            receives a description of the change, if any
	 * @return the HrsPerDay TOHoursPerDay object
	 * @throws Exception
	 */
	public static TOHoursPerDay refreshMinsForTOHoursPerDay(
			TOHoursPerDay hrsPerDay, TimeOffLengthCalculator toCalc,
			StringBuilder hoursPerDayChange) throws Exception {

		DailyHoursBuckets dailyBuckets;
		// Minutes are fixed only for days starting after the last published shift day end.
		Date pubDate = toCalc.getLastPublishedShiftDayEnd();
		// Minutes should remain the same for:
		// 1. Approved TO which we can get from TOEvent
		// 2. Behavior is a function of Timeoffrule=2
		// 3. The Date is after pub date.
		boolean useFixedMins = hrsPerDay.getStartTime().after(pubDate)
				&& hrsPerDay.getTimeOffRule() == 2
				&& (hrsPerDay.getTOEventID() != null || "approved"
						.equals(hrsPerDay.getStatus()));
		if (useFixedMins && hrsPerDay.areOriginalMinutesAvailable()) {
			// With fixed minutes and a known original total, the current total is spread over the
			// days instead of being recalculated.
			dailyBuckets = toCalc.calculateDailyLengthsForGivenTotalLength(
					hrsPerDay.getStartTime(), hrsPerDay.getEndTime(),
					hrsPerDay.getActivityID(), hrsPerDay.getTotalMinutes());
		} else {
			dailyBuckets = toCalc.calculateDailyLengths(
					hrsPerDay.getStartTime(), hrsPerDay.getEndTime(),
					hrsPerDay.getActivityID());
		}

		// Track old state for difference calculation
		String hrsPerDayOld = hrsPerDay.getHoursPerDay();
		int totalMinsOld = hrsPerDay.getTotalMinutes();

		// Update new data
		hrsPerDay
				.setHoursPerDay(convertDailyBucketsToHoursPerDayString(dailyBuckets));
		hrsPerDay.setTotalMinutesFromDefault(dailyBuckets.getTotalMinutesFromDefault());
		hrsPerDay.setTotalMinutesFromScheduled(dailyBuckets.getTotalMinutesFromSchedule());
		
		// With fixed minutes keep the original values when they are
		// available, otherwise use the newly calculated total.
		String origHoursPerDay = hrsPerDay.getOriginalHoursPerDay();
		// With fixed minutes, stored original hours replace the newly calculated string, and the
		// original minutes replace the total.
		if (useFixedMins && hrsPerDay.areOriginalHoursAvailable() && !origHoursPerDay.isEmpty()) {
			hrsPerDay.setTotalMinutes(hrsPerDay.getOriginalMinutes());
			hrsPerDay.setHoursPerDay(origHoursPerDay);
		} else {
			hrsPerDay.setTotalMinutes(dailyBuckets.getTotalMinutes());
		}
				
		// Set original minutes the first time or when a refresh is requested
		if (hrsPerDay.refreshOrignalMinutes
				|| !hrsPerDay.areOriginalMinutesAvailable())
			hrsPerDay.setOriginalMinutes(dailyBuckets.getTotalMinutes());

		// Save difference between old and new data
		if (hrsPerDayOld != null) {
			// A change in either the hours string or the total minutes counts as a change.
			if (!hrsPerDay.getHoursPerDay().equals(hrsPerDayOld)
					|| (totalMinsOld != hrsPerDay.getTotalMinutes())) {
				hoursPerDayChange.append("TOHours(Before)=")
						.append(hrsPerDayOld).append("\tTOHours(After)=")
						.append(hrsPerDay.getHoursPerDay());
			}
		}

		// Update complete data
		hrsPerDay.setOriginalHoursPerDay(hrsPerDayOld);
		// The object holds freshly calculated values, so it is no longer marked for recalculation.
		hrsPerDay.setIsDirty(false);
		hrsPerDay.setDirtyTime(new java.util.Date());

		return hrsPerDay;
	}

	/**
	 * A common method to group the Value Objects by a specified field
	 * 
	 * @param iField
	 *            - the index of the field
	 * @param colItems
	 *            - Collection of items that need to be grouped
	 * @return Hash Map with key as the field and ArrayList as the grouped items
	 *         for that field
	 */
	public static HashMap groupByField(int iField, Collection colItems) {
		// Null or empty input gives an empty map instead of null.
		if (colItems == null || colItems.isEmpty()) {
			return new HashMap();
		}

		HashMap mapResults = new HashMap(colItems.size());
		Iterator it = colItems.iterator();
		while (it.hasNext()) {
			ValueObjectBase item = (ValueObjectBase) it.next();
			Object key = item.getFieldValue(iField);
			// Items whose field value is null are left out of every group.
			if (key == null) {
				continue;
			}

			ArrayList arr = (ArrayList) mapResults.get(key);
			if (arr == null) {
				// Items keep their order within each group.
				arr = new ArrayList(1);
				mapResults.put(key, arr);
			}
			arr.add(item);
		}

		return mapResults;
	}

	/**
	 * A common method to extract a set of unique items
	 * 
	 * @param iField
	 *            - the index of the field
	 * @param colItems
	 *            - Collection of items that need to be extracted
	 * @return Set of unique items
	 */
	public static Set extractFieldSet(int iField, Collection colItems) {
		if (colItems == null || colItems.isEmpty()) {
			return new HashSet();
		}

		HashSet mapResults = new HashSet(colItems.size());
		Iterator it = colItems.iterator();
		while (it.hasNext()) {
			ValueObjectBase item = (ValueObjectBase) it.next();
			Object key = item.getFieldValue(iField);
			// Null field values are not included in the set.
			if (key == null) {
				continue;
			}

			if (!mapResults.contains(key)) {
				mapResults.add(key);
			}

		}

		return mapResults;
	}

	/**
	 * Used when no time zone is passed to the day calculations.
	 */
	static TimeZone GMT_TIMEZONE = TimeZone.getTimeZone("GMT");

	/**
	 * Returns the date for the wanted number of days after the date passed. The
	 * return value is a new Date.
	 * 
	 * @param date
	 *            - the date to use
	 * @param dayCount
	 *            - the number of days after the passed in date
	 * @param tz
	 *            - the time zone (usually org time zone)
	 * @return A new instance of date, when date is null null is returned
	 */
	public static Date getDateForDaysAfter(Date date, int dayCount, TimeZone tz) {
		if (date == null) {
			return date;
		}
		Calendar cal = Calendar
				.getInstance(tz != null ? tz : GMT_TIMEZONE);
		cal.setTime(date);
		TOCalcUtil.addDaysToCalendar(cal, dayCount);
		return cal.getTime();
	}

	/**
	 * Returns the date for the wanted number of days before the date passed. The
	 * return value is a new Date.
	 * 
	 * @param date
	 *            - the date to use
	 * @param dayCount
	 *            - the number of days before the passed in date
	 * @param tz
	 *            - the time zone (usually org time zone)
	 * @return A new instance of date, when date is null null is returned
	 */
	public static Date getDateForDaysBefore(Date date, int dayCount, TimeZone tz) {
		if (date == null) {
			return date;
		}
		Calendar cal = Calendar
				.getInstance(tz != null ? tz : GMT_TIMEZONE);
		cal.setTime(date);
		// Negated so the same helper moves the date backwards.
		TOCalcUtil.addDaysToCalendar(cal, (-1 * dayCount));
		return cal.getTime();
	}
	/**
	 * Basic comparison between toChoice and hoursPerDay to detect if anything
	 * has changed 
	 * @param toRequest
	 * @param toChoice
	 * @param hoursPerDay
	 * @return true if changed
	 */
	public static boolean isTOHoursPerDayDifferentFromTOChoice(TORequest toRequest, TOChoice toChoice, TOHoursPerDay hoursPerDay) {
		// Any null argument or missing hours string counts as changed.
		boolean retval = true;
		// Changed unless employee, activity, choice ID, rank, start, end, status and time off rule
		// all match.
		if(toRequest != null && toChoice != null && hoursPerDay != null && hoursPerDay.getHoursPerDay() != null && 
				hoursPerDay.getEmployeeID().equals(toRequest.getEmployeeID()) &&
				hoursPerDay.getActivityID().equals(toRequest.getTimeOffType()) &&
				hoursPerDay.getTOChoiceID().equals(toChoice.getID()) &&
				hoursPerDay.getTimeOffChoiceRank() == toChoice.getRank() &&
				hoursPerDay.getStartTime().equals(toChoice.getStartDate()) && 
				hoursPerDay.getEndTime().equals(toChoice.getEndDate()) &&
				hoursPerDay.getStatus().equals(toRequest.getRequestStatus()) &&
				hoursPerDay.getTimeOffRule() == toRequest.getTimeOffRule()) {
			retval = false;
		}
		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("isTOHoursPerDayDifferentFromTOChoice=" + retval + " :toChoice= " + toChoice + "\n hoursPerDay=" + hoursPerDay);
		}
		return retval;
	}

	/**
	 * Basic comparison between toChoice and hoursPerDay to detect if a refresh of the total mins, etc is required
	 * @param toRequest
	 * @param toChoice
	 * @param hoursPerDay
	 * @return true if changed
	 */
	public static boolean isTOHoursPerDayRefreshRequired(TORequest toRequest, TOChoice toChoice, TOHoursPerDay hoursPerDay) {
		boolean retval = true;
		// Unlike the change check, rank and status are ignored here, but the hours per day must
		// already have an ID.
		if(toRequest != null && toChoice != null && hoursPerDay != null && hoursPerDay.getHoursPerDay() != null && hoursPerDay.getID() != null
				&& hoursPerDay.getEmployeeID().equals(toRequest.getEmployeeID()) &&
				hoursPerDay.getActivityID().equals(toRequest.getTimeOffType()) &&
				hoursPerDay.getTOChoiceID().equals(toChoice.getID()) &&
				hoursPerDay.getStartTime().equals(toChoice.getStartDate()) && 
				hoursPerDay.getEndTime().equals(toChoice.getEndDate()) &&
				hoursPerDay.getTimeOffRule() == toRequest.getTimeOffRule()) {
			retval = false;
		}
		if (RequestUtil.isRMDebugEnabled()) {
			m_cat.debug("isTOHoursPerDayRefreshRequired=" + retval + " :toChoice= " + toChoice + "\n hoursPerDay=" + hoursPerDay);
		}
		return retval;
	}
}
