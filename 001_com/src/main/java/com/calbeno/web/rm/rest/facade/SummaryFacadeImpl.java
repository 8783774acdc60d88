/*
 * Builds one employee's summary of schedule requests, with sections for flex time, shift bidding,
 * shift swap (including one-way swaps) and time off. getSummaryForEmployee turns the view
 * parameter into tokens with getViews and uses includeView to pick sections; shift bidding, shift
 * swap and time off also need a license. Each private builder has ScheduleSummaryMH fill a new
 * HashMap, reads a Boolean show flag and a data object from it under fixed string keys, and copies
 * the fields into a REST entity. When the flag is missing or false the builder returns null and
 * that section of the summary stays unset.
 */
package com.calbeno.web.rm.rest.facade;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.rm.requests.timeoff.model.TimeOffActivitySummary;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.fs.schedule.summary.FlexTimeSummaryData;
import com.obritix.web.fs.schedule.summary.OneWayShiftSwapSummaryData;
import com.obritix.web.fs.schedule.summary.ScheduleSummaryMH;
import com.obritix.web.fs.schedule.summary.ShiftBidSummaryData;
import com.obritix.web.fs.schedule.summary.ShiftSwapSummaryData;
import com.obritix.web.fs.schedule.summary.TimeOffSummaryPC;
import com.obritix.web.rm.Log;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.util.FormatUtils;
import com.calbeno.web.rm.rest.entity.summary.FlexTimeSummaryEntity;
import com.calbeno.web.rm.rest.entity.summary.OneWayShiftSwapSummaryEntity;
import com.calbeno.web.rm.rest.entity.summary.ShiftBiddingSummaryEntity;
import com.calbeno.web.rm.rest.entity.summary.ShiftSwapSummaryEntity;
import com.calbeno.web.rm.rest.entity.summary.SummaryEntity;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffSummaryActivityEntity;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffSummaryEntity;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.ws.rs.core.Response;

/**
 * Retrieves summaries of schedule requests for a specific employee
 */

public class SummaryFacadeImpl implements ISummaryFacade {

	/**
	 * Logging category passed to RmUtils.handleFacadeException whenever a summary call fails.
	 */
	private static final Category LOG = Log.initCategory(SummaryFacadeImpl.class.getName());
	
	/**
	 * Maps each summary section to the token clients send in the view parameter; includeView
	 * treats the ALL token as matching every section.
	 */
	enum ViewType {
		
		ALL("all"),
		FLEXTIME("flex-time"),
		SHIFTSWAP("shift-swap"),
		SHIFTBID("shift-bid"),
		TIMEOFF("time-off");
		
		private String viewType;
		
		ViewType(String viewType) {
			this.viewType = viewType;
		}
		
		public String getViewType() {
			return viewType;
		}
	}
	
	/**
	 * Retrieves a summary associated with an employee
	 */
	@Override
	public SummaryEntity getSummaryForEmployee (RequestContext context, String view, String toYear) throws WFOException {

		try {
			
			// Retrieve the authenticated employee from the session
			SummaryEntity summary = new SummaryEntity();
			// The summary id comes from the logged-in session user, not from any request
			// parameter, so a caller can only read their own summary.
			summary.setId(context.getUser().getEmployeeID().toString());
			
			// A null or blank view becomes the single token "all", so all sections are considered.
			String [] views = getViews(view);

			// Flex time is the only section with no license check.
			if (includeView(views, ViewType.FLEXTIME)) summary.setFlex(this.getFlexSummaryForEmployee(context));
			
			// Because of short-circuit evaluation, the license is checked only when the view asks
			// for this section.
			if (includeView(views, ViewType.SHIFTBID) && LicenseUtil.hasShiftBiddingLicense()) summary.setShiftBidding(this.getShiftBiddingSummaryForEmployee(context));
			
			if (includeView(views, ViewType.SHIFTSWAP) && LicenseUtil.hasShiftSwapLicense()) summary.setShiftSwap(this.getShiftSwapSummaryForEmployee(context));
			
			// An invalid toYear makes getTimeOffYear throw BusinessWFOException, which the catch
			// below hands to handleFacadeException.
			if (includeView(views, ViewType.TIMEOFF) && LicenseUtil.hasTimeOffManagerLicense()) summary.setTimeOff(this.getTimeOffSummaryForEmployee(context, toYear));
			
			return summary;
			
		}
		catch (Exception ex) {
			// Every failure, including the BAD_REQUEST from getTimeOffYear, goes through
			// handleFacadeException, and the WFOException it returns is thrown from here.
			throw RmUtils.handleFacadeException(ex, LOG);
		}
	}
	
	private FlexTimeSummaryEntity getFlexSummaryForEmployee(RequestContext context) throws Exception {
		
		FlexTimeSummaryEntity entity = null;
	
		// ScheduleSummaryMH fills this raw map as an output parameter, and the code below reads
		// results from it by key.
		HashMap theData = new HashMap();
		ScheduleSummaryMH.getFlexTimeSummary(context, theData);
		
		// The null check comes first because unboxing a missing flag would throw
		// NullPointerException.
		Boolean showFlexTimeSummary = (Boolean) theData.get("SHOW_TO_FLEX_TIME_SUMMARY");
		if (showFlexTimeSummary != null && showFlexTimeSummary) {
			// The data object is read only when the flag is true, and is used as present without a
			// null check.
			FlexTimeSummaryData flexData = (FlexTimeSummaryData)theData.get("FLEX_TIME_DATA_KEY");
			
			entity = new FlexTimeSummaryEntity();
			entity.setApproved(flexData.getApproved());
			// Dates are turned into ISO 8601 strings with second precision, the format every
			// entity in this facade uses.
			entity.setEndDate(FormatUtils.dateToISO8601SecPrecisionString(flexData.getEndDate()));
			entity.setLimit(flexData.getLimit());
			entity.setPeriod(flexData.getPeriod());
			entity.setRemaining(flexData.getRemaining());
			entity.setStartDate(FormatUtils.dateToISO8601SecPrecisionString(flexData.getStartDate()));
		}
		
		// A null return leaves the flex section of the summary unset.
		return entity;
	}
	
	private ShiftBiddingSummaryEntity getShiftBiddingSummaryForEmployee(RequestContext context) throws Exception {
		
		ShiftBiddingSummaryEntity entity = null;
		
		HashMap theData = new HashMap();
		ScheduleSummaryMH.getShiftBiddingSummary(context, theData);	
		
		// Uses the same flag-then-data pattern as flex time, with keys specific to shift bidding.
		Boolean showSummary = (Boolean)theData.get("SHOW_SB_SUMMARY");
		
		
		if (showSummary != null && showSummary) {
			
			ShiftBidSummaryData sData = (ShiftBidSummaryData) theData.get("SB_SUMMARY_DATA_KEY");
			
			entity = new ShiftBiddingSummaryEntity();
			
			entity.setAuctions(sData.getAuctions());
			entity.setRequestsApproved(sData.getRequestsApproved());
			entity.setRequestsDenied(sData.getRequestsDenied());
			entity.setRequestsExpired(sData.getRequestsExpired());
			entity.setRequestsInvalid(sData.getRequestsInvalid());
			entity.setRequestsPending(sData.getRequestsPending());
			entity.setRequestsTotal(sData.getRequestsTotal());
		}
		
		return entity;
	}
	
	private ShiftSwapSummaryEntity getShiftSwapSummaryForEmployee(RequestContext context) throws Exception {
	
		ShiftSwapSummaryEntity entity = null;
		
		// One map receives both the two-way and the one-way swap results, which are read under
		// different keys.
		HashMap theData = new HashMap();
		
		// Get the Shift Swap Summary data
		
		ScheduleSummaryMH.getShiftSwapSummary(context, theData);
		
		Boolean showShiftSwapSummary = (Boolean) theData.get("SHOW_SS_SUMMARY");
		
		// If we need to show the summary, get the values from the Hash Map and populate the data object
		if (showShiftSwapSummary != null && showShiftSwapSummary) {
			
			// Read only when the two-way flag is true.
			ShiftSwapSummaryData sData = (ShiftSwapSummaryData) theData.get("SS_SUMMARY_DATA_KEY");
			
			entity = new ShiftSwapSummaryEntity();
			
			entity.setPostings(sData.getPostings());
			entity.setRequestsApproved(sData.getRequestsApproved());
			entity.setRequestsDenied(sData.getRequestsDenied());
			entity.setRequestsExpired(sData.getRequestsExpired());
			entity.setRequestsInvalid(sData.getRequestsInvalid());
			entity.setRequestsNegotiation(sData.getRequestsNegotiation());
			entity.setRequestsPending(sData.getRequestsPending());
			entity.setRequestsTotal(sData.getRequestsTotal());
		}
	
		// Get the One Way Shift Swap Summary data
		
		ScheduleSummaryMH.getOneWayShiftSwapSummary(context, theData);
		// The one-way flag is read from the same map once getOneWayShiftSwapSummary has filled it.
		Boolean showOneWaySummary = (Boolean)theData.get("SHOW_ONE_WAY_SS_SUMMARY");
		 
		// If we need to show the summary populate the data object and add it to the shift swap summary
		
		if (showOneWaySummary != null && showOneWaySummary) {
		
			OneWayShiftSwapSummaryData oneData = (OneWayShiftSwapSummaryData)theData.get("ONE_WAY_SS_SUMMARY_DATA_KEY");
			
			OneWayShiftSwapSummaryEntity oneEntity = new OneWayShiftSwapSummaryEntity();
		
			// If the two-way section is hidden but the one-way one is shown, an empty
			// ShiftSwapSummaryEntity is made to hold it, so the result is non-null when either
			// flag is true.
			if (entity == null) entity = new ShiftSwapSummaryEntity();
			entity.setOneWaySummary(oneEntity);
			oneEntity.setApproved(oneData.getApproved());
			oneEntity.setEndDate(FormatUtils.dateToISO8601SecPrecisionString(oneData.getEndDate()));
			oneEntity.setLimit(oneData.getLimit());
			oneEntity.setPeriod(oneData.getPeriod());
			oneEntity.setRemaining(oneData.getRemaining());
			oneEntity.setStartDate(FormatUtils.dateToISO8601SecPrecisionString(oneData.getStartDate()));	
		}
		
		return entity;
	}
	
	private TimeOffSummaryEntity getTimeOffSummaryForEmployee(RequestContext context, String toYear) throws Exception {
		
		TimeOffSummaryEntity entity = null;
		// The localizer is needed only to build the error message when toYear is rejected.
		Localizer localizer = context.getLocalizer();
		
		HashMap theData = new HashMap();
		
		// Replaces toYear with a checked value; blank input becomes "0".
		toYear = getTimeOffYear(localizer, toYear);
		ID employeeID = context.getUser().getEmployeeID();
		ScheduleSummaryMH.getTimeOffSummary(context, employeeID, null, toYear, theData, true);

		Boolean showSummary = (Boolean)theData.get("SHOW_TO_SUMMARY");

		if (showSummary != null && showSummary) {
			// TO_YEAR_KEY holds a Calendar, and its instant becomes the summary's start-of-year
			// date.
			Date startOfYear = ((Calendar)theData.get("TO_YEAR_KEY")).getTime();		
			@SuppressWarnings("unchecked")
			List<TimeOffActivitySummary> summaries = (List)theData.get("TO_SUMMARY_DATA_KEY");
			// One flag sets both showingBalance and how each activity entity is built, so the two
			// always agree.
			boolean isTimeOffSummaryColumnChanged = TimeOffSummaryPC.isTimeOffSummaryColumnChanged();
			
			entity = new TimeOffSummaryEntity();
			entity.setShowingBalance(isTimeOffSummaryColumnChanged);
			entity.setStartOfYear(FormatUtils.dateToISO8601SecPrecisionString(startOfYear));
			
			// The list is sized to the number of activity summaries, and each
			// TimeOffActivitySummary gives one entity.
			List<TimeOffSummaryActivityEntity> summaryEntities = new ArrayList<TimeOffSummaryActivityEntity>(summaries.size());
			entity.setSummaries(summaryEntities);
			for (TimeOffActivitySummary activitySummary: summaries) {
				summaryEntities.add(new TimeOffSummaryActivityEntity(activitySummary, isTimeOffSummaryColumnChanged));
			}
		}
	
		return entity;
	}
	
	/**
	 * Accepts only the exact strings "0", "1" and "-1", and maps null or blank to "0". Anything
	 * else, such as "2" or " 1" with a leading space, gets HTTP 400.
	 */
	private String getTimeOffYear(Localizer localizer, String toYear) throws BusinessWFOException {
		
		if (StringUtil.isEmptyOrWhiteSpace(toYear)) {
			return "0";
		} else if ("0".equals(toYear) ||  
				   "1".equals(toYear) ||
				   "-1".equals(toYear)) {
			return toYear;
		} else {
			// Localized INVALID_PARAMETER message from RmWebBundle, with "toYear" as the parameter
			// name.
			final String msg = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "INVALID_PARAMETER", "toYear");
			throw new BusinessWFOException(msg, Response.Status.BAD_REQUEST);
		}
	}
	
	String [] getViews(String view) {
		String [] views = new String[] {ViewType.ALL.getViewType()};
		if (!StringUtil.isEmptyOrWhiteSpace(view)) {
			// The split does not trim tokens, so "flex-time, time-off" gives " time-off", which
			// matches no section.
			views = view.split(",");
		}
		return views;
	}
	
	/**
	 * Returns true when any token equals the section's token or "all", ignoring case. For example,
	 * "ALL" matches every section, while an empty token from ",," matches none.
	 */
	boolean includeView(String [] views, ViewType type) {
		String all = ViewType.ALL.getViewType();
		String viewType = type.getViewType();
		
		for (String view: views) {
			if (viewType.equalsIgnoreCase(view) || all.equalsIgnoreCase(view)) {
					return true;
			}
		}
		
		return false;
	}
}
