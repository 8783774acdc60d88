/*
 * Test helpers for shift work rules that build `ShiftStart`, `ShiftEvent` and `Shift` objects and
 * persist them, and that fill the form parameter maps posted to the shifts pages over HtmlUnit.
 * Creation goes through the factory classes and then the persistence utilities, and saved shifts
 * are read back before they are returned. Importing posts a multipart form, then re-selects the
 * shift list with the shared `httpRequest` and attaches the import page's messages to that result.
 * The parameter helpers write into the map they are given and return it; the delete and select
 * helpers create a new map only when given null.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.shift;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftStart;
import com.gargoylesoftware.htmlunit.FormEncodingType;
import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.util.KeyDataPair;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.constants.db.Activity;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.workrules.ShiftsHttpRequest;
import com.calbeno.systemtest.utils.parser.workrules.ShiftsPageResult;
import com.calbeno.systemtest.utils.workadministration.workrule.shiftevent.ShiftEventsFactory;
import com.calbeno.systemtest.utils.workadministration.workrule.shiftevent.ShiftEventsPersistenceUtils;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.GuidUtils;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class ShiftsUtils {

    /**
     * Fully qualified class name handed to `HttpRequestFactory.getInstance`; the instance it
     * yields is cast to `ShiftsHttpRequest`, so the two must match.
     */
    private static final String WR_SHIFTS_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.workrules.ShiftsHttpRequest";

    /**
     * Shared by every select call in this class and set once when the class is initialized.
     */
    static ShiftsHttpRequest httpRequest;

    static {
        // A failure here is rethrown unchecked, so class initialization fails and any later use of
        // this class also fails.
        try {
            httpRequest = (ShiftsHttpRequest) HttpRequestFactory.getInstance(WR_SHIFTS_HTTP_REQUEST);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Maps each int, in argument order, to a new `ShiftStart` with that possible start time. For
     * example, `(480, 540)` gives two starts, and no arguments give an empty list.
     * `getDefaultCreateParameters` posts these values under `startTimesMinsSinceMidnight`.
     */
    public static Collection<ShiftStart> createStartTime(int... startTimes) {
        return Arrays.stream(startTimes).boxed()
                .map(s -> {
                    ShiftStart shiftStart = new ShiftStart();
                    shiftStart.setPossibleStartTime(s);
                    return shiftStart;
                })
                .collect(Collectors.toList());
    }

    /**
     * Builds a default event with a GUID-based name and the given activity, marks it as any-time,
     * saves it, and returns the saved event.
     */
    public static ShiftEvent createSampleShiftEventForEdit(String name, Activity activityType, OrganizationContext orgContext) throws Exception {
        //Create ShiftEvents
        ShiftEvent shiftEvent = ShiftEventsFactory.createDefaultShiftEvent(GuidUtils.createGuidName(name), name + " description", orgContext.getOrganizationId(), null);
        shiftEvent.setActivityID(activityType.getID());
        shiftEvent.setDuration(Duration.fromMinutes(DateUtils.getMinutes(0, 1)));
        shiftEvent.setIsAnyTime(true);
        // Reassigned so the caller receives the object returned by persistence rather than the
        // unsaved one built above.
        shiftEvent = ShiftEventsPersistenceUtils.createShiftEvent(shiftEvent);
        return shiftEvent;
    }

    /**
     * Wraps the single start in a one-element list, saves the shift, then reloads it by the
     * returned value so the result reflects what was stored.
     */
    public static Shift createAndSaveShift(String name, OrganizationContext orgContext, ID activityID, Collection<ShiftEvent> shiftEvents, ShiftStart shiftStart) throws Exception {
        Shift shift = ShiftsFactory.createShift(GuidUtils.createGuidName(name), name + "Description", orgContext.getOrganizationId(), activityID, shiftEvents, Collections.singletonList(shiftStart));
        return ShiftsPersistenceUtils.getShift(ShiftsPersistenceUtils.createShift(shift));
    }

    /**
     * Campaign-scoped variant of `createAndSaveShift`: the shift is keyed by the campaign id
     * through `createCmShift`, then saved and reloaded in the same way.
     */
    public static Shift createAndSaveCampaignShift(String name, CampaignContext campaignContext, ID activityID, Collection<ShiftEvent> shiftEvents, ShiftStart shiftStart) throws Exception {
        Shift shift = ShiftsFactory.createCmShift(GuidUtils.createGuidName(name), name + " Description", campaignContext.getCampaignId(), activityID, shiftEvents, Collections.singletonList(shiftStart));
        return ShiftsPersistenceUtils.getShift(ShiftsPersistenceUtils.createShift(shift));
    }

    /**
     * Despite the name, this writes into `parameters` and returns nothing. The duration string is
     * computed in both branches. Only a positive max spacing unchecks the "unlimited" box and
     * marks the field as edited.
     */
    public static void getMaxSpacingParameters(Shift shift, ParametersMap parameters) throws Exception {
        String maxSpacing = DateUtils.timeMinutesTo24HoursStr(shift.getMaxSpacing());
        // For example, 120 takes this branch, while 0 or any negative value falls to the
        // "unlimited" branch.
        if (shift.getMaxSpacing() > 0) {
            parameters.putForCheckBoxPC("maxSpacingInMins__unlimited", false);
            parameters.putInputValue("maxSpacingInMins" + "__duration", maxSpacing, true, false);
            parameters.put("maxSpacingInMins".concat("__edited"), true);
        } else {
            parameters.putInputValue("maxSpacingInMins__unlimited", "checked", false, true);
            parameters.putInputValue("maxSpacingInMins" + "__duration", maxSpacing, false, false);
            parameters.put("maxSpacingInMins".concat("__edited"), false);
        }
    }

    /**
     * Posts the import form to `/shift_import`, keeps the messages from the page that comes back,
     * then loads the shift list through `selectShifts`, which also rewrites `pageAction` in
     * `defaultParameters`.
     */
    public static ShiftsPageResult importShifts(WebClient webClient, ParametersMap defaultParameters, List<NameValuePair> importParameters, String selectURL) throws Exception {
        URL url = new URL(URLBuilderUtils.buildURL("/shift_import", new HashMap<>()));
        WebRequest request = new WebRequest(url, HttpMethod.POST);
        // Multipart encoding is needed because the import parameters carry the file as a
        // `KeyDataPair`.
        request.setEncodingType(FormEncodingType.MULTIPART);
        request.setRequestParameters(importParameters);
        HtmlPage importDonePage = webClient.getPage(request);
        // The messages are read from the import response before the select request, because the
        // select returns a different page that is not expected to hold them.
        PageMessageInfo messages = new PageMessageInfo(importDonePage);
        ShiftsPageResult shiftsPage = selectShifts(webClient, defaultParameters, selectURL);
        shiftsPage.setPageMessages(messages);
        return shiftsPage;
    }

    /**
     * Sets the select action on the map and posts it to `selectURL` through the shared
     * `httpRequest`.
     */
    public static ShiftsPageResult selectShifts(WebClient webClient, ParametersMap defaultParameters, String selectURL) throws Exception {
        ParametersMap parameters = getSelectParameters(defaultParameters);
        return httpRequest.doPostRequest(webClient, selectURL, parameters);
    }

    /**
     * Writes into the caller's map when one is given. The ids are comma-joined, so `[5, 7]`
     * becomes `"5,7"` and an empty list becomes `""`; commons-lang `join` returns null for a null
     * list.
     */
    public static ParametersMap getDeleteParameters(ParametersMap defaultParameters, List<ID> shiftEventIds) {
        ParametersMap parameters = defaultParameters != null ? defaultParameters : new ParametersMap();
        String ids = StringUtils.join(shiftEventIds, ",");
        parameters.put("performActionOnID", ids);
        parameters.put("pageAction", "DELETE_ACTION");
        return parameters;
    }

    /**
     * Builds the campaign-scoped import form. `isByOrg` is false with organization `-1`, the
     * campaign and scheduling period ids come from the context, and existing rows are added or
     * updated.
     */
    public static List<NameValuePair> getDefaultImportParameters(CampaignContext cContext, File file, String delimiter) {
        List<NameValuePair> params = new ArrayList<>();

        String cId = cContext.getCampaignId().toString();
        String sId = cContext.getSchedulingPeriodId().toString();
        // The file is sent as a text/plain UTF-8 part, named by its last path segment only.
        params.add(new KeyDataPair("importFile", file, file.getName(), "text/plain", StandardCharsets.UTF_8.name()));

        params.add(new NameValuePair("pageAction", "IMPORT_ACTION"));
        params.add(new NameValuePair("pageDirty", "false"));
        params.add(new NameValuePair("pageModelType", "3"));
        params.add(new NameValuePair("isByOrg", "false"));
        params.add(new NameValuePair("organizationId", "-1"));
        params.add(new NameValuePair("campaignId", cId));
        params.add(new NameValuePair("schedulingPeriodId", sId));
        params.add(new NameValuePair("delimiter", delimiter));
        // Tells the server to skip one leading line, the header row of the import file.
        params.add(new NameValuePair("numberOfLinesToIgnore", "1"));
        params.add(new NameValuePair("importBehavior", "AddUpdate"));
        return params;
    }

    /**
     * Fills the create form from `shift` and returns the same map, so `defaultParameters` must not
     * be null. Start times and event ids are each sent as the full list and again as the "added"
     * list, with empty "removed" lists, as for a record whose entries are all new.
     */
    public static ParametersMap getDefaultCreateParameters(Shift shift, ParametersMap defaultParameters) throws Exception {
        defaultParameters.put("pageAction", "CREATE_NEW_ACTION");
        defaultParameters.put("shift_name", shift.getName());
        defaultParameters.put("shift_description", shift.getDescription());
        defaultParameters.putInputValue("activityID", shift.getActivityID().toString(), false, false);
        String durationStr = DateUtils.timeMinutesTo24HoursStr(shift.getDuration());
        defaultParameters.putInputValue("shiftDurationInMins", durationStr, true, false);
        String minSpacingStr = DateUtils.timeMinutesTo24HoursStr(shift.getMinSpacing());
        defaultParameters.putInputValue("minSpacingInMins", minSpacingStr, false, false);
        getMaxSpacingParameters(shift, defaultParameters);
        // Start times in stored order, comma-joined; for example, starts 480 and 540 give
        // `"480,540"`.
        List<Integer> shiftStartsList = shift.getShiftStarts().stream().map(ShiftStart::getPossibleStartTime).collect(Collectors.toList());
        String startsTimeParam = StringUtils.join(shiftStartsList, ",");
        defaultParameters.put("startTimesMinsSinceMidnight", startsTimeParam);
        defaultParameters.put("startTimesMinsSinceMidnight_multiSelectedStartTimes", "");
        defaultParameters.put("startTimesMinsSinceMidnight_addedStartTimes", startsTimeParam);
        defaultParameters.put("startTimesMinsSinceMidnight_removedStartTimes", "");
        // Event ids are taken through `ValueObjectBase::getID` and joined the same way.
        List<ID> shiftEventIds = shift.getShiftEvents().stream().map(ValueObjectBase::getID).collect(Collectors.toList());
        String shiftEvents = StringUtils.join(shiftEventIds, ",");
        defaultParameters.put("shiftEventTable_rowIDs", shiftEvents);
        defaultParameters.put("shiftEventTable_removedRowIDs", "");
        defaultParameters.put("shiftEventTable_addedRowIDs", shiftEvents);
        defaultParameters.put("sortOrder", "ascending");
        defaultParameters.put("shiftEventTablehdr__sortOrder", "ascending");
        defaultParameters.put("shiftEventTablehdr__sortColumn", "");
        return defaultParameters;
    }

    /**
     * Reusing a map built for another action overwrites its `pageAction`, for example
     * `DELETE_ACTION`.
     */
    private static ParametersMap getSelectParameters(ParametersMap defaultParameters) {
        ParametersMap parameters = defaultParameters != null ? defaultParameters : new ParametersMap();
        parameters.put("pageAction", "NEW_ID_ACTION");
        parameters.put("NEWUINAV", "1");
        return parameters;
    }

    /**
     * Returns the first shift whose name equals `shiftName` exactly (case-sensitive), or null when
     * none does.
     */
    public static Shift getShiftByName(Collection<Shift> shiftsList, String shiftName) {
        return shiftsList.stream()
                .filter(shift -> shift.getName().equals(shiftName))
                .findFirst()
                .orElse(null);
    }
}
