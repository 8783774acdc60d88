package com.obritix.web.fs.schedule.summary;

import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBank;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBankAdjust;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.ejb.bbm.workrules.model.TimeBankTargetMinutes;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.ejb.param.RequestCountParam;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.flextime.validation.MaxNumberRequestsPerPeriodValidationRule;
import com.obritix.ejb.rm.requests.swap.request.validation.MaxNumberOneWaySwapPerPersonPeriodValidationRule;
import com.obritix.ejb.rm.requests.timeoff.model.TOAccrual;
import com.obritix.ejb.rm.requests.timeoff.model.TimeOffActivitySummary;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;
import com.obritix.web.fs.schedule.ScheduleViewMH;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Model handler of the schedule summary: loads the flex-time, shift swap, one-way shift swap,
 * shift bidding and time off summaries of employees into the data maps and data objects the summary pages show.
 */
public class ScheduleSummaryMH
{
	private static final String FIRST_DATE_OF_YEAR_KEY = "EnterpriseSettings/CAL_STARTING_DATE_YEAR";
	private static final String ONLY_ALLOTMENT_ACTIVITIES_KEY = "obritix/rm/onlyCountActivitiesWithAllotment";
	/** Text shown for a day off instead of the default label; FS_CUSTOM_TIME_OFF stands for the localized custom time off label */
	private static final String ABSENT_STRING_OVERRIDE_KEY = "obritix/Schedule/absentStringOverride";

	/**
	 * @return the text shown for a day off instead of the default label, "FS_CUSTOM_TIME_OFF" for
	 * the localized custom time off label, or null for the default label (also when the setting
	 * can't be read)
	 */
	public static String getAbsentStringOverride()
	{
		try
		{
			String value = BbmManagerFactory.getDBConfigManager().getValue(ABSENT_STRING_OVERRIDE_KEY);
			// A blank or whitespace-only setting counts as unset, so the default label is used.
			return (value == null || value.trim().length() == 0) ? null : value;
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * @return true when the license manager licenses the item; false also when it can't be asked
	 */
	public static boolean checkLicense(String licenseKey)
	{
		try
		{
			return CoreManagerFactory.getLicenseManager().isLicensed(licenseKey);
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	/**
	 * @return the data of the schedule summary of the user's own employee: the days of this week's
	 * schedule (THIS_WEEK_SCHEDULE_KEY, from THIS_WEEK_START_DATE_KEY on) with the campaign names
	 * of their scheduling periods (CAMPAIGN_NAMES_BY_SP_ID_KEY), and the flex-time, shift swap,
	 * one-way shift swap, shift bidding and time bank summaries
	 */
	public static HashMap getData(RequestContext context) throws Exception
	{
		HashMap theData = new HashMap();
		ID empID = context.getUser().getEmployeeID();
		ScheduleViewMH.putUserOrgID(context, theData);

		Calendar weekStart = ScheduleViewMH.getThisWeekStart(context, theData);
		Calendar weekEnd = ScheduleViewMH.getThisWeekEnd(context, weekStart);
		HashMap weekData = ScheduleViewMH.getPersonalData(context, null,
				new TimeRange(weekStart.getTime(), weekEnd.getTime()), empID, empID);
		theData.put("THIS_WEEK_START_DATE_KEY", weekStart);
		// Only the day summaries and campaign names of the week's personal data are kept.
		theData.put("THIS_WEEK_SCHEDULE_KEY", weekData.get("DAY_SUMMARIES_KEY"));
		theData.put("CAMPAIGN_NAMES_BY_SP_ID_KEY", weekData.get("CAMPAIGN_NAMES_BY_SP_ID_KEY"));

		getFlexTimeSummary(context, theData);
		getShiftSwapSummary(context, theData);
		getOneWayShiftSwapSummary(context, theData);
		getShiftBiddingSummary(context, theData);
		getTimeBankingSummary(context, theData);
		return theData;
	}

	/**
	 * Puts the time bank summary of the user's own employee under TB_SUMMARY_DATA_KEY and whether
	 * it is shown (time banking is licensed and the employee has a time bank today) under
	 * SHOW_TB_SUMMARY.
	 */
	public static void getTimeBankingSummary(RequestContext context, Map theData) throws Exception
	{
		ID empID = context.getUser().getEmployeeID();
		// The license is checked first, so an unlicensed or unknown employee never reaches the
		// time bank queries.
		TimeBankSummaryData data = (empID == null || !checkLicense("Time-bank")) ? null
				: (TimeBankSummaryData) getTimeBankingSummaries(context, Collections.singleton(empID)).get(empID);
		// The show flag is always set, so the page can test it even when there is no data.
		theData.put("SHOW_TB_SUMMARY", Boolean.valueOf(data != null));
		if (data != null)
		{
			theData.put("TB_SUMMARY_DATA_KEY", data);
		}
	}

	/**
	 * @return for each employee with a time bank today, the figures of that time bank in minutes:
	 * its target, the target pro-rated up to the start of today, the minutes of the employee's
	 * published shifts in it up to then, its adjustments, and the balance of the scheduled and
	 * adjusted minutes less the pro-rated target; employees without a time bank have no entry
	 */
	public static HashMap getTimeBankingSummaries(RequestContext context, Collection<ID> empIDs) throws Exception
	{
		HashMap result = new HashMap();
		Date now = new Date();
		// Midnight of today in the viewer's time zone, so today's own shifts and target are not
		// counted yet.
		Calendar today = Calendar.getInstance(context.getViewingTimeZone());
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		HashMap<ID, Collection<EmpTimeBank>> assignments = WfmManagerFactory.getEmpWorkRuleManager()
				.getTimeBankAssignments(empIDs, now, now);
		for (ID empID : empIDs)
		{
			Collection<EmpTimeBank> empTimeBanks = (assignments == null) ? null : assignments.get(empID);
			if (empTimeBanks == null || empTimeBanks.isEmpty())
			{
				continue;
			}
			// When an employee has several time bank assignments, only the first one returned is
			// summarized.
			TimeBank timeBank = WfmManagerFactory.getWorkRuleManager().getTimeBank(empTimeBanks.iterator().next().getTimeBankID());
			if (timeBank == null)
			{
				continue;
			}
			Date start = timeBank.getStartDate();
			Date end = timeBank.getEndDate();
			// Clamps the pro-rating day to the time bank's range. A bank that starts after today
			// pro-rates to its start, so nothing counts yet. A bank that has ended pro-rates to
			// its end, so its full target counts.
			Date proRateDate = today.getTime().before(start) ? start : today.getTime().after(end) ? end : today.getTime();

			int prTarget = getProRatedTargetMinutes(timeBank.getTimeBankTargetMinutes(), proRateDate);
			int scheduled = 0;
			// When proRateDate is the bank's start, the range is empty and scheduled stays 0.
			if (proRateDate.after(start))
			{
				for (Object event : WfmManagerFactory.getScheduleAccessManager().getPublishedEventsForWorkResourceByType(128, empID, start, proRateDate))
				{
					// Counts only shifts that start in [start, proRateDate). A shift that began
					// before the bank's start is left out, even if it runs into the range.
					if (event instanceof ShiftAssignment && !((ShiftAssignment) event).getStartTime().before(start)
							&& ((ShiftAssignment) event).getStartTime().before(proRateDate))
					{
						scheduled += ((ShiftAssignment) event).getDuration();
					}
				}
			}
			int adjusted = 0;
			// Adjustments are taken over the bank's whole range, not only up to proRateDate, so
			// later adjustments already count in the balance.
			Collection adjustments = WfmManagerFactory.getEmpWorkRuleManager().getTimeBankAdjustments(Collections.singleton(empID), start, end);
			if (adjustments != null)
			{
				for (Object adjustment : adjustments)
				{
					adjusted += ((EmpTimeBankAdjust) adjustment).getAdjustMinute();
				}
			}
			// Balance example: 2400 scheduled plus 60 adjusted, less a pro-rated target of 2500,
			// gives -40.
			result.put(empID, new TimeBankSummaryData(timeBank.getName(), start, end, proRateDate,
					timeBank.getTotalTargetMinutes(), prTarget, scheduled, adjusted, scheduled + adjusted - prTarget));
		}
		return result;
	}

	/**
	 * @return the target minutes of the periods before proRateDate, a period that proRateDate
	 * falls in counting by the share of its time before that date
	 */
	static int getProRatedTargetMinutes(Collection targets, Date proRateDate)
	{
		// Sums in a long and casts to int only at the end, so a large target stays exact while it
		// is being added up.
		long minutes = 0;
		for (Object target : targets)
		{
			TimeBankTargetMinutes period = (TimeBankTargetMinutes) target;
			long start = period.getStartDate().getTime();
			long end = period.getEndDate().getTime();
			long until = Math.min(end, proRateDate.getTime());
			// Skips periods that start on or after proRateDate. Because until > start is required
			// below, the division never sees a zero-length period.
			if (until <= start)
			{
				continue;
			}
			// A period that ends by proRateDate counts whole, with no rounding. Otherwise it
			// counts by the share of its time already past. Example: a 30-day period with a target
			// of 9000, 10 days in, gives round(9000 * 10 / 30) = 3000.
			minutes += (until == end) ? period.getTargetMinutes()
					: Math.round((double) period.getTargetMinutes() * (until - start) / (end - start));
		}
		return (int) minutes;
	}

	/**
	 * Puts the flex-time summary of the user's own employee under FLEX_TIME_DATA_KEY and whether
	 * it is shown under SHOW_TO_FLEX_TIME_SUMMARY.
	 */
	public static void getFlexTimeSummary(RequestContext context, Map theData) throws Exception
	{
		ID empID = context.getUser().getEmployeeID();
		FlexTimeSummaryData data = (empID == null) ? null
				: getFlexTimeSummary(context, Collections.singleton(empID)).get(empID);
		theData.put("SHOW_TO_FLEX_TIME_SUMMARY", Boolean.valueOf(data != null));
		if (data != null)
		{
			theData.put("FLEX_TIME_DATA_KEY", data);
		}
	}

	/**
	 * @return the approved flex-time requests of each employee in the current month or quarter
	 * against the limit of the employee's organization; employees of organizations without that
	 * limit have no entry
	 */
	public static Map<ID, FlexTimeSummaryData> getFlexTimeSummary(RequestContext context, Set<ID> empIDs) throws Exception
	{
		Map<ID, FlexTimeSummaryData> result = new HashMap<ID, FlexTimeSummaryData>();
		for (ID empID : empIDs)
		{
			Organization org = ScheduleViewMH.getOrganizationForEmp(context, empID);
			if (org == null)
			{
				continue;
			}
			Map<String, Integer> params = RmManagerFactory.getInstance().getValidationRuleManager()
					.getValidationRuleParams(org.getID(), MaxNumberRequestsPerPeriodValidationRule.RULE_ID);
			Integer limit = (params == null) ? null : params.get(MaxNumberRequestsPerPeriodValidationRule.MAX_FLEX_MAKEUP_PER_PERIOD);
			Integer unit = (params == null) ? null : params.get(MaxNumberRequestsPerPeriodValidationRule.MAX_FLEX_MAKEUP_PER_PERIOD_UNIT);
			// Both the limit and its unit are needed. Without either, the employee gets no entry
			// and the section is hidden.
			if (limit == null || unit == null)
			{
				continue;
			}
			// The period is worked out in the organization's time zone, not the viewer's.
			TimeRange period = getPeriod(unit.intValue(), org.getTimeZone());
			RequestCountParam param = new RequestCountParam()
					.addEmployeeID(empID)
					.addStatus("approved")
					.setRequestType("flex-time")
					.setTimeRange(period);
			Integer approved = RmManagerFactory.getInstance().getTimeOffRequestManager()
					.getNumberOfRequestPerPeriod(param).get(empID);

			FlexTimeSummaryData data = new FlexTimeSummaryData();
			data.setPeriod(unit.intValue());
			// An employee with no approved requests may be absent from the count map, so that
			// counts as 0.
			fill(data, (approved == null) ? 0 : approved.intValue(), limit.intValue(), period);
			result.put(empID, data);
		}
		return result;
	}

	/**
	 * Puts the one-way shift swap summary of the user's own employee under
	 * ONE_WAY_SS_SUMMARY_DATA_KEY and whether it is shown under SHOW_ONE_WAY_SS_SUMMARY.
	 */
	public static void getOneWayShiftSwapSummary(RequestContext context, Map theData) throws Exception
	{
		ID empID = context.getUser().getEmployeeID();
		OneWayShiftSwapSummaryData data = (empID == null) ? null
				: getOneWayShiftSwapSummary(context, Collections.singleton(empID)).get(empID);
		theData.put("SHOW_ONE_WAY_SS_SUMMARY", Boolean.valueOf(data != null));
		if (data != null)
		{
			theData.put("ONE_WAY_SS_SUMMARY_DATA_KEY", data);
		}
	}

	/**
	 * @return the one-way shift swaps of each employee in the current month or quarter against
	 * the limit of the employee's organization; employees of organizations without that limit
	 * have no entry
	 */
	public static Map<ID, OneWayShiftSwapSummaryData> getOneWayShiftSwapSummary(RequestContext context, Set<ID> empIDs) throws Exception
	{
		Map<ID, OneWayShiftSwapSummaryData> result = new HashMap<ID, OneWayShiftSwapSummaryData>();
		for (ID empID : empIDs)
		{
			Organization org = ScheduleViewMH.getOrganizationForEmp(context, empID);
			if (org == null)
			{
				continue;
			}
			Map<String, Integer> params = RmManagerFactory.getInstance().getValidationRuleManager()
					.getValidationRuleParams(org.getID(), MaxNumberOneWaySwapPerPersonPeriodValidationRule.RULE_ID);
			Integer limit = (params == null) ? null : params.get(MaxNumberOneWaySwapPerPersonPeriodValidationRule.MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD);
			Integer unit = (params == null) ? null : params.get(MaxNumberOneWaySwapPerPersonPeriodValidationRule.MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_UNIT);
			if (limit == null || unit == null)
			{
				continue;
			}
			TimeRange period = getPeriod(unit.intValue(), org.getTimeZone());
			int swaps = ShiftSwapRequestUtil.getNumberOfOneWaySwapsForEmployee(empID, period.getStartDate(), period.getEndDate());

			OneWayShiftSwapSummaryData data = new OneWayShiftSwapSummaryData();
			data.setPeriod(unit.intValue());
			fill(data, swaps, limit.intValue(), period);
			result.put(empID, data);
		}
		return result;
	}

	/**
	 * Puts the shift swap counts of the user's own employee (active postings and requests by
	 * status) under SS_SUMMARY_DATA_KEY and whether they are shown under SHOW_SS_SUMMARY.
	 */
	public static void getShiftSwapSummary(RequestContext context, Map theData) throws Exception
	{
		ID empID = context.getUser().getEmployeeID();
		// Shown whenever the user has an employee, even when all counts are 0.
		theData.put("SHOW_SS_SUMMARY", Boolean.valueOf(empID != null));
		if (empID == null)
		{
			return;
		}
		int postings = RmManagerFactory.getInstance().getShiftSwapPostingManager()
				.findShiftSwapPostingIDsByEmployee(empID, true).size();
		Map<String, Integer> counts = new HashMap<String, Integer>();
		int total = countRequestsByStatus(empID, "shift-swap", counts);
		theData.put("SS_SUMMARY_DATA_KEY", new ShiftSwapSummaryData(postings, total,
				count(counts, "expired"), count(counts, "negotiation"), count(counts, "pending"),
				count(counts, "approved"), count(counts, "denied"), count(counts, "invalid")));
	}

	/**
	 * Puts the shift bidding counts of the user's own employee (auctions he bids in and requests
	 * by status) under SB_SUMMARY_DATA_KEY and whether they are shown under SHOW_SB_SUMMARY.
	 */
	public static void getShiftBiddingSummary(RequestContext context, Map theData) throws Exception
	{
		ID empID = context.getUser().getEmployeeID();
		// Shown whenever the user has an employee, even when all counts are 0.
		theData.put("SHOW_SB_SUMMARY", Boolean.valueOf(empID != null));
		if (empID == null)
		{
			return;
		}
		Collection auctions = RmManagerFactory.getInstance().getShiftBidAuctionManager()
				.getAuctionsForBidderEmpID(empID, 0L);
		Map<String, Integer> counts = new HashMap<String, Integer>();
		int total = countRequestsByStatus(empID, "shift-bid", counts);
		// A null auction collection counts as no auctions.
		theData.put("SB_SUMMARY_DATA_KEY", new ShiftBidSummaryData((auctions == null) ? 0 : auctions.size(), total,
				count(counts, "expired"), count(counts, "pending"),
				count(counts, "approved"), count(counts, "denied"), count(counts, "invalid")));
	}

	/**
	 * Puts the time off summaries of the employee for the time off year toYear ("0" this year,
	 * "1" next year, "-1" last year) under TO_SUMMARY_DATA_KEY, the start of that year under
	 * TO_YEAR_KEY and whether they are shown under SHOW_TO_SUMMARY.
	 *
	 * @param activityID the one time off activity to summarize, or null for all of them
	 * @param isAgentPage true when the employee views his own summary: only requestable activities
	 */
	public static void getTimeOffSummary(RequestContext context, ID empID, ID activityID, String toYear,
			Map theData, boolean isAgentPage) throws Exception
	{
		Organization org = (empID == null) ? null : ScheduleViewMH.getOrganizationForEmp(context, empID);
		if (org == null)
		{
			theData.put("SHOW_TO_SUMMARY", Boolean.FALSE);
			return;
		}
		// The year is resolved from the current moment in the organization's time zone.
		Calendar yearStart = getYearStart(context, empID, Calendar.getInstance(org.getTimeZone()), toYear);

		TimeOffActivitySummary[] summaries = RmManagerFactory.getInstance().getTimeOffRequestManager()
				.getTOActivitySummaryData(empID, yearStart.get(Calendar.YEAR), activityID, isAgentPage, isOnlyAllotmentActivities());

		theData.put("TO_YEAR_KEY", yearStart);
		// TO_YEAR_KEY is set even when there are no summaries and the section is hidden.
		theData.put("SHOW_TO_SUMMARY", Boolean.valueOf(summaries != null));
		if (summaries != null)
		{
			theData.put("TO_SUMMARY_DATA_KEY", Arrays.asList(summaries));
		}
	}

	/**
	 * @return the time off summaries of the employee for the time off year starting at
	 * toYearStart; empty when there are none
	 * @param activityID the one time off activity to summarize, or null for all of them
	 * @param isAgentPage true when the employee views his own summary: only requestable activities
	 */
	public static Collection getTimeOffSummary(ID empID, Calendar toYearStart, ID activityID, boolean isAgentPage) throws Exception
	{
		TimeOffActivitySummary[] summaries = RmManagerFactory.getInstance().getTimeOffRequestManager()
				.getTOActivitySummaryData(empID, toYearStart.get(Calendar.YEAR), activityID, isAgentPage, isOnlyAllotmentActivities());
		// Returns an empty list rather than null, so callers can iterate without a check.
		return (summaries == null) ? Collections.EMPTY_LIST : Arrays.asList(summaries);
	}

	/**
	 * @return for each employee, the list of his time off summaries for his time off year that
	 * holds date (today when null)
	 * @param isAgentPage true when employees view their own summaries: only requestable activities
	 */
	public static HashMap getTimeOffSummary(RequestContext context, Collection empIDs, Date date, boolean isAgentPage) throws Exception
	{
		Date day = (date == null) ? new Date() : date;
		Calendar dayCal = Calendar.getInstance(context.getViewingTimeZone());
		dayCal.setTime(day);
		// The year passed is taken from the day in the viewer's time zone.
		Map summaryMap = RmManagerFactory.getInstance().getTimeOffRequestManager()
				.getTOActivitySummaryData(empIDs, dayCal.get(Calendar.YEAR), null, day, isAgentPage, isOnlyAllotmentActivities());
		HashMap result = new HashMap();
		for (Object entry : summaryMap.entrySet())
		{
			TimeOffActivitySummary[] summaries = (TimeOffActivitySummary[]) ((Map.Entry) entry).getValue();
			// A null array for an employee becomes an empty list, so every returned employee maps
			// to a list.
			result.put(((Map.Entry) entry).getKey(), (summaries == null) ? Collections.EMPTY_LIST : Arrays.asList(summaries));
		}
		return result;
	}

	/**
	 * @return the start of the employee's time off year that holds the day toYear years
	 * ("0" this year, "1" next year, "-1" last year) from day
	 */
	public static Calendar getYearStart(RequestContext context, ID empID, Calendar day, String toYear) throws Exception
	{
		Organization org = ScheduleViewMH.getOrganizationForEmp(context, empID);
		// Works on a clone, so the caller's calendar is left unchanged.
		Calendar aDay = (Calendar) day.clone();
		// toYear must parse as an integer, or this throws NumberFormatException. Calendar.add
		// keeps the day within the month, so Feb 29 plus one year becomes Feb 28.
		aDay.add(Calendar.YEAR, Integer.parseInt(toYear));
		// The month and day the employee's time off year starts on are resolved first, then used
		// to find the year start that holds aDay.
		int[] yearStartMonthDay = RequestUtil.getEmployeeTimeOffYearStart(empID, org.getID());
		return RequestUtil.getEmployeeTimeOffYearStart(aDay.getTime(), org, yearStartMonthDay);
	}

	/**
	 * @return the start of the employee's time off year that holds the day toYear years
	 * ("0" this year, "1" next year, "-1" last year) from date (today when null)
	 */
	public static Calendar getEmployeeYearStart(RequestContext context, ID empID, Date date, String toYear) throws Exception
	{
		// Without a date, this is the current moment in the viewer's time zone.
		Calendar day = Calendar.getInstance(context.getViewingTimeZone());
		if (date != null)
		{
			day.setTime(date);
		}
		return getYearStart(context, empID, day, toYear);
	}

	/**
	 * @return the time off the employee has accrued in the time off activity as of asOfDate
	 */
	public static TOAccrual calculateAccruedTO(ID empID, ID activityID, Date asOfDate) throws Exception
	{
		return RmManagerFactory.getInstance().getTimeOffRequestManager().calculateAccruedTO(empID, activityID, null, asOfDate);
	}

	/** @return true when only time off activities with an allotment are summarized */
	private static boolean isOnlyAllotmentActivities() throws Exception
	{
		// Only the exact text "true" turns this on. An unset value or any other text counts as
		// false.
		return "true".equals(BbmManagerFactory.getDBConfigManager().getValue(ONLY_ALLOTMENT_ACTIVITIES_KEY));
	}

	/**
	 * @return the month (unit 0) or quarter (unit 1) of the enterprise's year that holds today
	 */
	private static TimeRange getPeriod(int unit, TimeZone orgTZ) throws Exception
	{
		String firstDateOfYear = BbmManagerFactory.getDBConfigManager().getValue(FIRST_DATE_OF_YEAR_KEY);
		// Without a configured first date, the enterprise year is the calendar year in the
		// organization's time zone.
		Date yearStart = (firstDateOfYear != null && !firstDateOfYear.isEmpty())
				? DateUtil.iso8601SecPrecisionStringToDate(firstDateOfYear, orgTZ)
				: DateUtil.getFirstDateOfCurrentCalendarYear(orgTZ);
		// Unit 0 gives a one-month range. Any other unit gives three months.
		return DateUtil.getFiscalRange(yearStart, new Date(), (unit == 0) ? 1 : 3, orgTZ);
	}

	/**
	 * Counts the employee's requests of the type, expired ones included, by status into counts.
	 * @return the number of requests
	 */
	private static int countRequestsByStatus(ID empID, String requestType, Map<String, Integer> counts) throws Exception
	{
		Collection requests = RmManagerFactory.getInstance().getCommonRequestManager()
				.getRequestsByEmployee(empID, requestType, true, true, 2L);
		if (requests == null)
		{
			return 0;
		}
		for (Object request : requests)
		{
			String status = ((RequestAggregate) request).getRequestStatus();
			// The first request of a status counts 1. Every status returned gets its own key,
			// including ones the summary doesn't show.
			counts.put(status, Integer.valueOf(count(counts, status) + 1));
		}
		// The total counts every request, including those whose status has no column in the
		// summary.
		return requests.size();
	}

	private static int count(Map<String, Integer> counts, String status)
	{
		Integer count = counts.get(status);
		return (count == null) ? 0 : count.intValue();
	}

	private static void fill(SimpleRequestSummaryData data, int approved, int limit, TimeRange period)
	{
		data.setApproved(approved);
		data.setLimit(limit);
		// Never negative. Example: 7 approved against a limit of 5 leaves 0, not -2.
		data.setRemaining(Math.max(limit - approved, 0));
		data.setStartDate(period.getStartDate());
		// the period's end is exclusive; the summary shows its last moment
		data.setEndDate(new Date(period.getEndDate().getTime() - 1));
	}
}
