/*
 * Builds request parameters for the legacy shifts page of one organization and sends them through
 * an HtmlUnit WebClient. Each builder starts from the organization's default parameter map and
 * adds fields for one page action (create, save-edit, export or import). The request methods call
 * a builder and post the result to "/workrules_shifts_org" through ShiftsUtils.httpRequest, or,
 * for export, to "/shift_export_download" through LegacyPageUtils.postReturnPage. Edit parameters
 * come from diffing a modified shift against its saved copy, so callers must pass both. The
 * edit-form opener reuses that builder with one shift on both sides and then swaps the action.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.shift;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftStart;
import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.KeyDataPair;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.LegacyPageUtils;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.parser.workrules.ShiftsPageResult;
import com.calbeno.systemtest.utils.workadministration.workrule.WorkRulesTestUtils;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds no state: every method is static and builds its parameters anew on each call, so the
 * methods can be called in any order.
 */
public class LegacyShiftsPageUtils extends LegacyPageUtils {

	/**
	 * Get parameters for creating new shift through Legacy Shifts Page
	 * 
	 * @param orgContext
	 * @param shift
	 * @return
	 * @throws Exception
	 */
	public static ParametersMap getCreateParameters(OrganizationContext orgContext, Shift shift) throws Exception {
		// The default map is keyed to the organization ID as a string; later puts with the same
		// key replace earlier values, because ParametersMap is used as a Map.
		ParametersMap parameters = URLBuilderUtils.getDefaultParameters(orgContext.getOrganizationId().toString());
		// The map returned by ShiftsUtils is kept and used from here on, whether or not it is the
		// same instance that was passed in.
		parameters = ShiftsUtils.getDefaultCreateParameters(shift, parameters);
		// The organization's earliest start and latest end are shorts written as decimal text.
		// They are put after the shift fields, so they replace any same-named values set earlier.
		parameters.put("startTimesMinsSinceMidnight_earliestStartTime", Short.toString(orgContext.getOrganizationEarliestStartTime()));
		parameters.put("startTimesMinsSinceMidnight_latestEndTime", Short.toString(orgContext.getOrganizationLatestEndTime()));
		return parameters;
	}
	
	/**
	 * Get parameters for editing an existing shift through Legacy Shifts Page
	 * 
	 * @param orgContext
	 * @param shift
	 * @param savedShift
	 * @return
	 * @throws Exception
	 */
	public static ParametersMap getEditParameters(OrganizationContext orgContext, Shift shift, Shift savedShift) throws Exception {
		// pageAction is set explicitly to SAVE_ACTION; getShiftEditForm relies on this key being
		// present when it replaces it.
		ParametersMap parameters = URLBuilderUtils.getDefaultParameters(orgContext.getOrganizationId().toString());
		parameters.put("pageAction", "SAVE_ACTION");
		parameters.put("shift_name", shift.getName());
		parameters.put("shift_description", shift.getDescription());
		// shift.getID() must be non-null, otherwise toString throws a NullPointerException; the
		// same holds for getActivityID below.
		parameters.put("performActionOnID", shift.getID().toString());
		
		// activity
		parameters.putInputValue("activityID", shift.getActivityID().toString(), false, false);
		
		// duration
		String durationStr = DateUtils.timeMinutesTo24HoursStr(shift.getDuration());
		// The duration passes true as the first flag to putInputValue, while the activity and min
		// spacing pass false.
		parameters.putInputValue("shiftDurationInMins", durationStr, true, false);
		
		// min spacing
		String minSpacingStr = DateUtils.timeMinutesTo24HoursStr(shift.getMinSpacing());
		parameters.putInputValue("minSpacingInMins", minSpacingStr, false, false);
		
		// max spacing
		ShiftsUtils.getMaxSpacingParameters(shift, parameters);
		
		// shift starts
		List<Integer> updatedStartTimes = shift.getShiftStarts().stream().sorted(Comparator.comparingInt(ShiftStart::getPossibleStartTime)).map(ShiftStart::getPossibleStartTime).collect(Collectors.toList());
		List<Integer> oldStartTimes = savedShift.getShiftStarts().stream().sorted(Comparator.comparingInt(ShiftStart::getPossibleStartTime)).map(ShiftStart::getPossibleStartTime).collect(Collectors.toList());
		
		// Added and removed times come from the intersection, and removeAll returns new
		// collections without changing its inputs. For example, old 480,495,510 and new
		// 495,510,525 give the intersection 495,510, added "525", removed "480" and full
		// "495,510,525". An empty list joins to an empty string.
		Collection<Integer> intersection = CollectionUtils.intersection(updatedStartTimes, oldStartTimes);
		String startsTimes = StringUtils.join(updatedStartTimes, ",");
		String startsTimesAdded = StringUtils.join(CollectionUtils.removeAll(updatedStartTimes, intersection), ",");
		String startsTimesRemoved = StringUtils.join(CollectionUtils.removeAll(oldStartTimes, intersection), ",");
		parameters.put("startTimesMinsSinceMidnight", startsTimes);
		// No start times are ever reported as multi-selected.
		parameters.put("startTimesMinsSinceMidnight_multiSelectedStartTimes", "");
		parameters.put("startTimesMinsSinceMidnight_addedStartTimes", startsTimesAdded);
		parameters.put("startTimesMinsSinceMidnight_removedStartTimes", startsTimesRemoved);
		parameters.put("startTimesMinsSinceMidnight_earliestStartTime", Short.toString(orgContext.getOrganizationEarliestStartTime()));
		parameters.put("startTimesMinsSinceMidnight_latestEndTime", Short.toString(orgContext.getOrganizationLatestEndTime()));
		// selectedID carries the organization ID, not the shift ID.
		parameters.put("selectedID", orgContext.getOrganizationId().toString());
		
		// shift events
		List<ID>updatedEventIds = shift.getShiftEvents().stream().map(ValueObjectBase::getID).collect(Collectors.toList());
		List<ID> oldEventIds = savedShift.getShiftEvents().stream().map(ValueObjectBase::getID).collect(Collectors.toList());
		
		// The same intersection diff is used as for start times. If the old events are A,B and the
		// new ones are B,C, then added is "C" and removed is "A".
		Collection<ID> idsIntersection = CollectionUtils.intersection(updatedEventIds, oldEventIds);
		String eventsAdded = StringUtils.join(CollectionUtils.removeAll(updatedEventIds, idsIntersection), ",");
		String eventsRemoved = StringUtils.join(CollectionUtils.removeAll(oldEventIds, idsIntersection), ",");
		// Both sort settings are fixed literals and do not depend on the shift.
		parameters.put("sortColumn", "shiftName");
		parameters.put("sortOrder", "ascending");
		parameters.put("shiftEventTablehdr__sortOrder", "ascending");
		parameters.put("shiftEventTablehdr__sortColumn", "shiftName");
		parameters.put("shiftEventTable_rowIDs", StringUtils.join(updatedEventIds, ","));
		parameters.put("shiftEventTable_removedRowIDs", eventsRemoved);
		parameters.put("shiftEventTable_addedRowIDs", eventsAdded);
		return parameters;
	}
	
	/**
	 * Get parameters for exporting shift through Legacy Shifts Page
	 * 
	 * @param orgContext
	 * @param delimeter
	 * @return
	 */
	public static ParametersMap getExportParameters(OrganizationContext orgContext, String delimeter) {
		ParametersMap parameters = URLBuilderUtils.getDefaultParameters(orgContext.getOrganizationId().toString());
		// The export posts with pageDirty false and EXPORT_ACTION. The delimiter is passed through
		// unchanged from the caller.
		parameters.put("pageDirty", "false");
		parameters.put("pageModelType", "3");  // fixed value
		parameters.put("delimiter", delimeter);
		parameters.put("isByOrg", "true");  // fixed value
		parameters.put("organizationId", orgContext.getOrganizationId().toString());
		// The time zone and timezoneEffectiveDate are fixed literals that do not come from the
		// organization context.
		parameters.put("optimizationTargetTimeZone", "America/Los_Angeles");
		parameters.put("timezoneEffectiveDate", "Wed Nov 09 12:47:22 GMT 2016");
		parameters.put("isRefreshOpenerOnClose", "false");
		parameters.put("isFirstTimeLoading", "false");
		parameters.put("pageAction", "EXPORT_ACTION");
		return parameters;
	}
	
	/**
	 * Get parameters for importing shifts through Legacy Import Shifts Page
	 * 
	 * @param orgContext
	 * @param file
	 * @return
	 */
	public static List<NameValuePair> getImportParameters(OrganizationContext orgContext, File file) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The file is the only part sent as a KeyDataPair, using its own file name, type
		// text/plain and charset UTF-8; every other entry is a plain name/value pair.
		params.add(new KeyDataPair("importFile", file, file.getName(), "text/plain", StandardCharsets.UTF_8.name()));
		params.add(new NameValuePair("pageAction", "IMPORT_ACTION"));
		params.add(new NameValuePair("isByOrg", "true"));
		params.add(new NameValuePair("organizationId", orgContext.getOrganizationId().toString()));
		params.add(new NameValuePair("optimizationTargetTimeZone", "America/Los_Angeles"));
		params.add(new NameValuePair("timezoneEffectiveDate", "Thu Oct 13 08:42:31 GMT 2016"));
		// The import always uses the "tab" delimiter, sets numberOfLinesToIgnore to "1" and uses
		// AddUpdate behaviour, whatever the file contains.
		params.add(new NameValuePair("delimiter", "tab"));
		params.add(new NameValuePair("numberOfLinesToIgnore", "1"));
		params.add(new NameValuePair("importBehavior", "AddUpdate"));
		// Nine pairs follow. In each pair, the _Cb entry sends its own name as its value and the
		// matching __Input entry sends a digit; the nine digits are 0 through 8, each used once.
		params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_NAME_FN_Cb", "DEFAULT_TABLE_FN_SHIFT_NAME_FN_Cb"));
		params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_NAME_FN__Input", "0"));
		params.add(new NameValuePair("DEFAULT_TABLE_FN_MAX_SPACING_FN_Cb", "DEFAULT_TABLE_FN_MAX_SPACING_FN_Cb"));
		params.add(new NameValuePair("DEFAULT_TABLE_FN_MAX_SPACING_FN__Input", "5"));
		params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_ACTIVITY_FN_Cb", "DEFAULT_TABLE_FN_SHIFT_ACTIVITY_FN_Cb"));
		params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_ACTIVITY_FN__Input", "1"));
		params.add(new NameValuePair("DEFAULT_TABLE_FN_ORGANIZATION_FN_Cb", "DEFAULT_TABLE_FN_ORGANIZATION_FN_Cb"));
		params.add(new NameValuePair("DEFAULT_TABLE_FN_ORGANIZATION_FN__Input", "6"));
		params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_DURATION_FN_Cb", "DEFAULT_TABLE_FN_SHIFT_DURATION_FN_Cb"));
		params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_DURATION_FN__Input", "2"));
		params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_DESCRIPTION_FN_Cb", "DEFAULT_TABLE_FN_SHIFT_DESCRIPTION_FN_Cb"));
		params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_DESCRIPTION_FN__Input", "7"));
		params.add(new NameValuePair("DEFAULT_TABLE_FN_START_TIMES_FN_Cb", "DEFAULT_TABLE_FN_START_TIMES_FN_Cb"));
		params.add(new NameValuePair("DEFAULT_TABLE_FN_START_TIMES_FN__Input", "3"));
		params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_EVENTS_FN_Cb", "DEFAULT_TABLE_FN_SHIFT_EVENTS_FN_Cb"));
		params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_EVENTS_FN__Input", "8"));
		params.add(new NameValuePair("DEFAULT_TABLE_FN_MIN_SPACING_FN_Cb", "DEFAULT_TABLE_FN_MIN_SPACING_FN_Cb"));
		params.add(new NameValuePair("DEFAULT_TABLE_FN_MIN_SPACING_FN__Input", "4"));
		return params;
	}

	/**
	 * Create shift through Legacy Shifts Page
	 * 
	 * @param webClient
	 * @param orgContext
	 * @param shift
	 * @return
	 * @throws Exception
	 */
	public static ShiftsPageResult createShift(WebClient webClient, OrganizationContext orgContext, Shift shift) throws Exception {
		ParametersMap parameters = getCreateParameters(orgContext, shift);
		// Returns whatever doPostRequest produces for this endpoint; any failure of the request
		// propagates as an Exception.
		return ShiftsUtils.httpRequest.doPostRequest(webClient, "/workrules_shifts_org", parameters);
	}
	
	/**
	 * Edit shift values through Legacy Shifts Page
	 * 
	 * @param webClient
	 * @param orgContext
	 * @param modifiedShift
	 * @param savedShift
	 * @return
	 * @throws Exception
	 */
	public static ShiftsPageResult editShift(WebClient webClient, OrganizationContext orgContext, Shift modifiedShift, Shift savedShift) throws Exception {
		// The ParametersMap is held through the Map interface, and doPostRequest accepts it in
		// that form too.
		Map<String, String> parameters = getEditParameters(orgContext, modifiedShift, savedShift);
		return ShiftsUtils.httpRequest.doPostRequest(webClient, "/workrules_shifts_org", parameters);
	}
	
	/**
	 * Copy shifts through Legacy Shifts Page
	 * 
	 * @param webClient
	 * @param orgContext
	 * @param idsToCopy
	 * @return
	 * @throws Exception
	 */
	public static ShiftsPageResult copyShifts(WebClient webClient, OrganizationContext orgContext, List<ID> idsToCopy) throws Exception {
		ParametersMap defaultParameters = URLBuilderUtils.getDefaultParameters(orgContext.getOrganizationId().toString());
		// The copy and delete requests add only their ID lists, through helpers in other utility
		// classes, to the default organization parameters.
		ParametersMap parameters = WorkRulesTestUtils.getCopyParameters(defaultParameters, idsToCopy);
		return ShiftsUtils.httpRequest.doPostRequest(webClient, "/workrules_shifts_org", parameters);
	}
	
	/**
	 * Delete shifts through Legacy Shifts Page
	 * 
	 * @param webClient
	 * @param orgContext
	 * @param idsToDelete
	 * @return
	 * @throws Exception
	 */
	public static ShiftsPageResult deleteShifts(WebClient webClient, OrganizationContext orgContext, List<ID> idsToDelete) throws Exception {
		ParametersMap defaultParameters = URLBuilderUtils.getDefaultParameters(orgContext.getOrganizationId().toString());
		ParametersMap parameters = ShiftsUtils.getDeleteParameters(defaultParameters, idsToDelete);
		return ShiftsUtils.httpRequest.doPostRequest(webClient, "/workrules_shifts_org", parameters);
	}
	
	/**
	 * Export shifts through Legacy Shifts Page
	 * 
	 * @param webClient
	 * @param orgContext
	 * @param delimeter
	 * @return
	 * @throws Exception
	 */
	public static Page exportShifts(WebClient webClient, OrganizationContext orgContext, String delimeter) throws Exception {
		ParametersMap parameters = LegacyShiftsPageUtils.getExportParameters(orgContext, delimeter);
		// Export goes to a separate download endpoint and returns the raw Page instead of a
		// ShiftsPageResult.
		return LegacyPageUtils.postReturnPage(webClient, "/shift_export_download", parameters);
	}
	
	/**
	 * Opens shift edit form through Legacy Shifts Page
	 * 
	 * @param webClient
	 * @param orgContext
	 * @param shift
	 * @return
	 * @throws Exception
	 */
	public static ShiftsPageResult getShiftEditForm(WebClient webClient, OrganizationContext orgContext, Shift shift) throws Exception {
		// Passing the same shift as both the modified and the saved copy makes every added and
		// removed list empty, while the full start-time and event lists are still sent.
		Map<String, String> parameters = LegacyShiftsPageUtils.getEditParameters(orgContext, shift, shift);
		// replace only changes a key that already exists; getEditParameters always puts
		// pageAction, so the swap to EDIT_ACTION always takes effect.
		parameters.replace("pageAction", "EDIT_ACTION");
		return ShiftsUtils.httpRequest.doPostRequest(webClient, "/workrules_shifts_org", parameters);
	}
}
