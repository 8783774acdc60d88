package com.obritix.web.fs.schedule.summary;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.ejb.param.RequestCountParam;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.flextime.validation.MaxNumberRequestsPerPeriodValidationRule;
import com.obritix.ejb.rm.requests.swap.request.validation.MaxNumberOneWaySwapPerPersonPeriodValidationRule;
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
			if (limit == null || unit == null)
			{
				continue;
			}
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
		theData.put("SHOW_SB_SUMMARY", Boolean.valueOf(empID != null));
		if (empID == null)
		{
			return;
		}
		Collection auctions = RmManagerFactory.getInstance().getShiftBidAuctionManager()
				.getAuctionsForBidderEmpID(empID, 0L);
		Map<String, Integer> counts = new HashMap<String, Integer>();
		int total = countRequestsByStatus(empID, "shift-bid", counts);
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
		// the time off year that holds the same day toYear years from today
		Calendar day = Calendar.getInstance(org.getTimeZone());
		day.add(Calendar.YEAR, Integer.parseInt(toYear));
		int[] yearStartMonthDay = RequestUtil.getEmployeeTimeOffYearStart(empID, org.getID());
		Calendar yearStart = RequestUtil.getEmployeeTimeOffYearStart(day.getTime(), org, yearStartMonthDay);

		boolean withAllotmentOnly = "true".equals(BbmManagerFactory.getDBConfigManager().getValue(ONLY_ALLOTMENT_ACTIVITIES_KEY));
		TimeOffActivitySummary[] summaries = RmManagerFactory.getInstance().getTimeOffRequestManager()
				.getTOActivitySummaryData(empID, yearStart.get(Calendar.YEAR), activityID, isAgentPage, withAllotmentOnly);

		theData.put("TO_YEAR_KEY", yearStart);
		theData.put("SHOW_TO_SUMMARY", Boolean.valueOf(summaries != null));
		if (summaries != null)
		{
			theData.put("TO_SUMMARY_DATA_KEY", Arrays.asList(summaries));
		}
	}

	/**
	 * @return the month (unit 0) or quarter (unit 1) of the enterprise's year that holds today
	 */
	private static TimeRange getPeriod(int unit, TimeZone orgTZ) throws Exception
	{
		String firstDateOfYear = BbmManagerFactory.getDBConfigManager().getValue(FIRST_DATE_OF_YEAR_KEY);
		Date yearStart = (firstDateOfYear != null && !firstDateOfYear.isEmpty())
				? DateUtil.iso8601SecPrecisionStringToDate(firstDateOfYear, orgTZ)
				: DateUtil.getFirstDateOfCurrentCalendarYear(orgTZ);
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
			counts.put(status, Integer.valueOf(count(counts, status) + 1));
		}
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
		data.setRemaining(Math.max(limit - approved, 0));
		data.setStartDate(period.getStartDate());
		// the period's end is exclusive; the summary shows its last moment
		data.setEndDate(new Date(period.getEndDate().getTime() - 1));
	}
}
