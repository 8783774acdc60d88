package com.calbeno.systemtest.utils.workadministration.workrule.shift;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftStart;
import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.LegacyPageUtils;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;
import com.calbeno.systemtest.utils.parser.workrules.ShiftsPageResult;
import com.calbeno.systemtest.utils.workadministration.workrule.WorkRulesTestUtils;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class for managing HTTP requests for the <i>Legacy Work Rules / Shifts</i> page for campaign management.
 */
public class LegacyShiftsCmPageUtils extends LegacyPageUtils {

    /**
     * Generates a set of parameters that is used frequently in multiple HTTP
     * requests to the <i>Legacy Work Rules / Shifts</i> page (cm).
     *
     * @param cContext The context of the campaign for which work rule
     *                 shifts will be operated on or are operated on.
     * @return A set of parameters that is used frequently in multiple HTTP
     *         requests to the <i>Legacy Work Rules / Shifts</i> page (cm)
     */
    public static ParametersMap getDefaultParameters(CampaignContext cContext) {
        ParametersMap parameters = URLBuilderUtils.getParametersMapWithDefaultSet();
        // Campaign pages identify their target by scheduling period and campaign, for example
        // period 4 and campaign 7 give "s:4,c:7".
        String cSelectedId = String.format("s:%s,c:%s", cContext.getSchedulingPeriodId(), cContext.getCampaignId());
        parameters.put("selectedID", cSelectedId);
        return parameters;
    }

    /**
     * Generates a map of parameters to be used when selecting the shift page
     * for a campaign.
     *
     * @param cContext The context of the campaign for which work rule
     *                 shifts will be operated on.
     * @return A map of parameters to be used when selecting the shift page
     *         for a campaign.
     */
    public static ParametersMap getSelectParameters(CampaignContext cContext) {
        ParametersMap parameters = getDefaultParameters(cContext);
        parameters.put("pageAction", "NEW_ID_ACTION");
        parameters.put("NEWUINAV", "1");
        return parameters;
    }

    /**
     * Generates a map of parameters to be used when creating a shift for a
     * campaign.
     *
     * @param cContext The context of the campaign for which work rule
     *                 shifts will be operated on.
     * @param shift    The work rule shift to create.
     * @return A map of parameters to be used when creating a shift for a
     *         campaign.
     * @throws Exception If an error occurs creating the parameter map.
     */
    public static ParametersMap getCreateParameters(CampaignContext cContext, Shift shift) throws Exception {
        ParametersMap parameters = getDefaultParameters(cContext);
        // The shared shift create parameters are merged onto the campaign defaults, so the
        // campaign's selected ID is kept and only the fields it adds are set.
        parameters = ShiftsUtils.getDefaultCreateParameters(shift, parameters);

        // Set the default campaign start and end times.
        parameters.put(
                "startTimesMinsSinceMidnight_earliestStartTime",
                Short.toString(cContext.getCampaignEarliestStartTime())
            );
        // Both campaign bounds are formatted from shorts as minutes since midnight, for example
        // 480 for 08:00.
        parameters.put(
                "startTimesMinsSinceMidnight_latestEndTime",
                Short.toString(cContext.getCampaignLatestEndTime())
            );

        return parameters;
    }

    /**
     * Generates a map of parameters to be used to edit an existing work rule
     * shift for a campaign.
     *
     * @param cContext     The context of the campaign for which work rule
     *                     shifts will be operated on.
     * @param shift        The shift object to be saved.
     * @param originalShift The original shift object, used to detect
     *                      changes in the data.
     * @return A map of parameters to be used to edit an existing work
     *         rule shift for a campaign.
     * @throws Exception If an error occurs creating the map.
     */
    public static ParametersMap getEditParameters(CampaignContext cContext, Shift shift, Shift originalShift) throws Exception {
        ParametersMap parameters = getDefaultParameters(cContext);
        parameters.put("pageAction", "SAVE_ACTION");
        parameters.put("shift_name", shift.getName());
        parameters.put("shift_description", shift.getDescription());
        parameters.put("performActionOnID", shift.getID().toString());

        // The boolean flags passed to putInputValue differ between fields: duration is the only
        // one here passed true first.
        parameters.putInputValue("activityID", shift.getActivityID().toString(), false, false);

        // Durations go in as 24-hour strings, so 90 minutes would be sent in the form the date
        // utility produces for 01:30.
        String durationStr = DateUtils.timeMinutesTo24HoursStr(shift.getDuration());
        parameters.putInputValue("shiftDurationInMins", durationStr, true, false);

        String minSpacingStr = DateUtils.timeMinutesTo24HoursStr(shift.getMinSpacing());
        parameters.putInputValue("minSpacingInMins", minSpacingStr, false, false);

        ShiftsUtils.getMaxSpacingParameters(shift, parameters);

        // Set the possible shift start times.
        List<Integer> shiftStartsList = shift.getShiftStarts().stream()
                .map(ShiftStart::getPossibleStartTime)
                .collect(Collectors.toList());

        // Start times are sent as minutes since midnight, for example starts at 08:00 and 09:30
        // give "480,570".
        String startsTimes = StringUtils.join(shiftStartsList,",");
        // The added list holds starts in the new shift that are missing from the original, and the
        // removed list holds the reverse; the server applies changes from these differences, so
        // originalShift must match what is stored.
        String startsTimesAdded = StringUtils.join(getDisunctedTimes(shift, originalShift), ",");
        String startsTimesRemoved = StringUtils.join(getDisunctedTimes(originalShift, shift), ",");

        parameters.put("startTimesMinsSinceMidnight", startsTimes);
        parameters.put("startTimesMinsSinceMidnight_multiSelectedStartTimes", "");
        parameters.put("startTimesMinsSinceMidnight_addedStartTimes", startsTimesAdded);
        parameters.put("startTimesMinsSinceMidnight_removedStartTimes", startsTimesRemoved);

        // Set the default campaign start and end time parameters.
        parameters.put(
                "startTimesMinsSinceMidnight_earliestStartTime",
                Short.toString(cContext.getCampaignEarliestStartTime())
            );
        parameters.put(
                "startTimesMinsSinceMidnight_latestEndTime",
                Short.toString(cContext.getCampaignLatestEndTime())
            );

        // Set the standard selected ID.
        parameters.put("selectedID", "s:" + cContext.getSchedulingPeriodId() + ",c:" + cContext.getCampaignId());
        
        // Holds the value of 'shiftEventTable_rowIDs', starting as the empty string.
        StringBuilder builder = new StringBuilder();
        
        // Variables to hold the ids of shift events to be added or removed.
        String eventsAdded;
        String eventsRemoved;
        
        // Collect the IDs of the shift's events, separated by an encoded comma.
        for (ShiftEvent nextEvent : shift.getShiftEvents()) {
            // Row IDs are joined with an encoded comma and keep a trailing separator, for example
            // events 3 and 8 give "3%2C8%2C"; the added and removed lists below use a plain comma.
            builder.append(nextEvent.getID());
            builder.append("%2C");
        }
        
        // Get the events to be added of the new shift event list.
        eventsAdded = StringUtils.join(getDisunctedEventsIds(shift, originalShift), ",");
        
        // Get the events to be removed of the new shift event list.
        eventsRemoved = StringUtils.join(getDisunctedEventsIds(originalShift, shift), ",");

        parameters.put("sortColumn", "shiftName");
        parameters.put("sortOrder", "ascending");
        parameters.put("shiftEventTablehdr__sortOrder", "ascending");
        parameters.put("shiftEventTablehdr__sortColumn", "shiftName");
        parameters.put("shiftEventTable_rowIDs", builder.toString());
        parameters.put("shiftEventTable_removedRowIDs", eventsRemoved);
        parameters.put("shiftEventTable_addedRowIDs", eventsAdded);

        return parameters;
    }

    /**
     * Generates a map of parameters to be used to delete work rule shifts
     * belonging to a campaign.
     *
     * @param cContext     The context of the campaign for which work rule
     *                     shifts will be operated on.
     * @param idsToDelete The IDs of the work rule shifts to be deleted.
     * @return A map of parameters to be used to delete work rule shifts
     *         belonging to a campaign.
     */
    public static ParametersMap getDeleteParameters(CampaignContext cContext, List<ID> idsToDelete) {
        // Every ID is followed by a comma, including the last, so IDs 5 and 9 give "5,9,"; an
        // empty list sends an empty string.
        ParametersMap parameters = getDefaultParameters(cContext);

        StringBuilder ids = new StringBuilder();
        for (ID id : idsToDelete) {
            ids.append(id.toString()).append(",");
        }

        parameters.put("performActionOnID", ids.toString());
        parameters.put("pageAction", "DELETE_ACTION");

        return parameters;
    }

    /**
     * Generates a map of parameters to be used to export work rule shifts to
     * be downloaded. The exported file may be downloaded using the
     * {@code exportShifts} method.
     *
     * @param cContext A container of campaign information used in this
     *                 request.
     * @param delimeter The delimiter separating the fields of the exported file.
     * @return A map of parameters to be used to export work rule shifts to
     *         be downloaded.
     */
    private static ParametersMap getExportParameters(CampaignContext cContext, String delimeter) {
        // Export requests need the campaign, scheduling period and organization passed as separate
        // fields as well as in the combined selected ID.
        ParametersMap parameters = getDefaultParameters(cContext);

        parameters.put("pageDirty", "false");
        parameters.put("pageModelType", "3");
        parameters.put("delimiter", delimeter);
        parameters.put("isByOrg", "true");
        parameters.put("campaignId", cContext.getCampaignId().toString());
        parameters.put("schedulingPeriodId", cContext.getSchedulingPeriodId().toString());
        parameters.put("organizationId", cContext.getOrganizationId().toString());
        // The time zone and effective date are fixed values sent with every export.
        parameters.put("optimizationTargetTimeZone", "America/Los_Angeles");
        parameters.put("timezoneEffectiveDate", "Wed Nov 09 12:47:22 GMT 2016");
        parameters.put("isRefreshOpenerOnClose", "false");
        parameters.put("isFirstTimeLoading", "false");
        parameters.put("pageAction", "EXPORT_ACTION");

        return parameters;
    }

    /**
     * Generates a list of parameters to be used to import work rule shifts
     * from a file.
     *
     * @param context  A container of campaign information used in this
     *                 request.
     * @param file The file to be uploaded. The file must be in the
     *             appropritate format.
     * @return A list of parameters to be used to import work rule shifts.
     */
    public static List<NameValuePair> getImportParameters(CampaignContext context, File file) {
        // The import file is declared as tab-delimited, so the file must use tabs between its
        // fields.
        List<NameValuePair> params = ShiftsUtils.getDefaultImportParameters(context, file, "tab");

        // Add the remaining parameters.
        params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_NAME_FN_Cb", "DEFAULT_TABLE_FN_SHIFT_NAME_FN_Cb"));
        // Each checkbox pair selects a column, and its input gives the zero-based column position
        // in the file: name 0, activity 1, duration 2, start times 3, minimum spacing 4, maximum
        // spacing 5, organization 6, description 7, events 8.
        params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_NAME_FN__Input", "0"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_ACTIVITY_FN_Cb", "DEFAULT_TABLE_FN_SHIFT_ACTIVITY_FN_Cb"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_ACTIVITY_FN__Input", "1"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_DURATION_FN_Cb", "DEFAULT_TABLE_FN_SHIFT_DURATION_FN_Cb"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_DURATION_FN__Input", "2"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_START_TIMES_FN_Cb", "DEFAULT_TABLE_FN_START_TIMES_FN_Cb"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_START_TIMES_FN__Input", "3"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_MIN_SPACING_FN_Cb", "DEFAULT_TABLE_FN_MIN_SPACING_FN_Cb"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_MIN_SPACING_FN__Input", "4"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_MAX_SPACING_FN_Cb", "DEFAULT_TABLE_FN_MAX_SPACING_FN_Cb"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_MAX_SPACING_FN__Input", "5"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_ORGANIZATION_FN_Cb", "DEFAULT_TABLE_FN_ORGANIZATION_FN_Cb"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_ORGANIZATION_FN__Input", "6"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_DESCRIPTION_FN_Cb", "DEFAULT_TABLE_FN_SHIFT_DESCRIPTION_FN_Cb"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_DESCRIPTION_FN__Input", "7"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_EVENTS_FN_Cb", "DEFAULT_TABLE_FN_SHIFT_EVENTS_FN_Cb"));
        params.add(new NameValuePair("DEFAULT_TABLE_FN_SHIFT_EVENTS_FN__Input", "8"));

        // Add common parameters.
        params.add(new NameValuePair("optimizationTargetTimeZone", "America/Los_Angeles"));
        // The effective date sent with imports is fixed and differs from the one sent with
        // exports.
        params.add(new NameValuePair("timezoneEffectiveDate", "Thu Oct 13 08:42:31 GMT 2016"));

        return params;
    }

    /**
     * Selects the shifts page for a campaign.
     *
     * @param webClient The {@code WebClient} containing the user's session
     *                 information.
     * @param cContext    A container of campaign information used in this
     *                     request.
     * @return A {@code ShiftsPageResult} object containing a parsed version
     *         of the response page.
     * @throws Exception If an error occurs re-selecting the work rules
     *                   shift options page.
     */
    public static ShiftsPageResult selectShifts(WebClient webClient, CampaignContext cContext) throws Exception {
        ParametersMap parameters = getSelectParameters(cContext);
        return ShiftsUtils.httpRequest.doPostRequest(webClient, "/workrules_shifts_campaign", parameters);
    }

    /**
     * Returns the shift page result after navigating to the shift edit form
     * in the UI for a campaign shift.
     *
     * @param webClient The {@code WebClient} containing the user's session
     *                 information.
     * @param cContext    A container of campaign information used in this
     *                     request.
     * @param shift        The shift from the shift edit form to go to.
     * @return A {@code ShiftsPageResult} object containing a parsed version
     *         of the response page.
     * @throws Exception If an error occurs re-selecting the work rules
     *                   shift options page.
     */
    public static ShiftsPageResult getShiftEditForm(WebClient webClient, CampaignContext cContext, Shift shift) throws Exception {
        // Starts from the select parameters so that the navigation flag stays set, then switches
        // the action to edit the given shift.
        ParametersMap parameters = getSelectParameters(cContext);
        parameters.replace("pageAction", "EDIT_ACTION");
        parameters.put("performActionOnID", shift.getID());
        return ShiftsUtils.httpRequest.doPostRequest(webClient, "/workrules_shifts_campaign", parameters);
    }

    /**
     * Creates the specified work rule shift in a campaign.
     *
     * @param webClient The {@code WebClient} containing the user's session
     *                 information.
     * @param cContext    A container of campaign information used in this
     *                     request.
     * @param shift        The work rule shift to be created in the campaign
     *                     specified by the context.
     * @return A {@code ShiftsPageResult} object containing a parsed version
     *         of the response page.
     * @throws Exception If an error occurs creating the campaign shift.
     */
    public static ShiftsPageResult createShift(WebClient webClient, CampaignContext cContext,
            Shift shift) throws Exception {
        ParametersMap parameters = getCreateParameters(cContext, shift);
        return ShiftsUtils.httpRequest.doPostRequest(webClient, "/workrules_shifts_campaign", parameters);
    }

    /**
     * Edits an existing campaign shift with the specified shift.
     * The original object must be exactly as it is stored in the database
     * for proper changes to be detected.
     *
     * @param webClient The {@code WebClient} containing the user's session
     *                 information.
     * @param cContext    A container of campaign information used in this
     *                     request.
     * @param modifiedShift The shift object to be saved.
     * @param originalShift The original shift object, used to detect
     *                      changes in the data.
     * @return A {@code ShiftsPageResult} object containing a parsed version
     *         of the response page.
     * @throws Exception If an error occurs editing an existing shift.
     */
    public static ShiftsPageResult editShift(WebClient webClient, CampaignContext cContext, Shift modifiedShift, Shift originalShift) throws Exception {
        // originalShift must be the stored version; otherwise the added and removed lists are
        // computed against the wrong base.
        Map<String, String> parameters = getEditParameters(cContext, modifiedShift, originalShift);
        return ShiftsUtils.httpRequest.doPostRequest(webClient, "/workrules_shifts_campaign", parameters);
    }

    /**
     * Copies the campaign shifts specified by the list of IDs.
     *
     * @param webClient The {@code WebClient} containing the user's session
     *                 information.
     * @param cContext    A container of campaign information used in this
     *                     request.
     * @param idsToCopy   The list of work rule shift IDs to be copied.
     * @return A {@code ShiftsPageResult} object containing a parsed version
     *         of the response page.
     * @throws Exception If an error occurs copying the requested shifts.
     */
    public static ShiftsPageResult copyShifts(WebClient webClient, CampaignContext cContext, List<ID> idsToCopy) throws Exception {
        ParametersMap defaultParameters = getDefaultParameters(cContext);
        ParametersMap parameters = WorkRulesTestUtils.getCopyParameters(defaultParameters, idsToCopy);
        return ShiftsUtils.httpRequest.doPostRequest(webClient, "/workrules_shifts_campaign", parameters);
    }

    /**
     * Deletes the shifts specified by the list of IDs.
     *
     * @param client       The {@code WebClient} containing the user's session
     *                     information.
     * @param cContext    A container of campaign information used in this
     *                     request.
     * @param idsToDelete The list of shift IDs to be deleted.
     * @return A {@code ShiftsPageResult} object containing a parsed version
     *         of the response page.
     * @throws Exception If an error occurs deleting the requested shifts.
     */
    public static ShiftsPageResult deleteShifts(WebClient client, CampaignContext cContext, List<ID> idsToDelete) throws Exception {
        ParametersMap parameters = getDeleteParameters(cContext, idsToDelete);
        return ShiftsUtils.httpRequest.doPostRequest(client, "/workrules_shifts_campaign", parameters);
    }

    /**
     * Exports shifts to be downloaded. The exported file is
     * returned as a {@code Page} object.
     *
     * @param webClient The {@code WebClient} containing the user's session
     *                 information.
     * @param cContext    A container of campaign information used in this
     *                     request.
     * @param delimeter   The delimiter separating the fields of the exported file.
     * @return The exported shift file as a {@code Page} object.
     * @throws Exception If an error occurs downloading the exported file.
     */
    public static Page exportShifts(WebClient webClient, CampaignContext cContext, String delimeter) throws Exception {
        ParametersMap parameters = getExportParameters(cContext, delimeter);
        // Exports are posted to the download URL and return the raw page, since the response is a
        // file rather than a parsed shifts page.
        return postReturnPage(webClient, "/shift_export_download", parameters);
    }

    /**
     * Tool method for getting the times for {@code shift} that are not already
     * in the list for {@code originalShift} and should therefore be added.
     *
     * @param shift        The shift object to be saved.
     * @param originalShift The original shift object, used to detect
     *                      changes in the data.
     * @return The disuncted set of times.
     */
    private static List<Integer> getDisunctedTimes(Shift shift, Shift originalShift) {
        // Returns start times that are present in shift but absent from originalShift, keeping
        // shift's order; swapping the arguments gives the removed times.
        return shift.getShiftStarts().stream()
                .filter(st -> !contains(originalShift.getShiftStarts(), st))
                .map(ShiftStart::getPossibleStartTime)
                .collect(Collectors.toList());

    }

    /**
     * Returns the IDs of events present in modifiedShift but absent from originalShift, compared
     * by ID.
     */
    private static List<String> getDisunctedEventsIds(Shift modifiedShift, Shift originalShift) {
        return modifiedShift.getShiftEvents().stream()
                .filter(e -> !contains(originalShift.getShiftEvents(), e))
                .map(e -> e.getID().toString())
                .collect(Collectors.toList());
    }

    private static boolean contains(Collection<ShiftEvent> events, ShiftEvent event) {
        // Compares IDs with equals, so every event in both shifts must have a non-null ID.
        return events.stream().anyMatch(e -> e.getID().equals(event.getID()));
    }

    private static boolean contains(Collection<ShiftStart> starts, ShiftStart start) {
        // Start times are matched by their value alone, so two starts at the same minute count as
        // the same start.
        return starts.stream().anyMatch(st -> st.getPossibleStartTime() == start.getPossibleStartTime());
    }

}
