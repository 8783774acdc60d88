package com.obritix.web.core.cache;

import com.obritix.common.datatypes.ID;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.TimeZoneOverrideUtil;

import java.util.Date;

/**
 * The selections a user made on one page that the other pages of his session start from: the
 * campaign, its scheduling period, the date range, the employees and their filter. A null value
 * clears the selection.
 */
public class SelectionCacheUtil
{
	/** The campaign ID that stands for "no campaign" (pages work without a campaign). */
	public static final ID NO_CAMPAIGN_ID = new ID(-1);

	/**
	 * Session scope keeps the selections for the user's session and shares them among his pages.
	 */
	private static final int CACHE_SCOPE = RequestContext.SESSION_SCOPE;

	private static final String CAMPAIGN_ID_KEY = "SELECTION_CACHE_CAMPAIGN_ID";
	private static final String SCHEDULING_PERIOD_ID_KEY = "SELECTION_CACHE_SCHEDULING_PERIOD_ID";
	private static final String START_DATE_KEY = "SELECTION_CACHE_START_DATE";
	private static final String END_DATE_KEY = "SELECTION_CACHE_END_DATE";
	private static final String NO_CAMPAIGN_MODE_KEY = "SELECTION_CACHE_NO_CAMPAIGN_MODE";
	private static final String EMPLOYEE_IDS_KEY = "SELECTION_CACHE_EMPLOYEE_IDS";
	private static final String EMP_FILTER_NAME_KEY = "SELECTION_CACHE_EMP_FILTER_NAME";

	/**
	 * Only static helpers; no instances.
	 */
	private SelectionCacheUtil()
	{
	}

	private static void set(RequestContext context, String key, Object value)
	{
		// A null value removes the attribute, so the getter returns null rather than a stale
		// selection.
		if (value == null)
		{
			context.removeAttribute(CACHE_SCOPE, key);
		}
		else
		{
			context.setAttribute(CACHE_SCOPE, key, value);
		}
	}

	/**
	 * The keys are private, so the setters of this class write these values; the getters cast what
	 * is stored.
	 */
	public static ID getCampaignID(RequestContext context)
	{
		return (ID) context.getAttribute(CACHE_SCOPE, CAMPAIGN_ID_KEY);
	}

	public static void setCampaignID(RequestContext context, ID campaignID)
	{
		set(context, CAMPAIGN_ID_KEY, campaignID);
	}

	public static ID getSchedulingPeriodID(RequestContext context)
	{
		return (ID) context.getAttribute(CACHE_SCOPE, SCHEDULING_PERIOD_ID_KEY);
	}

	public static void setSchedulingPeriodID(RequestContext context, ID schedulingPeriodID)
	{
		set(context, SCHEDULING_PERIOD_ID_KEY, schedulingPeriodID);
	}

	public static Date getStartDate(RequestContext context)
	{
		return (Date) context.getAttribute(CACHE_SCOPE, START_DATE_KEY);
	}

	public static void setStartDate(RequestContext context, Date startDate)
	{
		set(context, START_DATE_KEY, startDate);
	}

	/**
	 * @return the (exclusive) end of the selected date range
	 */
	public static Date getEndDate(RequestContext context)
	{
		return (Date) context.getAttribute(CACHE_SCOPE, END_DATE_KEY);
	}

	public static void setEndDate(RequestContext context, Date endDate)
	{
		set(context, END_DATE_KEY, endDate);
	}

	/**
	 * @return whether the user chose to work without a campaign; false until he chooses
	 */
	public static boolean isNoCampaignMode(RequestContext context)
	{
		// An absent attribute reads as false.
		return Boolean.TRUE.equals(context.getAttribute(CACHE_SCOPE, NO_CAMPAIGN_MODE_KEY));
	}

	/**
	 * Boolean.valueOf never returns null, so the flag is always stored, even when false.
	 */
	public static void setIsNoCampaignMode(RequestContext context, boolean isNoCampaignMode)
	{
		set(context, NO_CAMPAIGN_MODE_KEY, Boolean.valueOf(isNoCampaignMode));
	}

	/**
	 * Keeps the comma separated IDs of the selected employees.
	 */
	public static void setEmployeeIDs(RequestContext context, String employeeIDs)
	{
		set(context, EMPLOYEE_IDS_KEY, employeeIDs);
	}

	public static void setEmpFilterName(RequestContext context, String filterName)
	{
		set(context, EMP_FILTER_NAME_KEY, filterName);
	}

	/**
	 * @see TimeZoneOverrideUtil#isTimeZoneOverridden(RequestContext)
	 */
	public static boolean isTimeZoneOverridden(RequestContext context)
	{
		// Only delegates, so all the cached selections can be reached through one class.
		return TimeZoneOverrideUtil.isTimeZoneOverridden(context);
	}

	/**
	 * @see TimeZoneOverrideUtil#toggleTimeZoneOverride(RequestContext)
	 */
	public static void toggleTimeZoneOverride(RequestContext context)
	{
		TimeZoneOverrideUtil.toggleTimeZoneOverride(context);
	}
}
